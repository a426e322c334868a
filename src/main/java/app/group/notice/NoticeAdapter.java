/*
 * Turns a caller-filled list of GroupNoticeItem records into rows of the item_group_notice layout,
 * each held by an ApplyRequestViewHolder. The holder reaches back to this adapter through its
 * `adapter` field, and bind logic reads the shared `updating` flag from there. That flag switches
 * every row between the user's own applications and requests sent by others. Only pending requests
 * from others get agree and reject buttons, which hand the item and adapter to
 * ApplyNoticeButtonListener. The two callbacks given to the constructor are kept in `checkedItem`
 * and `source` for that listener side to use.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CommonUtils;
import app.chat.ChatUtils;
import app.chat.ThemeManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.example.chatroom.entryability.IMApplication;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.WeakHashMap;

import kotlin.Pair;
import kotlin.text.StringsKt;

/**
 * Shared adapter: mode 0 lists group join requests, mode 1 lists navigation menu entries.
 */
public final class NoticeAdapter extends RecyclerView.Adapter {
    /**
     * Selects the branch in every override. The constructor shown always sets it to 0.
     */
    public final int mode;
    /**
     * In notice mode this holds the first constructor callback. It is typed Object, so users must
     * cast it back.
     */
    public Object checkedItem;
    /**
     * In notice mode this holds the second constructor callback.
     */
    public final Object source;
    /**
     * Menu mode: guards against re-entrant updates. Notice mode: set when listing the user's own applications.
     */
    public boolean updating;
    /**
     * Raw list. In mode 0 every element is cast to GroupNoticeItem during bind, so anything else
     * fails with ClassCastException. The caller that changes it must also notify the adapter.
     */
    public final ArrayList items;

    /**
     * Fixes the adapter to notice mode with an empty list.
     */
    public NoticeAdapter(ApplyNoticeCallback applyNoticeCallback, ApplyNoticeCallback applyNoticeCallback2) {
        this.mode = 0;
        this.checkedItem = applyNoticeCallback;
        this.source = applyNoticeCallback2;
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        // Both branches give the list size, so the count is the same in every mode.
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // In mode 0, binding sets every view of the row in both branches. This matters because
        // recycled holders otherwise keep text, visibility and listeners from an earlier item.
        int mode = this.mode;
        ArrayList arrayList = this.items;
        switch (mode) {
            case 0: {
                ApplyRequestViewHolder applyRequestViewHolder = (ApplyRequestViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(applyRequestViewHolder, "holder");
                Object element = arrayList.get(position);
                Intrinsics.checkNotNullExpressionValue(element, "get(...)");
                GroupNoticeItem groupNoticeItem = (GroupNoticeItem) element;
                TextView textView = applyRequestViewHolder.sub;
                View view = applyRequestViewHolder.reject;
                TextView textView2 = applyRequestViewHolder.reason;
                TextView textView3 = applyRequestViewHolder.status;
                View view2 = applyRequestViewHolder.agree;
                int status = groupNoticeItem.status;
                String reason = groupNoticeItem.applyReason;
                String title = groupNoticeItem.groupName;
                NoticeAdapter noticeAdapter = applyRequestViewHolder.adapter;
                Object avatarModel;
                String avatar;
                // Own applications: the avatar is the group's and the name line is the group name,
                // with a fixed subtitle. An empty group name falls back to the generic group
                // label.
                if (noticeAdapter.updating) {
                    avatar = groupNoticeItem.groupHead;
                    avatarModel = avatar;
                    if (title.length() == 0) {
                        title = "群聊";
                    }
                    textView.setText("我申请加入");
                } else {
                    // Requests from others: the avatar is the applicant's, the subtitle names the
                    // group, and the name line is later replaced by the applicant name. An empty
                    // applicant name falls back to the unknown-user label.
                    avatar = groupNoticeItem.applyAvatar;
                    avatarModel = avatar;
                    String applicant = groupNoticeItem.applyUname;
                    if (applicant.length() == 0) {
                        applicant = "未知用户";
                    }
                    if (title.length() == 0) {
                        title = "群聊";
                    }
                    textView.setText("申请加入「" + title + "」");
                    // Reassigned so that the shared setText on `name` below shows the applicant
                    // rather than the group.
                    title = applicant;
                }
                // An 8dp corner radius is converted to pixels with the screen density, so density
                // 3.0 gives 24px. The placeholder and error image are the same default picture.
                BaseRequestOptions requestOptionsError = new RequestOptions()
                        .transform(new RoundedCorners((int) (applyRequestViewHolder.itemView.getResources().getDisplayMetrics().density * 8.0f)))
                        .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture);
                Intrinsics.checkNotNullExpressionValue(requestOptionsError, "error(...)");
                RequestOptions request = (RequestOptions) requestOptionsError;
                // An empty avatar string loads the drawable resource id instead of a URL, so rows
                // without an avatar skip the network load.
                Glide.with(applyRequestViewHolder.itemView)
                        .load(avatar.length() <= 0 ? Integer.valueOf(DrawableRes.userpicture) : avatarModel)
                        .apply(request).into(applyRequestViewHolder.avatar);
                applyRequestViewHolder.name.setText(title);
                TextView textView4 = applyRequestViewHolder.time;
                String createTime = groupNoticeItem.createTime;
                String timeText;
                // The time can arrive either as a numeric epoch or as a date-time text. An empty
                // value leaves the time blank.
                if (createTime.length() == 0) {
                    timeText = "";
                } else {
                    // Non-numeric text gives null here and goes to the text branch. For numbers,
                    // 1700000000 is below 10^10 and becomes 1700000000000 ms, while a 13-digit
                    // value is used as is. Both are formatted in the default locale and time zone.
                    Long parsedTime = StringsKt.toLongOrNull(createTime);
                    if (parsedTime != null) {
                        // Values below 10^10 are taken as seconds and converted to milliseconds
                        Long millis = parsedTime.longValue() < 10000000000L
                                ? Long.valueOf(parsedTime.longValue() * 1000)
                                : parsedTime;
                        timeText = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis.longValue()));
                        Intrinsics.checkNotNullExpressionValue(timeText, "format(...)");
                    } else {
                        // A text such as "YYYY-MM-DDTHH:MM:SS" becomes "YYYY-MM-DD HH:MM" once "T"
                        // is replaced and the text is cut to 16 characters. Shorter texts are
                        // shown whole.
                        timeText = createTime.replace("T", " ");
                        if (timeText.length() >= 16) {
                            timeText = timeText.substring(0, 16);
                            Intrinsics.checkNotNullExpressionValue(timeText, "substring(...)");
                        }
                    }
                }
                textView4.setText(timeText);
                // The reason row is hidden when the reason is empty.
                if (reason.length() > 0) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText("理由：".concat(reason));
                } else {
                    textView2.setVisibility(View.GONE);
                }
                // A new drawable is built on each bind, with 14dp rounded corners filled with the
                // current theme primary color, so the agree button follows theme changes.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(14.0f * applyRequestViewHolder.itemView.getResources().getDisplayMetrics().density);
                gradientDrawable.setColor(ThemeManager.getPrimaryColor());
                view2.setBackground(gradientDrawable);
                // A status label replaces both buttons when the row is the user's own application
                // or the request is no longer pending.
                if (noticeAdapter.updating || status != 0) {
                    view2.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    textView3.setVisibility(View.VISIBLE);
                    Pair statusLabel;
                    // Status 1 gives the approved wording and the success color. Any value other
                    // than 0 or 1 gives the rejected wording and the danger color. The wording
                    // differs between own applications and others' requests.
                    if (status != 0) {
                        if (status != 1) {
                            String text = noticeAdapter.updating ? "未通过" : "已拒绝";
                            int colorRes = ColorRes.im_danger;
                            Context context = ChatUtils.appContext;
                            int color;
                            // The color comes from ChatUtils.appContext, falling back to
                            // IMApplication.instance. If both are null, the color is 0, a fully
                            // transparent ARGB value.
                            if (context == null && (context = IMApplication.instance) == null) {
                                color = 0;
                            } else {
                                color = ContextCompat.getColor(context, colorRes);
                            }
                            statusLabel = new Pair(text, Integer.valueOf(color));
                        } else {
                            String text = noticeAdapter.updating ? "已通过" : "已同意";
                            int colorRes = ColorRes.im_success;
                            Context context = ChatUtils.appContext;
                            int color;
                            if (context == null && (context = IMApplication.instance) == null) {
                                color = 0;
                            } else {
                                color = ContextCompat.getColor(context, colorRes);
                            }
                            statusLabel = new Pair(text, Integer.valueOf(color));
                        }
                    } else {
                        // Status 0 can only reach here for own applications. It shows the
                        // awaiting-review label in the warning color.
                        int colorRes = ColorRes.im_warning;
                        Context context = ChatUtils.appContext;
                        int color;
                        if (context == null && (context = IMApplication.instance) == null) {
                            color = 0;
                        } else {
                            color = ContextCompat.getColor(context, colorRes);
                        }
                        statusLabel = new Pair("等待审核", Integer.valueOf(color));
                    }
                    textView3.setText((CharSequence) statusLabel.getFirst());
                    textView3.setTextColor(((Number) statusLabel.getSecond()).intValue());
                } else {
                    // Pending request from someone else: the buttons are shown and the status
                    // label is hidden. New listeners replace any left on a recycled holder.
                    view2.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.GONE);
                    // The agree view is given 0 and the reject view 1, together with the adapter
                    // and the bound item.
                    view2.setOnClickListener(new ApplyNoticeButtonListener(noticeAdapter, groupNoticeItem, 0));
                    view.setOnClickListener(new ApplyNoticeButtonListener(noticeAdapter, groupNoticeItem, 1));
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                // Inflated with attachToRoot false, because RecyclerView attaches holder views
                // itself.
                View viewInflate = CommonUtils.inflaterFrom(viewGroup, "parent").inflate(LayoutRes.item_group_notice, viewGroup, false);
                Intrinsics.checkNotNull(viewInflate);
                return new ApplyRequestViewHolder(this, viewInflate);
            default:
                    return null;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        switch (this.mode) {
            default:
                super.onViewRecycled(viewHolder);
                break;
        }
    }
}
