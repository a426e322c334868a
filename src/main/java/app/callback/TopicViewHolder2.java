/*
 * Row view holder for the topic list. It looks up the row layout, check icon, title and
 * description views once, when the holder is created, so each bind can reuse them.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class TopicViewHolder2 extends RecyclerView.ViewHolder {
    public final LinearLayout rowLayout;
    public final ImageView checkIcon;
    public final TextView titleView;
    public final TextView describeView;

    public TopicViewHolder2(View view) {
        super(view);
        View rowView = view.findViewById(ViewIds.topicRow);
        // Each lookup is checked for null, so a row layout missing one of these ids fails when the
        // holder is built rather than when it is bound.
        Intrinsics.checkNotNullExpressionValue(rowView, "findViewById(...)");
        // The cast throws ClassCastException if the view with this id is not a LinearLayout.
        this.rowLayout = (LinearLayout) rowView;
        View checkView = view.findViewById(ViewIds.ivTopicCheck);
        Intrinsics.checkNotNullExpressionValue(checkView, "findViewById(...)");
        this.checkIcon = (ImageView) checkView;
        View titleText = view.findViewById(ViewIds.tvTopicTitle);
        Intrinsics.checkNotNullExpressionValue(titleText, "findViewById(...)");
        this.titleView = (TextView) titleText;
        View describeText = view.findViewById(ViewIds.tvTopicDescribe);
        Intrinsics.checkNotNullExpressionValue(describeText, "findViewById(...)");
        this.describeView = (TextView) describeText;
    }
}
