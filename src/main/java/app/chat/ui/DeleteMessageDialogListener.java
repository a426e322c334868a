/*
 * Dialog confirm handler that deletes the selected messages: action 0 does a normal delete, and
 * any other value a bidirectional delete. Both paths split the selection by mid. Messages whose
 * mid is empty or starts with "local_" are only removed from the activity's list, and the rest are
 * sent to the server. When nothing goes to the server, the time groups are rebuilt and the
 * matching mode is exited at once; otherwise the response handler receives the server messages.
 */
package app.chat.ui;

import android.content.DialogInterface;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import app.callback.ResponseHandler;
import app.callback.StringMapper;
import app.chat.ChatHttpClient;
import app.update.BidirectionalDeleteCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class DeleteMessageDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ArrayList selected;
    public final ChatActivity activity;

    public DeleteMessageDialogListener(ArrayList list, ChatActivity chatActivity, int i) {
        this.action = i;
        this.selected = list;
        this.activity = chatActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        ChatActivity activity = this.activity;

        switch (action) {
            case 0 -> {
                List<ZLIMModel> localMsgs = new ArrayList<>();
                for (ZLIMModel m : (List<ZLIMModel>) this.selected) {
                    // The prefix check is case-sensitive (ignoreCase is false): "local_17" and ""
                    // count as local, but "abc" and "LOCAL_1" do not.
                    if (m.getMid().length() == 0 || StringsKt.startsWith(m.getMid(), "local_", false)) {
                        localMsgs.add(m);
                    }
                }
                ArrayList localIds = new ArrayList();
                Iterator it = localMsgs.iterator();
                while (it.hasNext()) localIds.add(((ZLIMModel) it.next()).getMid());

                // The server set is the exact complement of the local set, so each selected
                // message lands in exactly one of the two lists.
                ArrayList serverMsgs = new ArrayList();
                for (ZLIMModel m : (List<ZLIMModel>) this.selected) {
                    if (m.getMid().length() > 0 && !StringsKt.startsWith(m.getMid(), "local_", false)) {
                        serverMsgs.add(m);
                    }
                }
                if (!localIds.isEmpty()) {
                    // Local messages are removed from the activity's list by matching their
                    // collected mids.
                    CollectionsKt.removeAll(activity.messages, new MessageMidPredicate(1, localIds));
                }
                if (!serverMsgs.isEmpty()) {
                    // Each server message is turned into text by StringMapper(19), and the results
                    // are joined with commas, with no prefix, no suffix and no limit (-1).
                    String mids = CollectionsKt.joinToString(serverMsgs, ",", "", "", -1, "...", new StringMapper(19));
                    ChatHttpClient.get(
                            "/gzjt-im/web/message/delMessage",
                            MapsKt.mapOf(new Pair[] {
                                    new Pair("mids", mids),
                                    new Pair("sid", activity.sessionId)
                            }),
                            new ResponseHandler(14, activity, serverMsgs)
                    );
                } else {
                    // Reached only when every selected message was local, so no request is made
                    // and the screen updates at once.
                    activity.updateTimeGroups();
                    activity.exitMultiSelect();
                }
            }
            default -> {
                ArrayList allMsgs = activity.messages;
                ArrayList localMsgs = new ArrayList();
                for (ZLIMModel m : (List<ZLIMModel>) this.selected) {
                    if (m.getMid().length() == 0 || StringsKt.startsWith(m.getMid(), "local_", false)) {
                        localMsgs.add(m);
                    }
                }
                ArrayList serverMsgs = new ArrayList();
                for (ZLIMModel m : (List<ZLIMModel>) this.selected) {
                    if (m.getMid().length() > 0 && !StringsKt.startsWith(m.getMid(), "local_", false)) {
                        serverMsgs.add(m);
                    }
                }
                // Walks the full message list backwards to find the newest server-side mid before
                // any local removal; the value stays null if the list holds none.
                String lastMid = null;
                ListIterator it = allMsgs.listIterator(allMsgs.size());
                while (it.hasPrevious()) {
                    ZLIMModel last = (ZLIMModel) it.previous();
                    if (last.getMid().length() > 0 && !StringsKt.startsWith(last.getMid(), "local_", false)) {
                        lastMid = last.getMid();
                        break;
                    }
                }
                if (!localMsgs.isEmpty()) {
                    // Unlike the normal delete, this predicate receives the model objects rather
                    // than their mids.
                    CollectionsKt.removeAll(allMsgs, new MessageMidPredicate(0, localMsgs));
                }
                if (!serverMsgs.isEmpty()) {
                    // The mids are sent as a list rather than a joined string, while scene is
                    // converted to text before it is sent.
                    ArrayList mids = new ArrayList(CollectionsKt.collectionSizeOrDefault(serverMsgs, 10));
                    Iterator it2 = serverMsgs.iterator();
                    while (it2.hasNext()) mids.add(((ZLIMModel) it2.next()).getMid());
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("sid", activity.sessionId);
                    params.put("scene", String.valueOf(activity.chatScene));
                    params.put("mids", mids);
                    ChatHttpClient.post(
                            "/gzjt-im/web/message/bidirectionalDelete",
                            params,
                            new BidirectionalDeleteCallback(activity, serverMsgs, lastMid, 3)
                    );
                } else {
                    activity.updateTimeGroups();
                    activity.exitBidirectionalMode();
                }
            }
        }
    }
}
