package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

/**
 * Holds the views of one topic row. Each view is looked up once per holder.
 */
public final class TopicViewHolder2 extends RecyclerView.ViewHolder {
    public final LinearLayout rowLayout;
    public final ImageView checkIcon;
    public final TextView titleView;
    public final TextView describeView;

    public TopicViewHolder2(View view) {
        super(view);
        View rowView = view.findViewById(ViewIds.topicRow);
        R3.h_2.e(rowView, "findViewById(...)");
        // Each id must exist in the row layout with the cast type. A different widget type fails
        // here with a ClassCastException.
        this.rowLayout = (LinearLayout) rowView;
        View checkView = view.findViewById(ViewIds.ivTopicCheck);
        R3.h_2.e(checkView, "findViewById(...)");
        this.checkIcon = (ImageView) checkView;
        View titleText = view.findViewById(ViewIds.tvTopicTitle);
        R3.h_2.e(titleText, "findViewById(...)");
        this.titleView = (TextView) titleText;
        View describeText = view.findViewById(ViewIds.tvTopicDescribe);
        R3.h_2.e(describeText, "findViewById(...)");
        this.describeView = (TextView) describeText;
    }
}
