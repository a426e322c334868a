/*
 * Runs one small UI or cleanup action on a single target object, picked by an integer kind. The
 * action runs when the task is executed as a Runnable. The constructor stores the kind and the
 * target. run switches on the kind, casts the target to the type that branch expects, performs the
 * action and returns. Kinds without a case of their own fall into the default branch. Many
 * branches change views, and Android only lets views be changed on the thread that created them,
 * so those tasks must run on that thread. The largest branches rebuild theme previews from an
 * activity's override map, with a hex default for each unset value.
 */
package app.callback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatUtils;
import app.ids.ColorRes;
import app.ids.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.message.GroupCardInviteActivity;
import com.example.chatroom.pages.message.MergeMessageDetailActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.message.widget.RoundedCornerImageView;
import com.example.chatroom.pages.message.widget.ZoomableImageView;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.ChatThemeCustomActivity;
import com.example.chatroom.pages.my.ForgetPwdActivity;
import com.example.chatroom.pages.my.HelpCenterActivity;
import com.example.chatroom.pages.my.HomeThemeCustomActivity;
import com.example.chatroom.pages.my.MyThemeCustomActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

public final /* synthetic */ class ViewActionTask
        implements Runnable {
    /**
     * Selects the branch in run. Any value without its own case, negative or out of range
     * included, runs the default branch, which casts the target to MyThemeCustomActivity.
     */
    public final int kind;

    /**
     * The object the action works on, held as Object so that one class can serve every kind. Its
     * runtime type must match the cast in the branch for kind. A mismatch throws
     * ClassCastException only when run executes, not when the task is built.
     */
    public final Object target;

    /**
     * Stores both values without checking them, so a wrong pairing of kind and target only shows
     * up when run is called.
     */
    public ViewActionTask(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reads target once into a local, then dispatches on kind. Every case returns straight after
     * its action, so no case falls through into the next. The task holds no state besides its two
     * final fields, so running it again repeats the same action.
     */
    @Override
    public final void run() {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                // Shows the soft keyboard for the comment field. getSystemService returns Object,
                // and the instanceof test turns both null and an unexpected type into a null
                // manager, so the keyboard request is skipped instead of failing on a cast.
                DynamicDetailActivity activity = (DynamicDetailActivity) target;
                Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                InputMethodManager manager;
                if (systemService instanceof InputMethodManager) {
                    manager = (InputMethodManager) systemService;
                } else {
                    manager = null;
                }
                if (manager != null) {
                    // A null etComment means the Kotlin lateinit field was never assigned.
                    // Intrinsics then throws UninitializedPropertyAccessException with the field
                    // name, and the following throw null is never reached. It only ends the path
                    // for the Java compiler. Every later null check on a view or map in this class
                    // follows the same pattern.
                    EditText etComment = activity.etComment;
                    if (etComment == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etComment");
                        throw null;
                    }
                    // The flag value 1 is InputMethodManager.SHOW_IMPLICIT, a request the system
                    // may decline.
                    manager.showSoftInput(etComment, 1);
                }
                return;
            }

            case 1: {
                // Sizes the progress fill against the track. The width check makes this a no-op
                // until the track has been laid out, because an unmeasured view reports width 0.
                // The factor is 0.0F, so a 300 px track gives (int)(300 * 0.0F) = 0 and the fill
                // gets width 0. Writing to the LayoutParams field alone does not remeasure, so
                // requestLayout follows.
                MediaViewHolder holder = (MediaViewHolder) target;
                View track = holder.progressTrack;
                View progress = holder.progressFill;
                if (track.getWidth() > 0) {
                    progress.getLayoutParams().width = (int) (holder.progressTrack.getWidth() * 0.0F);
                    progress.requestLayout();
                }
                return;
            }

            case 2:
                ((AddFriendActivity) target).finish();
                return;

            case 3: {
                // The refresh runs only while the activity is neither finishing nor destroyed,
                // because this task can execute after the activity has started to close, when its
                // views are being torn down.
                UserInfoActivity activity = (UserInfoActivity) target;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.refreshUserInfo();
                }
                return;
            }

            // shutdown stops the executor from accepting new tasks. Tasks already submitted still
            // run, and the call does not wait for them to finish.
            case 7:
                ((ExecutorService) target).shutdown();
                return;

            // quitSafely lets the thread's looper handle the messages that are already due and
            // then stop. Messages scheduled for a later time are dropped.
            case 10:
                ((HandlerThread) target).quitSafely();
                return;

            // Releases the Surface's reference to its buffer producer. The Surface must not be
            // drawn to after this.
            case 13:
                ((Surface) target).release();
                return;

            case 14: {
                // Hides the loading layout of the search screen, failing through the lateinit
                // check if the layout was never assigned.
                View layoutLoading = ((GlobalSearchActivity) target).layoutLoading;
                if (layoutLoading == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutLoading");
                    throw null;
                }
                // GONE, so the loading layout takes no space.
                layoutLoading.setVisibility(View.GONE);
                return;
            }

            case 15:
                ((GroupCardInviteActivity) target).refreshInfo();
                return;

            case 16:
                ((ZoomableImageView) target).fitImage();
                return;

            case 17: {
                // Scrolls the message list to its last index, messages.size() - 1. The
                // findViewById result is cast straight to RecyclerView. With an empty list the
                // position passed is -1.
                MergeMessageDetailActivity activity = (MergeMessageDetailActivity) target;
                ((RecyclerView) activity.findViewById(ViewIds.rvMessages)).scrollToPosition(activity.messages.size() - 1);
                return;
            }

            case 18: {
                // Location updates are stopped first, whatever happens next. If no initial
                // location has been set, the map moves to a fixed pair of fallback coordinates.
                LocationPickerActivity activity = (LocationPickerActivity) target;
                activity.stopLocationUpdates();
                if (!activity.hasInitialLocation) {
                    activity.moveToLocation(39.9042, 116.4074);
                }
                return;
            }

            case 21: {
                // The flag is set before applyCheckResult is called, so it is already true
                // whenever that method runs.
                AccountSecurityActivity activity = (AccountSecurityActivity) target;
                activity.resultReady = true;
                activity.applyCheckResult();
                return;
            }

            case 22:
                ((AlbumActivity) target).loadPhotos();
                return;

            case 23:
                ((ChangePasswordActivity) target).finish();
                return;

            case 24:
                ((ChangePhoneActivity) target).finish();
                return;

            case 25: {
                // Rebuilds the chat theme preview from the current settings. backgroundType
                // "image" uses the override map's page image. Any other value, null included since
                // areEqual accepts null, takes the solid colour path. The bars, padding, avatars
                // and bubbles that follow are styled the same way in both modes.
                ChatThemeCustomActivity activity = (ChatThemeCustomActivity) target;
                if (Intrinsics.areEqual(activity.backgroundType, "image")) {
                    LinkedHashMap overrideMap = activity.overrideMap;
                    if (overrideMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    // A missing key is turned into "", which falls to the clear branch. So image
                    // mode with no stored URL shows no picture, only the transparent backgrounds
                    // set after it.
                    String imageUrl = (String) overrideMap.get(activity.pageBackgroundImageKey);
                    if (imageUrl == null) {
                        imageUrl = "";
                    }
                    if (imageUrl.length() > 0) {
                        // Glide loads the URL into the page background view. The else branch calls
                        // clear on that view instead, which cancels any pending load into it and
                        // drops the image it shows.
                        RequestBuilder builder = Glide.with(activity).load(imageUrl);
                        ImageView pageBg = activity.getPreviewPageBgView();
                        if (pageBg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                            throw null;
                        }
                        builder.into(pageBg);
                    } else {
                        RequestManager manager = Glide.with(activity);
                        ImageView pageBg = activity.getPreviewPageBgView();
                        if (pageBg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                            throw null;
                        }
                        manager.clear(pageBg);
                    }
                    View pageBg = activity.getPreviewPageBgView();
                    if (pageBg == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    // In image mode both the page view and the chat content are made transparent,
                    // so the loaded picture is not covered by a solid colour.
                    pageBg.setBackgroundColor(Color.TRANSPARENT);
                    View chatContent = activity.getPreviewChatContentView();
                    if (chatContent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewChatContent");
                        throw null;
                    }
                    chatContent.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // In colour mode the image is cleared first, so a picture from an earlier
                    // image-mode pass does not stay in the preview. The page background then gets
                    // the theme colour, with "#F5F6F8" as the default passed in.
                    RequestManager manager = Glide.with(activity);
                    ImageView pageBg = activity.getPreviewPageBgView();
                    if (pageBg == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    manager.clear(pageBg);
                    View pageBgView = activity.getPreviewPageBgView();
                    if (pageBgView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    pageBgView.setBackgroundColor(activity.parseColorOrWhite(activity.resolveThemeValue(activity.pageBackgroundColorKey, "#F5F6F8")));
                    View chatContent = activity.getPreviewChatContentView();
                    if (chatContent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewChatContent");
                        throw null;
                    }
                    chatContent.setBackgroundColor(Color.TRANSPARENT);
                }
                View navBar = activity.getPreviewNavBarView();
                if (navBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewNavBar");
                    throw null;
                }
                // Colour int 0 is fully transparent and -1 is 0xFFFFFFFF, opaque white. So
                // isPageDefault gives a clear nav bar and otherwise the bar is white.
                navBar.setBackgroundColor(activity.isPageDefault ? 0 : -1);
                View inputBar = activity.getPreviewInputBarView();
                if (inputBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewInputBar");
                    throw null;
                }
                // While hasPendingChanges is true the input bar is transparent. Otherwise it takes
                // the theme's input bar colour, with default "#FFFFFF".
                inputBar.setBackgroundColor(activity.hasPendingChanges ? 0
                        : activity.parseColorOrWhite(activity.resolveThemeValue(activity.getInputBarBackgroundKey(), "#FFFFFF")));
                View textField = activity.getPreviewTextFieldView();
                if (textField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewTextField");
                    throw null;
                }
                textField.setBackgroundColor(activity.parseColorOrWhite(activity.resolveThemeValue(activity.getInputFieldBackgroundKey(), "#F2F2F7")));
                // The input bar height is read as a dp value, with 100 given as the fallback both
                // as a default string and as parseIntOr's first argument. It is turned into pixels
                // with dpToPx when the height is applied.
                int inputBarHeight = activity.parseIntOr(100, activity.resolveThemeValue(activity.inputBarHeightKey, "100"));
                View inputBarView = activity.getPreviewInputBarView();
                if (inputBarView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewInputBar");
                    throw null;
                }
                LinearLayout inputBarLayout;
                // Gravity and the padding rule can only be applied when the bar is a LinearLayout.
                // Any other view type keeps its current gravity and padding, and its height is
                // still set below.
                if (inputBarView instanceof LinearLayout) {
                    inputBarLayout = (LinearLayout) inputBarView;
                } else {
                    inputBarLayout = null;
                }
                if (inputBarLayout != null) {
                    // Children sit at the top with 7dp top padding and no bottom padding,
                    // whatever height the bar is given.
                    inputBarLayout.setGravity(Gravity.TOP);
                    inputBarLayout.setPadding(inputBarLayout.getPaddingStart(), activity.dpToPx(7), inputBarLayout.getPaddingEnd(), 0);
                }
                View inputBarSized = activity.getPreviewInputBarView();
                if (inputBarSized == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewInputBar");
                    throw null;
                }
                // Writing the height into the existing LayoutParams does not trigger a measure
                // pass by itself, so requestLayout is called on the bar right after.
                inputBarSized.getLayoutParams().height = activity.dpToPx(inputBarHeight);
                View inputBarRelayout = activity.getPreviewInputBarView();
                if (inputBarRelayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewInputBar");
                    throw null;
                }
                inputBarRelayout.requestLayout();
                // The message margin value from the theme, default 10, becomes the left and right
                // padding of every bubble further down. The vertical bubble padding stays at 6dp.
                int bubblePadding = activity.parseIntOr(10, activity.resolveThemeValue(activity.getMessageHorizontalMarginKey(), "10"));
                View chatContent = activity.getPreviewChatContentView();
                if (chatContent == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewChatContent");
                    throw null;
                }
                // The chat content gets a fixed 10dp padding on both sides. setPadding needs all
                // four values, so the current top and bottom padding are read back and passed
                // through unchanged.
                int paddingLeft = activity.dpToPx(10);
                View chatContentTop = activity.getPreviewChatContentView();
                if (chatContentTop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewChatContent");
                    throw null;
                }
                int paddingTop = chatContentTop.getPaddingTop();
                int paddingRight = activity.dpToPx(10);
                View chatContentBottom = activity.getPreviewChatContentView();
                if (chatContentBottom == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewChatContent");
                    throw null;
                }
                chatContent.setPadding(paddingLeft, paddingTop, paddingRight, chatContentBottom.getPaddingBottom());
                // Avatar size and corner radius come from the theme, with defaults 40 and 8 in dp.
                int avatarSize = activity.parseIntOr(40, activity.resolveThemeValue(activity.avatarSizeKey, "40"));
                int avatarRadius = activity.parseIntOr(8, activity.resolveThemeValue(activity.getAvatarCornerRadiusKey(), "8"));
                int avatarSizePx = activity.dpToPx(avatarSize);
                Iterable avatars = activity.previewAvatarViews;
                if (avatars == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewAvatars");
                    throw null;
                }
                // Width and height both get avatarSizePx, so every preview avatar is square. The
                // radius is passed as dp to setRadiusDp, and each avatar is relaid out after its
                // params change.
                for (RoundedCornerImageView avatar : (Iterable<RoundedCornerImageView>) avatars) {
                    avatar.getLayoutParams().width = avatarSizePx;
                    avatar.getLayoutParams().height = avatarSizePx;
                    avatar.setRadiusDp(avatarRadius);
                    avatar.requestLayout();
                }
                // Colours and corner radii for the other party's bubbles and for the user's own
                // bubble. The defaults are white and "#00B2C2", with a 10dp radius for each.
                int otherBubbleColor = activity.parseColorOrWhite(activity.resolveThemeValue(activity.getBubbleOtherColorKey(), "#FFFFFF"));
                int myBubbleColor = activity.parseColorOrWhite(activity.resolveThemeValue(activity.getBubbleMineColorKey(), "#00B2C2"));
                int otherBubbleRadius = activity.parseIntOr(10, activity.resolveThemeValue(activity.getBubbleOtherCornerRadiusKey(), "10"));
                int myBubbleRadius = activity.parseIntOr(10, activity.resolveThemeValue(activity.getBubbleMineCornerRadiusKey(), "10"));
                Iterable otherBubbles = activity.previewBubbleViews;
                if (otherBubbles == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewBubbleOtherList");
                    throw null;
                }
                // Each bubble gets its own new GradientDrawable, because a Drawable keeps the
                // bounds of the view it draws in and cannot serve several views at once.
                for (TextView bubble : (Iterable<TextView>) otherBubbles) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(otherBubbleColor);
                    drawable.setCornerRadius(activity.dpToPx(otherBubbleRadius));
                    bubble.setBackground(drawable);
                    bubble.setPadding(activity.dpToPx(bubblePadding), activity.dpToPx(6), activity.dpToPx(bubblePadding), activity.dpToPx(6));
                }
                // The user's own bubble is a single view. It gets one drawable with its own colour
                // and radius, and the same padding as the other bubbles.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(myBubbleColor);
                drawable.setCornerRadius(activity.dpToPx(myBubbleRadius));
                View myBubble = activity.getPreviewBubbleMineView();
                if (myBubble == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewBubbleMine");
                    throw null;
                }
                myBubble.setBackground(drawable);
                TextView myBubblePadded = activity.getPreviewBubbleMineView();
                if (myBubblePadded == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewBubbleMine");
                    throw null;
                }
                myBubblePadded.setPadding(activity.dpToPx(bubblePadding), activity.dpToPx(6), activity.dpToPx(bubblePadding), activity.dpToPx(6));
                Iterable otherBubbleTexts = activity.previewBubbleViews;
                if (otherBubbleTexts == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewBubbleOtherList");
                    throw null;
                }
                // Text colours are set in a second pass over the same list. The other party's text
                // defaults to black and the user's bubble text to white.
                for (TextView bubble : (Iterable<TextView>) otherBubbleTexts) {
                    bubble.setTextColor(activity.parseColorOrWhite(activity.resolveThemeValue(activity.getTextPrimaryColorKey(), "#000000")));
                }
                TextView myBubbleText = activity.getPreviewBubbleMineView();
                if (myBubbleText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewBubbleMine");
                    throw null;
                }
                myBubbleText.setTextColor(activity.parseColorOrWhite(activity.resolveThemeValue(activity.getTextOnMineBubbleColorKey(), "#FFFFFF")));
                return;
            }

            case 26:
                ((ForgetPwdActivity) target).finish();
                return;

            case 27: {
                // Rebuilds the help menu from helpItems. removeAllViews comes first, so running
                // the task again replaces the rows instead of adding a second copy.
                HelpCenterActivity activity = (HelpCenterActivity) target;
                ViewGroup container = (LinearLayout) activity.findViewById(ViewIds.helpMenuContainer);
                container.removeAllViews();
                ArrayList menuItems = activity.helpItems;
                for (Object item : menuItems) {
                    // Each item is read as a Map, and its "title" value is turned into text with
                    // toString. A missing title, a null one or an empty string produces "", and
                    // that item is skipped with neither a row nor a divider.
                    Map menuItem = (Map) item;
                    Object titleValue = menuItem.get("title");
                    String title;
                    if (titleValue != null) {
                        title = titleValue.toString();
                    } else {
                        title = null;
                    }
                    if (title == null) {
                        title = "";
                    }
                    if (title.length() == 0) {
                        continue;
                    }
                    TextView titleView = new TextView(activity);
                    titleView.setText(title);
                    Context textContext = ChatUtils.appContext;
                    int textColor;
                    // The colour falls back to IMApplication.instance when ChatUtils.appContext
                    // is null. If neither is set, the colour is 0, which is fully transparent
                    // text.
                    if (textContext == null && (textContext = IMApplication.instance) == null) {
                        textColor = 0;
                    } else {
                        textColor = ContextCompat.getColor(textContext, ColorRes.im_text_primary);
                    }
                    titleView.setTextColor(textColor);
                    // Rows use 15sp text with 16dp left and right padding and no vertical padding.
                    // The fixed 56dp height together with CENTER_VERTICAL places the text at the
                    // middle of the row.
                    titleView.setTextSize(15.0F);
                    // Rows are full width and 56dp high.
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                    titleView.setPadding(activity.dpToPx(16), 0, activity.dpToPx(16), 0);
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(56)));
                    // The click listener receives the activity, the row's title and the whole item
                    // map, so the tap handler can see every field of that item.
                    titleView.setOnClickListener(new MultiClickListener(activity, title, menuItem, 3));
                    container.addView(titleView);
                    // A 1dp divider follows every row, the last one included. It is inset 16dp at
                    // the start and end through the margins of its LinearLayout params.
                    View divider = new View(activity);
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(1));
                    params.setMarginStart(activity.dpToPx(16));
                    params.setMarginEnd(activity.dpToPx(16));
                    divider.setLayoutParams(params);
                    // The divider colour uses the same context fallback as the row text, so it is
                    // 0, and invisible, when neither context is set.
                    Context dividerContext = ChatUtils.appContext;
                    int dividerColor;
                    if (dividerContext == null && (dividerContext = IMApplication.instance) == null) {
                        dividerColor = 0;
                    } else {
                        dividerColor = ContextCompat.getColor(dividerContext, ColorRes.im_divider_strong);
                    }
                    divider.setBackgroundColor(dividerColor);
                    container.addView(divider);
                }
                return;
            }

            case 28: {
                // Rebuilds the home screen theme preview. In image mode the page background, the
                // session list and every cell are made transparent, so the chosen picture shows
                // through the whole list. In colour mode each gets its theme colour.
                HomeThemeCustomActivity activity = (HomeThemeCustomActivity) target;
                if (Intrinsics.areEqual(activity.backgroundType, "image")) {
                    LinkedHashMap overrideMap = activity.overrideMap;
                    if (overrideMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    // As in the chat preview, a missing image URL becomes "" and clears the view
                    // instead of loading anything.
                    String imageUrl = (String) overrideMap.get(HomeThemeCustomActivity.ThemeKey.PAGE_BG_IMAGE);
                    if (imageUrl == null) {
                        imageUrl = "";
                    }
                    if (imageUrl.length() > 0) {
                        RequestBuilder builder = Glide.with(activity).load(imageUrl);
                        ImageView pageBg = activity.previewPageBg;
                        if (pageBg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                            throw null;
                        }
                        builder.into(pageBg);
                    } else {
                        RequestManager manager = Glide.with(activity);
                        ImageView pageBg = activity.previewPageBg;
                        if (pageBg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                            throw null;
                        }
                        manager.clear(pageBg);
                    }
                    View pageBg = activity.previewPageBg;
                    if (pageBg == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    pageBg.setBackgroundColor(Color.TRANSPARENT);
                    View sessionList = activity.previewSessionList;
                    if (sessionList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewSessionList");
                        throw null;
                    }
                    sessionList.setBackgroundColor(Color.TRANSPARENT);
                    Iterable cells = activity.previewCells;
                    if (cells == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewCells");
                        throw null;
                    }
                    for (View cell : (Iterable<View>) cells) {
                        cell.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    // The colour path clears any loaded image before it paints the page background
                    // colour, default "#F5F6F8".
                    RequestManager manager = Glide.with(activity);
                    ImageView pageBg = activity.previewPageBg;
                    if (pageBg == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    manager.clear(pageBg);
                    View pageBgView = activity.previewPageBg;
                    if (pageBgView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    pageBgView.setBackgroundColor(activity.parseColorSafe(activity.getOverrideOrDefault(HomeThemeCustomActivity.ThemeKey.PAGE_BG_COLOR, "#F5F6F8")));
                    // If the list colour equals the default "#F5F6F8", ignoring case, the list is
                    // transparent. For example "#f5f6f8" gives 0, while "#FFFFFF" is parsed to
                    // opaque white.
                    String sessionListColor = activity.getOverrideOrDefault("home.sessionList.backgroundColor", "#F5F6F8");
                    // the default list color is shown as transparent
                    int sessionListBg = sessionListColor.equalsIgnoreCase("#F5F6F8") ? 0 : activity.parseColorSafe(sessionListColor);
                    View sessionList = activity.previewSessionList;
                    if (sessionList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewSessionList");
                        throw null;
                    }
                    sessionList.setBackgroundColor(sessionListBg);
                    Iterable cells = activity.previewCells;
                    if (cells == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewCells");
                        throw null;
                    }
                    // The cell colour is looked up and parsed again for every cell. All cells
                    // still get the same value, default "#FFFFFF".
                    for (View cell : (Iterable<View>) cells) {
                        cell.setBackgroundColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.sessionList.cell.backgroundColor",
                                "#FFFFFF")));
                    }
                }
                View navBar = activity.previewNavBar;
                if (navBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewNavBar");
                    throw null;
                }
                // The nav bar is transparent while themeLoaded is true. Otherwise it shows the
                // theme's nav colour, with default "#B7FBF0".
                navBar.setBackgroundColor(activity.themeLoaded ? 0 : activity.parseColorSafe(activity.getOverrideOrDefault(HomeThemeCustomActivity.ThemeKey.NAV_BG_COLOR, "#B7FBF0")));
                View tabBar = activity.previewTabBar;
                if (tabBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewTabBar");
                    throw null;
                }
                // The tab bar is transparent while themeSaving is true. Otherwise it shows the
                // theme's tab colour, with default "#F5F6F8".
                tabBar.setBackgroundColor(!activity.themeSaving ? activity.parseColorSafe(activity.getOverrideOrDefault(HomeThemeCustomActivity.ThemeKey.TAB_BG_COLOR, "#F5F6F8")) : 0);
                TextView navTitle = activity.previewNavTitle;
                if (navTitle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewNavTitle");
                    throw null;
                }
                // The nav title and icon colours are applied in both background modes. Their
                // defaults are "#000000" and "#1A1A1A".
                navTitle.setTextColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.navigationBar.titleColor", "#000000")));
                TextView navIcons = activity.previewNavIcons;
                if (navIcons == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewNavIcons");
                    throw null;
                }
                navIcons.setTextColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.navigationBar.iconColor", "#1A1A1A")));
                Iterable names = activity.previewNames;
                if (names == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewNames");
                    throw null;
                }
                // Cell names, message previews and times each get their own theme colour. The
                // defaults are black, "#666666" and "#999999".
                for (TextView name : (Iterable<TextView>) names) {
                    name.setTextColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.sessionList.cell.titleColor",
                            "#000000")));
                }
                Iterable msgs = activity.previewMsgs;
                if (msgs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewMsgs");
                    throw null;
                }
                for (TextView msg : (Iterable<TextView>) msgs) {
                    msg.setTextColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.sessionList.cell.subtitleColor",
                            "#666666")));
                }
                Iterable times = activity.previewTimes;
                if (times == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewTimes");
                    throw null;
                }
                for (TextView time : (Iterable<TextView>) times) {
                    time.setTextColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.sessionList.cell.timeColor",
                            "#999999")));
                }
                TextView tabSelected = activity.previewTabSelected;
                if (tabSelected == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewTabSelected");
                    throw null;
                }
                // Selected and unselected tab labels default to "#00B2C2" and "#999999".
                tabSelected.setTextColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.tabBar.selectedColor", "#00B2C2")));
                TextView tabUnselected = activity.previewTabUnselected;
                if (tabUnselected == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewTabUnselected");
                    throw null;
                }
                tabUnselected.setTextColor(activity.parseColorSafe(activity.getOverrideOrDefault("home.tabBar.unselectedColor", "#999999")));
                return;
            }

            default: {
                // Handles every kind without a case of its own and rebuilds the profile page theme
                // preview. The background logic matches the other previews, but only the page
                // preview view changes with the mode.
                MyThemeCustomActivity activity = (MyThemeCustomActivity) target;
                if (Intrinsics.areEqual(activity.backgroundType, "image")) {
                    LinkedHashMap overrideMap = activity.overrideMap;
                    if (overrideMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                        throw null;
                    }
                    // The image URL comes from the KEY_PAGE_BG_IMAGE key. An absent value becomes
                    // "", which clears the preview instead of loading anything.
                    String imageUrl = (String) overrideMap.get(activity.KEY_PAGE_BG_IMAGE);
                    if (imageUrl == null) {
                        imageUrl = "";
                    }
                    if (imageUrl.length() > 0) {
                        RequestBuilder builder = Glide.with(activity).load(imageUrl);
                        ImageView pageBg = activity.pageBgPreview;
                        if (pageBg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                            throw null;
                        }
                        builder.into(pageBg);
                    } else {
                        RequestManager manager = Glide.with(activity);
                        ImageView pageBg = activity.pageBgPreview;
                        if (pageBg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                            throw null;
                        }
                        manager.clear(pageBg);
                    }
                    View pageBg = activity.pageBgPreview;
                    if (pageBg == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    pageBg.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // In colour mode the image is cleared and the page colour comes from the
                    // theme, with default "#F5F6F8".
                    RequestManager manager = Glide.with(activity);
                    ImageView pageBg = activity.pageBgPreview;
                    if (pageBg == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    manager.clear(pageBg);
                    View pageBgView = activity.pageBgPreview;
                    if (pageBgView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewPageBg");
                        throw null;
                    }
                    pageBgView.setBackgroundColor(activity.parseColorOrWhite(activity.getOverrideOrDefault(activity.KEY_PAGE_BG_COLOR, "#F5F6F8")));
                }
                View tabBar = activity.tabBar;
                if (tabBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewTabBar");
                    throw null;
                }
                // This tab bar colour is fixed and not read from the theme values. The separator
                // is shown only when the tab bar is opaque.
                tabBar.setBackgroundColor(activity.changed ? 0 : Color.parseColor("#F5F6F8"));
                View tabSep = activity.tabSeparator;
                if (tabSep == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewTabSep");
                    throw null;
                }
                tabSep.setVisibility(!activity.changed ? View.VISIBLE : View.GONE);
                LinkedHashMap overrideMap = activity.overrideMap;
                if (overrideMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                // If the profile card value is missing, the card is transparent. If it is present,
                // Boolean.parseBoolean is true only for "true" in any case. So "yes" gives false
                // and the card turns opaque white (-1).
                String profileCardValue = (String) overrideMap.get(activity.KEY_PROFILE_CARD_TRANSPARENT);
                boolean profileCardTransparent = profileCardValue != null ? Boolean.parseBoolean(profileCardValue) : true;
                View profileCard = activity.profileCardPreview;
                if (profileCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewProfileCard");
                    throw null;
                }
                profileCard.setBackgroundColor(profileCardTransparent ? 0 : -1);
                LinkedHashMap menuOverrideMap = activity.overrideMap;
                if (menuOverrideMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overrideMap");
                    throw null;
                }
                // The menu card has the opposite default: a missing value keeps cardColor at -1,
                // opaque white, and only a stored "true" makes it 0. The logout card always gets
                // the same colour as the menu card.
                String menuCardValue = (String) menuOverrideMap.get(activity.KEY_MENU_CARD_TRANSPARENT);
                int cardColor = -1;
                if (menuCardValue != null ? Boolean.parseBoolean(menuCardValue) : false) {
                    cardColor = 0;
                }
                View menuCard = activity.menuCardPreview;
                if (menuCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewMenuCard");
                    throw null;
                }
                menuCard.setBackgroundColor(cardColor);
                View logoutCard = activity.logoutCard;
                if (logoutCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewLogoutCard");
                    throw null;
                }
                logoutCard.setBackgroundColor(cardColor);
                // An empty subtitle colour means no override. Each view then uses its own fixed
                // grey instead: "#787878" for level, "#787C84" for badge and "#8A8A8D" for stat
                // titles. A non-empty value is parsed once and shared by all three.
                String secondaryColorValue = activity.getOverrideOrDefault(activity.getKEY_PROFILE_SUBTITLE_COLOR(), "");
                Integer secondaryColor;
                if (secondaryColorValue.length() == 0) {
                    secondaryColor = null;
                } else {
                    secondaryColor = activity.parseColorOrWhite(secondaryColorValue);
                }
                TextView level = activity.levelPreview;
                if (level == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewLevel");
                    throw null;
                }
                level.setTextColor(secondaryColor != null ? secondaryColor.intValue() : Color.parseColor("#787878"));
                TextView badge = activity.badgePreview;
                if (badge == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewBadge");
                    throw null;
                }
                badge.setTextColor(secondaryColor != null ? secondaryColor.intValue() : Color.parseColor("#787C84"));
                Iterable statTitles = activity.statTitleViews;
                if (statTitles == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewStatTitles");
                    throw null;
                }
                for (TextView statTitle : (Iterable<TextView>) statTitles) {
                    statTitle.setTextColor(secondaryColor != null ? secondaryColor.intValue() : Color.parseColor("#8A8A8D"));
                }
                Iterable menuLabels = activity.menuLabelViews;
                if (menuLabels == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewMenuLabels");
                    throw null;
                }
                // The menu text colour, default "#000000", is looked up and parsed again for each
                // label, so every label gets the same value.
                for (TextView menuLabel : (Iterable<TextView>) menuLabels) {
                    menuLabel.setTextColor(activity.parseColorOrWhite(activity.getOverrideOrDefault(activity.getKEY_MENU_TEXT_COLOR(), "#000000")));
                }
                return;
            }
        }
    }
}
