/*
 * Shows the publish screen's topics as a row of chips built in code and tracks a single selection
 * in selectedTopicId. Binding colours each chip by whether its id matches that field and attaches
 * a MultiClickListener of kind 0. That listener changes the selection and calls
 * notifyDataSetChanged so every chip repaints. A selected chip uses the theme's primary colour; an
 * unselected one uses fixed colours in light mode and colour resources in dark mode.
 */
package app.callback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.model.community.TopicModel;

import java.util.ArrayList;

import app.chat.ChatUtils;
import app.chat.ThemeManager;
import app.ids.ColorRes;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

public final class TopicAdapter extends RecyclerView.Adapter {
    /**
     * Holds TopicModel items. The adapter only reads this list, so changes need a notify call
     * before they show.
     */
    public final ArrayList topics = new ArrayList();
    public final PublishDynamicActivity activity;
    /**
     * Zero means no topic is selected; the click listener writes 0 when the selected chip is
     * clicked again.
     */
    public long selectedTopicId;

    public TopicAdapter(PublishDynamicActivity publishDynamicActivity) {
        this.activity = publishDynamicActivity;
    }

    @Override
    public final int getItemCount() {
        return this.topics.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int backgroundColor;
        int textColor;
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        Intrinsics.checkNotNullParameter(topicViewHolder, "holder");
        TopicModel topicModel = (TopicModel) this.topics.get(position);
        TextView textView = topicViewHolder.label;
        textView.setText(topicModel.getTitle());
        boolean selected = true;
        if (topicModel.getTopicId() != this.selectedTopicId) {
            selected = false;
        }
        // A new drawable per bind keeps recycled chips from sharing one background's colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        PublishDynamicActivity publishDynamicActivity = this.activity;
        // A 16 dp corner radius is half the 32 dp chip height, which gives pill-shaped ends.
        gradientDrawable.setCornerRadius(publishDynamicActivity.dpToPx(16));
        if (selected) {
            gradientDrawable.setColor(ThemeManager.getPrimaryColor());
        } else {
            // An unselected chip uses a fixed hex colour in light mode and reads a colour resource
            // only in dark mode.
            if (!ThemeManager.isDarkMode()) {
                backgroundColor = Color.parseColor("#F0F2F7");
            } else {
                // The colour context prefers ChatUtils.appContext and falls back to the application
                // instance. With neither present the colour is 0, which is fully transparent.
                IMApplication iMApplication = IMApplication.instance;
                Context context = null;
                if (ChatUtils.appContext != null) {
                    context = ChatUtils.appContext;
                } else if (iMApplication != null) {
                    context = iMApplication;
                }
                if (context != null) {
                    backgroundColor = ContextCompat.getColor(context, ColorRes.im_surface_alt);
                } else {
                    backgroundColor = 0;
                }
            }
            gradientDrawable.setColor(backgroundColor);
        }
        textView.setBackground(gradientDrawable);
        // Text colour uses the same context fallback as the dark background; with no context it is
        // 0, so the title is invisible.
        if (selected) {
            IMApplication iMApplication2 = IMApplication.instance;
            Context context2 = null;
            if (ChatUtils.appContext != null) {
                context2 = ChatUtils.appContext;
            } else if (iMApplication2 != null) {
                context2 = iMApplication2;
            }
            if (context2 != null) {
                textColor = ContextCompat.getColor(context2, ColorRes.im_text_on_brand);
            } else {
                textColor = 0;
            }
        } else {
            // Light mode again uses a fixed hex colour; only dark mode reads a resource.
            if (!ThemeManager.isDarkMode()) {
                textColor = Color.parseColor("#787C82");
            } else {
                IMApplication iMApplication3 = IMApplication.instance;
                Context context3 = null;
                if (ChatUtils.appContext != null) {
                    context3 = ChatUtils.appContext;
                } else if (iMApplication3 != null) {
                    context3 = iMApplication3;
                }
                if (context3 != null) {
                    textColor = ContextCompat.getColor(context3, ColorRes.im_text_secondary);
                } else {
                    textColor = 0;
                }
            }
        }
        textView.setTextColor(textColor);
        // A new listener per bind captures this row's topic, so a recycled chip never acts on the
        // topic it showed before.
        textView.setOnClickListener(new MultiClickListener(this, topicModel, publishDynamicActivity, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored because every row is the same chip.
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        PublishDynamicActivity publishDynamicActivity = this.activity;
        TextView textView = new TextView(publishDynamicActivity);
        // The title is centred. A WRAP_CONTENT width lets each chip size to its text at a fixed
        // 32 dp height, with 8 dp between chips.
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(13.0f);
        // The chip has 10 dp of padding on each side and none vertically; the text size 13 is in
        // sp, the default unit of setTextSize.
        int dpToPx = publishDynamicActivity.dpToPx(10);
        textView.setPadding(dpToPx, 0, dpToPx, 0);
        // RecyclerView.LayoutParams extends MarginLayoutParams, which provides setMarginEnd. The 8
        // dp end margin follows every chip, the last one included.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, publishDynamicActivity.dpToPx(32));
        params.setMarginEnd(publishDynamicActivity.dpToPx(8));
        textView.setLayoutParams(params);
        return new TopicViewHolder(textView);
    }
}
