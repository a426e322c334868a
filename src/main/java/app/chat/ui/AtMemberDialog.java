/*
 * Shows a bottom sheet with a vertical list backed by a MultiTypeAdapter, a confirm button, a
 * progress bar and an empty-state text, and fills it by posting the team id to the group-members
 * endpoint. The constructor only stores the team id and listener and creates the empty
 * collections. The adapter and every view field are assigned in onCreate, so they stay null until
 * the dialog is created. The members request is sent each time onCreate runs, and its result
 * returns through a callback chain built with this dialog and the current user's uuid.
 */
package app.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.callback.ActionCallback;
import app.callback.ActivityFinishClickListener;
import app.callback.CommonUtils;
import app.callback.MultiTypeAdapter;
import app.chat.ChatHttpClient;
import app.chatroom.friendcontrols.RelationCallback;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AtMemberDialog extends BottomSheetDialog {
    public MultiTypeAdapter adapter;
    /**
     * Stored as given; unlike teamId, it is not null-checked.
     */
    public final ChatActivityCallback listener;
    public final ArrayList members;
    public boolean multiSelect;
    public TextView emptyView;
    /**
     * Insertion-ordered set, so iteration follows the order in which ids were added, and a
     * repeated id is kept once.
     */
    public final LinkedHashSet selectedIds;
    public final String teamId;
    public ProgressBar progressBar;

    public AtMemberDialog(ChatActivity context, String teamId, ChatActivityCallback listener) {
        super(context);
        Intrinsics.checkNotNullParameter(teamId, "teamId");
        this.teamId = teamId;
        this.listener = listener;
        this.members = new ArrayList<>();
        this.selectedIds = new LinkedHashSet<>();
    }

    /**
     * Rounds to the nearest pixel: the cast truncates, so adding 0.5 first turns 10 dp at density
     * 2.75 (27.5) into 28 rather than 27.
     */
    public static final int dpToPx(AtMemberDialog atMemberDialog, int i) {
        return (int) ((i * atMemberDialog.getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_aite_member);
        View viewFindViewById = findViewById(ViewIds.rvMembers);
        Intrinsics.checkNotNull(viewFindViewById);
        RecyclerView recyclerView = (RecyclerView) viewFindViewById;
        View progressView = findViewById(ViewIds.progress);
        Intrinsics.checkNotNull(progressView);
        this.progressBar = (ProgressBar) progressView;
        View viewFindViewById2 = findViewById(ViewIds.tvEmpty);
        Intrinsics.checkNotNull(viewFindViewById2);
        this.emptyView = (TextView) viewFindViewById2;
        this.adapter = new MultiTypeAdapter(4, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MultiTypeAdapter multiTypeAdapter = this.adapter;
        // Cannot be null here because the adapter was assigned just above; if it were, this would
        // throw an uninitialized-property error.
        if (multiTypeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        recyclerView.setAdapter(multiTypeAdapter);
        View viewFindViewById3 = findViewById(ViewIds.btnConfirm);
        Intrinsics.checkNotNull(viewFindViewById3);
        ((TextView) viewFindViewById3).setOnClickListener(new ActivityFinishClickListener(9, this));
        // The current user's uuid is read from the shared user model and handed to the members
        // callback along with this dialog.
        String uuid = ZLUserModel.Companion.shared().getUuid();
        ActionCallback membersCallback = new ActionCallback(2, this, uuid);
        String teamId = this.teamId;
        Intrinsics.checkNotNullParameter(teamId, "teamId");
        Map params = CommonUtils.singletonMap("teamId", teamId);
        ResponseParser resultHandler = new ResponseParser(1, membersCallback);
        // The members are fetched with teamId as the only parameter. The result passes through
        // RelationCallback, then ResponseParser, then the members callback.
        ChatHttpClient.post("/gzjt-im/web/group/getGroupMembers", params, new RelationCallback(2, resultHandler));
    }
}
