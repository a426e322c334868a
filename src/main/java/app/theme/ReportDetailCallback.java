/*
 * Fills the report detail screen from one reply by turning its data map into a ReportRecordModel
 * and writing target, type, content, remark, reply and two times into TextViews by id. A reply
 * without a data map changes nothing, and failures are ignored, so the screen keeps whatever it
 * showed before.
 */
package app.theme;

import android.widget.TextView;

import app.chat.TokenCallback;
import app.ids.ViewIds;
import androidx.appcompat.app.AppCompatActivity;

import com.example.chatroom.pages.model.ReportRecordModel;
import com.example.chatroom.pages.my.ReportDetailActivity;

import java.util.Map;

public final class ReportDetailCallback implements TokenCallback {
    public final ReportDetailActivity activity;

    public ReportDetailCallback(ReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Map<String, ? extends Object> responseBody) {
        Object dataValue = responseBody.get("data");
        Map data = dataValue instanceof Map ? (Map) dataValue : null;
        if (data == null) {
            return;
        }
        ReportRecordModel.Companion companion = ReportRecordModel.Companion;
        ReportRecordModel item = companion.fromMap(data);
        AppCompatActivity host = this.activity;
        ((TextView) host.findViewById(ViewIds.tvTarget)).setText(item.targetText());
        ((TextView) host.findViewById(ViewIds.tvType)).setText(item.getContType().length() == 0 ? "-" : item.getContType());
        ((TextView) host.findViewById(ViewIds.tvContent)).setText(item.getContent().length() == 0 ? "-" : item.getContent());
        ((TextView) host.findViewById(ViewIds.tvRemark)).setText(item.getRemark().length() == 0 ? "-" : item.getRemark());
        TextView replyView = (TextView) host.findViewById(ViewIds.tvReply);
        String reply = item.getReplyContent();
        // With no reply text, one of two fixed status texts is shown, chosen by whether the report
        // is handled.
        if (reply.length() == 0) {
            reply = item.handled() ? "\u5df2\u5904\u7406" : "\u5f85\u5904\u7406";
        }
        replyView.setText(reply);
        ((TextView) host.findViewById(ViewIds.tvCreateTime)).setText(companion.formatTime(item.getCreateTime()));
        ((TextView) host.findViewById(ViewIds.tvSolveTime)).setText(companion.formatTime(item.getSolveTime()));
    }

    @Override
    public void onFailure(String error) {
    }
}
