/*
 * Serves as a TokenCallback whose target is either a DialogHolder, which the write methods feed as
 * decimal text, or a ChatActivity, whose history page request it completes. onFailure and
 * onSuccess both clear the activity's historyLoading flag and, when active is set, hide the
 * loadingHistory view. onSuccess accepts only a numeric code of 200 and turns data into a message
 * list through a Gson round trip. It then drops ids already shown or repeated and folds call
 * events into one row per call id. Finally it sorts the new rows and posts them to the UI thread
 * along with the active flag.
 */
package app.chat.ui;

import android.util.Log;


import app.chat.TokenCallback;
import app.tasks.DialogHolder;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatHistoryListType;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.tools.LoadingStateView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * target is cast on every call: the write methods cast it to DialogHolder, and onFailure and
 * onSuccess cast it to ChatActivity. One instance therefore serves only one of the two roles, and
 * the wrong target throws ClassCastException.
 */
public class ChatCallback implements TokenCallback {
   public final Object target;
   /**
    * Only the Object-only constructor leaves this false, so history callbacks built that way never
    * hide the loading view.
    */
   public boolean active;

   public ChatCallback(Object target, boolean active) {
      this.target = target;
      this.active = active;
   }

   public ChatCallback(Object target) {
      this.target = target;
   }

   public ChatCallback(DialogHolder holder) {
      this.target = holder;
      this.active = true;
   }

   public boolean getActive() {
      return this.active;
   }

   /**
    * After this, a later result still clears historyLoading but leaves the loading view alone and
    * passes false to the UI task.
    */
   public void clearActive() {
      this.active = false;
   }

   /**
    * Widening to long keeps the sign, so a byte of -1 appends "-1", not 255.
    */
   public void writeByte(byte value) {
      ((DialogHolder) this.target).appendText(String.valueOf((long) value));
   }

   public void writeInt(int value) {
      ((DialogHolder) this.target).appendText(String.valueOf((long) value));
   }

   public void writeLong(long value) {
      ((DialogHolder) this.target).appendText(String.valueOf(value));
   }

   public void writeString(String value) {
      ((DialogHolder) this.target).appendText(value);
   }

   public void writeShort(short value) {
      ((DialogHolder) this.target).appendText(String.valueOf((long) value));
   }

   public void onDestroy() {
   }

   @Override
   public void onFailure(String error) {
      ChatActivity activity = (ChatActivity) this.target;
      activity.historyLoading = false;
      if (this.active) {
         LoadingStateView loadingView = activity.loadingHistory;
         if (loadingView == null) {
            // This is Kotlin's lateinit check. If loadingHistory was never set, the call throws,
            // so the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("loadingHistory");
            throw null;
         }
         loadingView.hide();
      }
      // Apart from hiding the loading view, the failure is only logged, under tag ZL_IM.
      String message = "历史消息请求失败: ".concat(error);
      Log.e("ZL_IM", message);
   }

   @Override
   public void onSuccess(Map response) {
      // Starting empty means a null parse result or a parse exception both fall through to the
      // no-more-history branch.
      List history = CollectionsKt.emptyList();
      ChatActivity activity = (ChatActivity) this.target;
      activity.historyLoading = false;
      // Read once, so the same value decides the hide and is handed to ChatActionTask.
      boolean showLoading = this.active;
      if (showLoading) {
         LoadingStateView loadingView = activity.loadingHistory;
         if (loadingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingHistory");
            throw null;
         }
         loadingView.hide();
      }
      Object codeValue = response.get("code");
      Number code;
      if (codeValue instanceof Number) {
         code = (Number) codeValue;
      } else {
         code = null;
      }
      // A code that is missing or not a Number counts as -1, so a String "200" fails here. A
      // Double 200.0 passes, because intValue gives 200.
      if ((code != null ? code.intValue() : -1) != 200) {
         String message = "历史消息失败: " + response.get("msg");
         Log.e("ZL_IM", message);
         return;
      }
      Type listType = new ChatHistoryListType().getType();
      try {
         Gson gson = activity.gson;
         // Round-trips data through JSON so Gson rebuilds it as the list type from
         // ChatHistoryListType. The loop below treats each element as a Map.
         List parsed = (List) gson.fromJson(gson.toJson(response.get("data")), listType);
         if (parsed != null) {
            history = parsed;
         }
      } catch (Exception ignored) {
         // unreadable data leaves the page empty
      }
      // An empty or unreadable page sets hasMoreHistory to false and posts task 14 instead of
      // adding rows.
      if (history.isEmpty()) {
         activity.hasMoreHistory = false;
         activity.runOnUiThread(new ChatActivityTask(activity, 14));
         return;
      }
      ArrayList messages = activity.messages;
      // collectionSizeOrDefault returns the size of a Collection, so this only presizes the id
      // list.
      ArrayList knownIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(messages, 10));
      int messageCount = messages.size();
      int i = 0;
      while (i < messageCount) {
         Object message = messages.get(i);
         i++;
         knownIds.add(((ZLIMModel) message).getMid());
      }
      // Holds the mids already on screen. add returns false for a duplicate, which drops both
      // shown messages and repeats within this page.
      Set seenIds = CollectionsKt.toMutableSet(knownIds);
      HashMap latestCalls = new HashMap<>();
      ArrayList newMessages = new ArrayList<>();
      for (Map item : (List<Map>) history) {
         ZLIMModel model = activity.parseMessage(item);
         // Messages with an empty mid are dropped before any dedupe or call merge.
         if (model.getMid().length() == 0) {
            continue;
         }
         // Only call messages that carry a call id take the merge path. All others are deduped by
         // mid alone.
         if (model.isCallMessage() && model.getCallId().length() > 0) {
            // look for a call message with the same call id that is already shown
            int count = messages.size();
            int index = 0;
            Object match;
            ZLIMModel candidate;
            // Linear scan of the shown messages for the first call message with the same call id.
            // match ends as null when none is found.
            do {
               if (index >= count) {
                  match = null;
                  break;
               }
               match = messages.get(index);
               index++;
               candidate = (ZLIMModel) match;
            } while (!candidate.isCallMessage() || !Intrinsics.areEqual(candidate.getCallId(), model.getCallId()));
            ZLIMModel shown = (ZLIMModel) match;
            // A call already on screen gets no new row. An older entry is skipped unless it is
            // final or an "accept", and a non-final one never updates a final row; otherwise it is
            // passed to copyCallFields with the shown message.
            if (shown != null) {
               // Example: the shown row is at createTime 100 and not final. An older entry at 90
               // whose event is not accept is skipped, while one at 90 with accept is copied. Once
               // shown is final, any non-final entry is skipped.
               if (model.getCreateTime() < shown.getCreateTime() && !model.getCallIsFinal()
                     && !Intrinsics.areEqual(model.getCallEvent(), "accept") || shown.getCallIsFinal() && !model.getCallIsFinal()) {
                  continue;
               }
               ChatActivity.copyCallFields(model, shown);
               continue;
            }
            // latestCalls keeps the first entry seen per call id in this page. Later entries for
            // that id merge into it instead of adding rows.
            ZLIMModel pending = (ZLIMModel) latestCalls.get(model.getCallId());
            if (pending == null) {
               latestCalls.put(model.getCallId(), model);
               if (seenIds.add(model.getMid())) {
                  newMessages.add(model);
               }
               continue;
            }
            // A later entry updates the pending one when it is newer, final where pending is not,
            // or an "accept" while pending is not hangup, cancel, reject or timeout; a non-final one
            // never updates a final pending. pending is already in newMessages, so the update lands in that row.
            if ((model.getCreateTime() > pending.getCreateTime() || model.getCallIsFinal() && !pending.getCallIsFinal()
                  || Intrinsics.areEqual(model.getCallEvent(), "accept") && !CollectionsKt.listOf(new String[]{"hangup", "cancel",
                  "reject", "timeout"}).contains(pending.getCallEvent())) && !(pending.getCallIsFinal() && !model.getCallIsFinal())) {
               ChatActivity.copyCallFields(model, pending);
            }
            continue;
         }
         if (seenIds.add(model.getMid())) {
            newMessages.add(model);
         }
      }
      // Sorting is skipped for zero or one row. SortComparator(0) decides the order.
      if (newMessages.size() > 1) {
         CollectionsKt.sortWith(newMessages, new SortComparator(0));
      }
      // Runs on the main thread with the active flag read above and only the rows not already
      // shown.
      activity.runOnUiThread(new ChatActionTask(showLoading, activity, newMessages, 1));
   }

   public void onResume() {
   }
}
