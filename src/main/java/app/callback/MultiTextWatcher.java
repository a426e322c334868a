/*
 * One TextWatcher shared by several screens. kind picks the activity and the behaviour: 0 publish
 * counter, 1 chat input, 2 chat search, 3 EnshrineListActivity filter, 4 global search, 5 location
 * search, 6 register email, 7 update-user email, 8 team member filter. On each callback, host is
 * cast to the concrete activity for its kind, so kind and host must match when the watcher is
 * built, or a ClassCastException follows. Search kinds debounce by removing the host's previous
 * runnable from its Handler and posting a fresh one. The email kinds rebuild a domain suggestion
 * popup in onTextChanged. Android calls beforeTextChanged, onTextChanged and afterTextChanged for
 * each edit, so chat mention deletion is planned before the text changes.
 */
package app.callback;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.my.RegisterActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;
import com.example.chatroom.pages.team.TeamUserActivity;

import java.util.ArrayList;
import java.util.Locale;

import app.chat.ui.AtMemberDialog;
import app.chat.ui.ChatActivityCallback;
import app.chat.ui.ChatActivityTask;
import app.chat.ui.SearchTask;
import app.chat.UiHelper;
import app.chat.ChatUtils;
import app.chat.ImMessageHelper;
import app.chat.PlainSpanStyle;
import app.chat.TaskRunnable;
import app.chatroom.friendcontrols.ActionTarget;
import app.theme.EmailSuggestionClickListener;
import app.ids.ColorRes;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import androidx.core.content.ContextCompat;

public final class MultiTextWatcher implements TextWatcher {
    // Selects which host this watcher serves.
    public final int kind;
    /**
     * Activities implement KeyEvent.Callback, so any host activity fits this field; each branch
     * casts it back to its own type.
     */
    public final KeyEvent.Callback host;

    /**
     * Argument order is host first, then kind.
     */
    public MultiTextWatcher(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.host = callback;
    }

    private final void afterRegisterTextChanged(Editable editable) {
    }

    private final void afterUpdateUserTextChanged(Editable editable) {
    }

    private final void afterSearchBarTextChanged(Editable editable) {
    }

    private final void afterQueryTextChanged(Editable editable) {
    }

    private final void beforePublishTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeChatSearchTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeEnshrineTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeGlobalSearchTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeLocationTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeRegisterTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeUpdateUserTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTeamUserTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeSearchBarTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeQueryTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeInputLayoutTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onPublishTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChatSearchTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onEnshrineTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onGlobalSearchTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onLocationTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTeamUserTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onInputLayoutTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs after the edit is applied. Kinds 6 and 7 do nothing here, and their suggestion
        // logic lives in onTextChanged.
        switch (this.kind) {
            case 0:
                TextView textView = ((PublishDynamicActivity) this.host).countText;
                if (textView != null) {
                    // For example, 57 characters show "57/200", and a null editable shows "0/200".
                    // The 200 is only displayed text; nothing here caps the length.
                    textView.setText((editable != null ? editable.length() : 0) + "/200");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvCount");
                    throw null;
                }
            case 1:
                ChatActivity chatActivity = (ChatActivity) this.host;
                // This runs only in chatScene 2. z becomes true when the text before the caret
                // contains an '@' and the part after it reduces to empty through trim. A caret at 0
                // or past the end leaves z false.
                if (chatActivity.chatScene == 2) {
                    boolean z = false;
                    if (editable != null) {
                        // Calling getClass() on uiHelper only forces a null check; the mention
                        // detection itself runs inline below.
                        UiHelper uiHelper = chatActivity.imageHelper;
                        String obj = editable.toString();
                        TextView textView2 = chatActivity.inputField;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("etInput");
                            throw null;
                        }
                        int selectionStart = textView2.getSelectionStart();
                        uiHelper.getClass();
                        Intrinsics.checkNotNullParameter(obj, "text");
                        // Traced: text "hi @" with the caret at 4 keeps "hi @", the last '@' is at
                        // 3, and the tail is "", so z is true. For "hi @bo" with the caret at 6,
                        // the tail is "bo", so z stays false.
                        if (obj.length() != 0 && selectionStart > 0 && selectionStart <= obj.length()) {
                            String substring = obj.substring(0, selectionStart);
                            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                            int atIndex = substring.lastIndexOf('@');
                            if (atIndex != -1) {
                                String substring2 = substring.substring(atIndex + 1);
                                Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                                if (StringsKt.trim(substring2).toString().length() == 0) {
                                    z = true;
                                }
                            }
                        }
                    }
                    // initialized is a latch, so the member dialog opens once per fresh '@'. It
                    // re-arms only when a later edit leaves z false; while z stays true, nothing
                    // happens.
                    if (z && !chatActivity.initialized) {
                        chatActivity.initialized = true;
                        if (chatActivity.chatScene != 2) {
                            return;
                        }
                        // The dialog is scoped to the current session, and its choice comes back
                        // through ChatActivityCallback kind 4.
                        new AtMemberDialog(chatActivity, chatActivity.sessionId, new ChatActivityCallback(chatActivity, 4)).show();
                        return;
                    } else if (z) {
                        return;
                    } else {
                        chatActivity.initialized = false;
                        return;
                    }
                }
                return;
            case 2:
                ChatSearchActivity chatSearchActivity = (ChatSearchActivity) this.host;
                // Debounce: each edit cancels the pending SearchTask and posts a new one 800 ms
                // later. The search therefore runs only after 800 ms with no further typing.
                Handler handler = chatSearchActivity.mainHandler;
                SearchTask searchTask = chatSearchActivity.searchTask;
                if (searchTask != null) {
                    handler.removeCallbacks(searchTask);
                }
                SearchTask searchTask2 = new SearchTask(chatSearchActivity, 0);
                chatSearchActivity.searchTask = searchTask2;
                handler.postDelayed(searchTask2, 800L);
                return;
            case 3:
                EnshrineListActivity enshrineListActivity = (EnshrineListActivity) this.host;
                String text;
                // A null editable gives an empty keyword; otherwise the keyword is trimmed. The
                // list reloads on every change, with no delay.
                enshrineListActivity.keyword = (editable == null || (text = editable.toString()) == null) ? "" : StringsKt.trim(text).toString();
                enshrineListActivity.loadEnshrineList();
                return;
            case 4:
                GlobalSearchActivity globalSearchActivity = (GlobalSearchActivity) this.host;
                Handler handler2 = globalSearchActivity.mainHandler;
                ActionTarget multiTaskRunnable = globalSearchActivity.pendingRequest;
                if (multiTaskRunnable != null) {
                    handler2.removeCallbacks(multiTaskRunnable);
                }
                // The trimmed query, or "" when the editable is null, is captured into the
                // runnable at post time. The runnable is kept in pendingRequest so the next edit
                // can cancel it, giving a 300 ms debounce.
                String query = editable != null ? StringsKt.trim(editable.toString()).toString() : null;
                handler2.postDelayed(globalSearchActivity.pendingRequest = new ActionTarget(21, globalSearchActivity, query == null ? "" : query), 300L);
                return;
            case 5:
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) this.host;
                Handler handler3 = locationPickerActivity.handler;
                String obj2 = editable != null ? editable.toString() : null;
                String str = obj2 == null ? "" : obj2;
                ImageView imageView = locationPickerActivity.ivSearchClear;
                if (imageView != null) {
                    // The clear icon shows only for non-empty text.
                    imageView.setVisibility(str.length() > 0 ? View.VISIBLE : View.GONE);
                    // Any pending search is cancelled before either branch, so clearing the field
                    // also drops a search that had not yet run.
                    ActionTarget multiTaskRunnable2 = locationPickerActivity.searchRunnable;
                    if (multiTaskRunnable2 != null) {
                        handler3.removeCallbacks(multiTaskRunnable2);
                    }
                    // With empty text, if pinVisible marks a search as active, the search is
                    // finished and the map centre is reverse-geocoded again. If no search is
                    // active, nothing more happens.
                    if (str.length() == 0) {
                        if (locationPickerActivity.pinVisible) {
                            locationPickerActivity.finishSearch();
                            locationPickerActivity.reverseGeocodeCenter();
                            return;
                        }
                        return;
                    }
                    // Non-empty text enters search mode: pinVisible becomes true while the centre
                    // pin is hidden. A 300 ms debounced search for str is then posted.
                    locationPickerActivity.pinVisible = true;
                    ImageView imageView2 = locationPickerActivity.centerPin;
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.GONE);
                        handler3.postDelayed(locationPickerActivity.searchRunnable = new ActionTarget(24, locationPickerActivity, str), 300L);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("centerPin");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("ivSearchClear");
                throw null;
            case 6:
            // Kinds 6 and 7 handle their input in onTextChanged.
            case 7:
                return;
            case 8:
                TeamUserActivity teamUserActivity = (TeamUserActivity) this.host;
                String searchText;
                if (editable != null) {
                    // The query is trimmed and lowercased with Locale.ROOT, so the result does not
                    // depend on the device locale.
                    searchText = StringsKt.trim(editable.toString()).toString().toLowerCase(Locale.ROOT);
                } else {
                    searchText = "";
                }
                teamUserActivity.searchQuery = searchText;
                // searching is true only for a non-empty query. userType 0 refreshes the member
                // list; any other value refreshes contacts.
                teamUserActivity.searching = teamUserActivity.searchQuery.length() > 0;
                if (teamUserActivity.userType == 0) {
                    teamUserActivity.refreshList();
                    return;
                } else {
                    teamUserActivity.refreshContacts();
                    return;
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                // i is the start, i2 is the number of characters about to be replaced, and i3 is
                // the replacement length. This branch therefore handles pure deletions only.
                if (i3 == 0 && i2 > 0) {
                    ChatActivity chatActivity = (ChatActivity) this.host;
                    UiHelper uiHelper = chatActivity.imageHelper;
                    EditText editText = chatActivity.inputField;
                    if (editText != null) {
                        uiHelper.getClass();
                        // Only single-character deletions, such as a backspace, are handled;
                        // larger deletions return without touching spans.
                        if (i2 != 1) {
                            return;
                        }
                        Editable editableText = editText.getEditableText();
                        Object obj = null;
                        // Finds the first PlainSpanStyle span whose range satisfies spanStart + 1
                        // <= i <= spanEnd. For a span from 3 to 8, deleting at index 4 through 8
                        // matches, while deleting at index 3, its first character, does not.
                        Object[] spans = editableText.getSpans(0, editableText.length(), PlainSpanStyle.class);
                        Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
                        for (Object obj2 : spans) {
                            PlainSpanStyle plainSpanStyle = (PlainSpanStyle) obj2;
                            int spanStart = editableText.getSpanStart(plainSpanStyle);
                            int spanEnd = editableText.getSpanEnd(plainSpanStyle);
                            if (spanStart + 1 <= i && i <= spanEnd) {
                                obj = obj2;
                                break;
                            }
                        }
                        PlainSpanStyle plainSpanStyle2 = (PlainSpanStyle) obj;
                        if (plainSpanStyle2 == null) {
                            return;
                        }
                        int spanStart2 = editableText.getSpanStart(plainSpanStyle2);
                        // Posting defers the runnable until the current edit has been applied. The
                        // span bounds are read now, before the deletion shifts them, and handed to
                        // TaskRunnable along with the EditText.
                        editText.post(new TaskRunnable(spanStart2, editableText.getSpanEnd(plainSpanStyle2), 0, editText));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etInput");
                    throw null;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String str = "";
        String obj;
        String obj2;
        int i4 = this.kind;
        int i5 = 0;
        Object obj3 = this.host;
        switch (i4) {
            case 0:
                return;
            case 1:
                ChatActivity chatActivity = (ChatActivity) obj3;
                // i5 is reused as a flag: 1 when the text has any non-blank character. It shows
                // the send button and hides the add button, or the reverse for blank text.
                if (charSequence != null && !StringsKt.isBlank(charSequence)) {
                    i5 = 1;
                }
                View btnSend = chatActivity.btnSend;
                if (btnSend == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSend");
                    throw null;
                }
                btnSend.setVisibility(i5 != 0 ? View.VISIBLE : View.GONE);
                ImageView imageView = chatActivity.btnAdd;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnAdd");
                    throw null;
                }
                imageView.setVisibility(i5 == 0 ? View.VISIBLE : View.GONE);
                if (charSequence != null && (obj2 = charSequence.toString()) != null) {
                    str = obj2;
                } else {
                    str = "";
                }
                // The draft is saved on every change. A null sequence saves "", so clearing the
                // field also clears the stored draft.
                ImMessageHelper.saveDraft(str, chatActivity.sessionId);
                Handler handler = chatActivity.mainHandler;
                // Typing events are sent only in chatScene 1. The check reads the field itself,
                // and whitespace-only text cancels the typing timers instead.
                if (chatActivity.chatScene == 1) {
                    TextView textView = chatActivity.inputField;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etInput");
                        throw null;
                    }
                    if (StringsKt.trim(textView.getText().toString()).toString().length() == 0) {
                        chatActivity.cancelTypingTimers();
                        return;
                    }
                    ChatActivityTask chatActivityTask = chatActivity.recordStopTask;
                    if (chatActivityTask != null) {
                        handler.removeCallbacks(chatActivityTask);
                    }
                    // recordStopTask is restarted on each edit, so it fires 5000 ms after the last
                    // keystroke.
                    handler.postDelayed(chatActivity.recordStopTask = new ChatActivityTask(chatActivity, 3), 5000L);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Throttle: "typing" is sent at most once per 1000 ms. For example, edits at
                    // 0, 400 and 1100 ms send at 0 and 1100, because 400 - 0 < 1000.
                    if (currentTimeMillis - chatActivity.lastReadTime >= 1000) {
                        chatActivity.sendTypingEvent("typing");
                        chatActivity.lastReadTime = currentTimeMillis;
                    }
                    ChatActivityTask chatActivityTask2 = chatActivity.typingStopTask;
                    if (chatActivityTask2 != null) {
                        handler.removeCallbacks(chatActivityTask2);
                    }
                    // typingStopTask is likewise restarted on each edit and fires 2000 ms after
                    // typing pauses.
                    handler.postDelayed(chatActivity.typingStopTask = new ChatActivityTask(chatActivity, 4), 2000L);
                    return;
                }
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                return;
            case 6:
                RegisterActivity registerActivity = (RegisterActivity) obj3;
                // Suggestions appear only when accountType equals "email"; for any other type, an
                // open popup is dismissed.
                if (!Intrinsics.areEqual(registerActivity.accountType, "email")) {
                    PopupWindow popupWindow = registerActivity.popupWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        return;
                    }
                    return;
                }
                if (charSequence != null && (obj = charSequence.toString()) != null) {
                    str = obj;
                }
                // The first '@' is used here, unlike the chat mention check, which takes the last
                // one before the caret.
                int atIndex = str.indexOf("@");
                if (atIndex < 0) {
                    PopupWindow popupWindow2 = registerActivity.popupWindow;
                    if (popupWindow2 != null) {
                        popupWindow2.dismiss();
                        return;
                    }
                    return;
                }
                int i7 = atIndex + 1;
                // The typed domain part is the text after '@', or "" when '@' is the last
                // character. For example, "ann@Gm" gives "gm" after lowercasing.
                String substring = i7 < str.length() ? str.substring(i7) : null;
                String substring2 = substring == null ? "" : substring;
                Locale locale = Locale.ROOT;
                String lowerCase = substring2.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                ArrayList<String> arrayList = new ArrayList<>();
                for (String str2 : registerActivity.emailDomains) {
                    // Keeps domains that start with the typed part and drops an exact match. With
                    // domains "gmail.com" and "gmx.net", typing "gm" keeps both; typing
                    // "gmail.com" keeps none, and the popup closes.
                    if (StringsKt.startsWith(str2, lowerCase, false) && !str2.equals(lowerCase)) {
                        arrayList.add(str2);
                    }
                }
                if (arrayList.isEmpty()) {
                    PopupWindow popupWindow3 = registerActivity.popupWindow;
                    if (popupWindow3 != null) {
                        popupWindow3.dismiss();
                        return;
                    }
                    return;
                }
                // Any old popup is dismissed before a new one is built, so at most one suggestion
                // popup shows. It is rebuilt on every keystroke.
                PopupWindow popupWindow4 = registerActivity.popupWindow;
                if (popupWindow4 != null) {
                    popupWindow4.dismiss();
                }
                ListView listView = new ListView(registerActivity);
                ArrayList<String> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                for (String str3 : arrayList) {
                    // Rows show "@" plus the domain, while the click listener gets the raw domain
                    // list and atIndex to rebuild the text.
                    arrayList2.add("@" + str3);
                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(registerActivity, android.R.layout.simple_list_item_1, arrayList2);
                listView.setAdapter(arrayAdapter);
                listView.setDividerHeight(0);
                listView.setBackgroundColor(Color.WHITE);
                EditText editText = registerActivity.etAccount;
                if (editText != null) {
                    // The popup matches the input width, wraps its content height (-2) and is
                    // not focusable, so typing stays in the input. It appears 2 px below the input.
                    PopupWindow popupWindow5 = new PopupWindow(listView, editText.getWidth(), -2, false);
                    popupWindow5.setElevation(8.0f);
                    // Listener kind 0 targets the register screen; the popup is passed in so a
                    // click can close it.
                    listView.setOnItemClickListener(new EmailSuggestionClickListener(registerActivity, atIndex, arrayList, popupWindow5, 0));
                    EditText editText2 = registerActivity.etAccount;
                    if (editText2 != null) {
                        popupWindow5.showAsDropDown(editText2, 0, 2);
                        registerActivity.popupWindow = popupWindow5;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etAccount");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etAccount");
                throw null;
            case 7:
                // Same flow as kind 6 but with no account-type check. The input here is
                // emailInput, and its uninitialised-property name is "etEmail".
                UpdateUserActivity updateUserActivity = (UpdateUserActivity) obj3;
                if (charSequence == null || (str = charSequence.toString()) == null) {
                    str = "";
                }
                int atIndex2 = str.indexOf("@");
                if (atIndex2 < 0) {
                    PopupWindow popupWindow6 = updateUserActivity.popupWindow;
                    if (popupWindow6 != null) {
                        popupWindow6.dismiss();
                        return;
                    }
                    return;
                }
                int i9 = atIndex2 + 1;
                String substring3 = i9 < str.length() ? str.substring(i9) : null;
                String substring4 = substring3 == null ? "" : substring3;
                Locale locale2 = Locale.ROOT;
                String lowerCase2 = substring4.toLowerCase(locale2);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                ArrayList<String> arrayList3 = new ArrayList<>();
                for (String str4 : updateUserActivity.emailDomains) {
                    if (StringsKt.startsWith(str4, lowerCase2, false) && !str4.equals(lowerCase2)) {
                        arrayList3.add(str4);
                    }
                }
                if (arrayList3.isEmpty()) {
                    PopupWindow popupWindow7 = updateUserActivity.popupWindow;
                    if (popupWindow7 != null) {
                        popupWindow7.dismiss();
                        return;
                    }
                    return;
                }
                PopupWindow popupWindow8 = updateUserActivity.popupWindow;
                if (popupWindow8 != null) {
                    popupWindow8.dismiss();
                }
                ListView listView2 = new ListView(updateUserActivity);
                ArrayList<String> arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
                for (String str5 : arrayList3) {
                    arrayList4.add("@" + str5);
                }
                ArrayAdapter arrayAdapter2 = new ArrayAdapter(updateUserActivity, android.R.layout.simple_list_item_1, arrayList4);
                listView2.setAdapter(arrayAdapter2);
                listView2.setDividerHeight(0);
                int im_surface = ColorRes.im_surface;
                // The background takes the im_surface colour from ChatUtils.appContext, falling
                // back to IMApplication.instance. It stays 0 (fully transparent) when neither
                // context is set.
                Context context = ChatUtils.appContext;
                if (context == null && (context = IMApplication.instance) == null) {
                    i5 = 0;
                } else {
                    i5 = ContextCompat.getColor(context, im_surface);
                }
                listView2.setBackgroundColor(i5);
                EditText editText3 = updateUserActivity.emailInput;
                if (editText3 != null) {
                    PopupWindow popupWindow9 = new PopupWindow(listView2, editText3.getWidth(), -2, false);
                    popupWindow9.setElevation(8.0f);
                    // Listener kind 1 targets the update-user screen, with the same atIndex, raw
                    // domains and popup as in kind 6.
                    listView2.setOnItemClickListener(new EmailSuggestionClickListener(updateUserActivity, atIndex2, arrayList3, popupWindow9, 1));
                    EditText editText4 = updateUserActivity.emailInput;
                    if (editText4 != null) {
                        popupWindow9.showAsDropDown(editText4, 0, 2);
                        updateUserActivity.popupWindow = popupWindow9;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("etEmail");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etEmail");
                throw null;
            // Kind 8 does nothing here; filtering happens in afterTextChanged.
            case 8:
                break;
            default:
                return;
        }
    }
}
