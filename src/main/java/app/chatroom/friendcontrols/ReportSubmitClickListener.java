/*
 * Handles the buttons of the report-user screen: kind 0 closes the activity, and any other kind
 * validates the form and posts a report. Validation depends on reportScene: in scene 1 the target
 * is typed in and either an id or a name is enough, while otherwise the target id already set on
 * the activity must be non-empty. The report details are required in both cases. Once the form
 * passes, it marks the activity as submitting, shows a loading indicator and posts the form to the
 * feedback endpoint, with ReportUserCallback kind 1 receiving the reply.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.callback.CommonUtils;
import app.ids.ViewIds;

import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ReportSubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final ReportUserActivity activity;


    public ReportSubmitClickListener(ReportUserActivity reportUserActivity, int kind) {
        this.kind = kind;
        this.activity = reportUserActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        int kind = this.kind;
        ReportUserActivity reportUserActivity = this.activity;
        switch (kind) {

            case 0:

                reportUserActivity.finish();
                return;


            default:

                // Ignores repeated taps while a submit is in progress; this handler only ever sets
                // the flag to true.
                if (reportUserActivity.isSubmitting) {
                    return;
                }
                String details = CommonUtils.getTrimmedText((EditText)reportUserActivity.findViewById(ViewIds.etContent));
                String phone = CommonUtils.getTrimmedText((EditText)reportUserActivity.findViewById(ViewIds.etPhone));
                String toId = reportUserActivity.targetId;
                String toNick = reportUserActivity.targetName;
                // In scene 1 the preset targetId and targetName are replaced by whatever the user
                // typed in the target fields.
                if (reportUserActivity.reportScene == 1) {
                    toId = CommonUtils.getTrimmedText((EditText)reportUserActivity.findViewById(ViewIds.etTargetId));
                    toNick = CommonUtils.getTrimmedText((EditText)reportUserActivity.findViewById(ViewIds.etTargetName));
                    // Only both fields being empty is rejected; for example, an empty id with the
                    // name "bob" passes.
                    if (toId.length() == 0 && toNick.length() == 0) {
                        Toast.makeText(reportUserActivity, "请输入对方用户名或ID", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (toId.length() == 0) {
                    Toast.makeText(reportUserActivity, "举报对象不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (details.length() == 0) {
                    Toast.makeText(reportUserActivity, "请填写举报内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is set only after every check passes, so a rejected form can be
                // submitted again straight away.
                reportUserActivity.isSubmitting = true;
                String currentUserId = ZLUserModel.Companion.shared().getUuid();
                Pair nameValuePair = new Pair("userId", currentUserId);
                Pair nameValuePair2 = new Pair("feedbackType", "2");
                String feedbackType = reportUserActivity.selectedType;
                // When no report type is selected, "OTHER" is sent as the content type.
                if (feedbackType.length() == 0) {
                    feedbackType = "OTHER";
                }
                // The target's nickname travels in remark, next to toUserId; feedbackType, url,
                // relationWay and isReply are fixed values.
                Map body = MapsKt.mapOf(nameValuePair, nameValuePair2, new Pair("contType", feedbackType), new Pair("content", details), new Pair("phoneNum", phone), new Pair("toUserId", toId), new Pair("url", ""), new Pair("relationWay", "mobile"), new Pair("isReply", "0"), new Pair("remark", toNick));

                UiHelper.showLoading(reportUserActivity, "正在提交…");
                ChatHttpClient.post("/gzjt-im/web/feedback/save", body, new ReportUserCallback(reportUserActivity, 1));
                return;
        }
    }
}
