/*
 * Click handler for a join-request row button, bound to one request and a kind. Kind 0 passes the
 * request to the adapter's checkedItem callback and any other kind to its source callback, both
 * cast to ApplyNoticeCallback.
 */
package app.group.notice;

import android.view.View;

public final class ApplyNoticeButtonListener implements View.OnClickListener {
    public final NoticeAdapter callbacks;
    public final GroupNoticeItem request;
    public final int kind;

    public ApplyNoticeButtonListener(NoticeAdapter noticeAdapter, GroupNoticeItem groupNoticeItem, int i) {
        this.kind = i;
        this.callbacks = noticeAdapter;
        this.request = groupNoticeItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((ApplyNoticeCallback) this.callbacks.checkedItem).invoke(this.request);
                break;
            default:
                ((ApplyNoticeCallback) this.callbacks.source).invoke(this.request);
                break;
        }
    }
}
