/*
 * Carries out the actions of the group join-request screen as Kotlin function objects whose
 * behaviour is fixed by kind. List results replace one of the activity's two lists and mark it
 * loaded before finishRefresh runs. A request item is either sent straight to the approve call or
 * opens a rejection dialog. Approval results return through ApplyResultCallback kind 1, and the
 * dialog's confirm button hands the item and its text box to DialogClickListener kind 2.
 */
package app.group.notice;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.team.GroupApplyNoticeActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.callback.DialogClickListener;
import app.chat.ChatUtils;
import app.chat.UiHelper;
import app.ids.ColorRes;

/**
 * Kind 0 and the default kind take loaded request lists, kind 1 agrees to a request and
 * kind 2 asks for an optional reason before rejecting it.
 */
public final class ApplyNoticeCallback implements Function1 {
    public final int kind;
    public final GroupApplyNoticeActivity activity;

    public ApplyNoticeCallback(GroupApplyNoticeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch casts obj to the type it expects, so passing a list to kind 1 or 2, or an
        // item to kind 0 or the default, throws ClassCastException.
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        GroupApplyNoticeActivity groupApplyNoticeActivity = this.activity;
        switch (kind) {
            case 0:
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "list");
                // The list is cleared and refilled in place rather than replaced, so anything
                // holding a reference to myApplyList sees the new contents.
                groupApplyNoticeActivity.myApplyList.clear();
                groupApplyNoticeActivity.myApplyList.addAll(list);
                // The loaded flag is set before finishRefresh runs, so that call already sees this
                // list as done.
                groupApplyNoticeActivity.mineLoaded = true;
                groupApplyNoticeActivity.finishRefresh();
                break;
            case 1:
                GroupNoticeItem groupNoticeItem = (GroupNoticeItem) obj;
                Intrinsics.checkNotNullParameter(groupNoticeItem, "it");
                UiHelper.showLoading(groupApplyNoticeActivity, "\u5904\u7406\u4e2d\u2026");
                // Approval sends 1 and an empty reason; the result goes to ApplyResultCallback
                // kind 1, whose default branch hides the loading indicator shown just above.
                TeamApi.replyJoinApply(groupNoticeItem.applyId, 1, "", new ApplyResultCallback(groupApplyNoticeActivity, 1));
                break;
            case 2:
                GroupNoticeItem groupNoticeItem2 = (GroupNoticeItem) obj;
                Intrinsics.checkNotNullParameter(groupNoticeItem2, "it");
                EditText editText = new EditText(groupApplyNoticeActivity);
                editText.setHint("可填写拒绝理由（选填）");
                editText.setMinLines(3);
                // Text starts at the top of the three-line box.
                editText.setGravity(Gravity.TOP);
                // Caps the reason at 50 characters.
                editText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(50)});
                editText.setPadding(groupApplyNoticeActivity.dp(12), groupApplyNoticeActivity.dp(10), groupApplyNoticeActivity.dp(12), groupApplyNoticeActivity.dp(10));
                FrameLayout frameLayout = new FrameLayout(groupApplyNoticeActivity);
                int iDp = groupApplyNoticeActivity.dp(20);
                int iDp2 = groupApplyNoticeActivity.dp(8);
                int iDp3 = groupApplyNoticeActivity.dp(20);
                int textColor = 0;
                // Indents the box 20 dp on the left and right and 8 dp on top, with no bottom
                // padding.
                frameLayout.setPadding(iDp, iDp2, iDp3, 0);
                frameLayout.addView(editText);
                AlertDialog.Builder dialogHolder = new AlertDialog.Builder(groupApplyNoticeActivity);
                dialogHolder.setTitle("拒绝加群申请");
                dialogHolder.setView(frameLayout);
                dialogHolder.setNegativeButton("取消", null);
                // Confirming passes the item and the text box to DialogClickListener kind 2, which
                // can read the reason when clicked; cancelling only closes the dialog.
                dialogHolder.setPositiveButton("确定", new DialogClickListener(groupApplyNoticeActivity, groupNoticeItem2, editText, 2));
                AlertDialog dialog = dialogHolder.create();
                dialog.show();
                // getButton(-1) is the positive button, which exists only after show(), so the
                // dialog must be shown before its text can be recoloured.
                TextView textViewF = dialog.getButton(-1);
                int imDanger = ColorRes.im_danger;
                Context context = ChatUtils.appContext;
                // Falls back from ChatUtils.appContext to IMApplication.instance. If both are null
                // the color stays 0, which Android reads as fully transparent.
                if (context != null || (context = IMApplication.instance) != null) {
                    textColor = ContextCompat.getColor(context, imDanger);
                }
                textViewF.setTextColor(textColor);
                break;
            default:
                List list2 = (List) obj;
                Intrinsics.checkNotNullParameter(list2, "list");
                // Same refresh as kind 0, applied to receivedList and receivedLoaded.
                groupApplyNoticeActivity.receivedList.clear();
                groupApplyNoticeActivity.receivedList.addAll(list2);
                groupApplyNoticeActivity.receivedLoaded = true;
                groupApplyNoticeActivity.finishRefresh();
                break;
        }
        return unit;
    }
}
