/*
 * Drives many unrelated list screens from one RecyclerView adapter. The integer vt picks, in every
 * callback, which host object to cast, which list to count, which layout to inflate and how to
 * bind each row. Kinds 0 through 15 each have their own case, and the default case serves any
 * other value as the theme list. getItemViewType gives distinct row types only for kinds 9 and 11,
 * where onCreateViewHolder uses the row's type field to choose between header, item and message
 * holders. onBindViewHolder binds most kinds inline and hands kinds 10 to 15 to private bind
 * helpers. Each bind reads the host's current list and attaches new click listener objects that
 * carry the host and the row's model.
 */
package app.callback;

import app.chat.ui.ActionSheetDialog;
import app.chat.ui.AtMemberDialog;
import app.chat.ui.CardEntry;
import app.chat.ui.ContactItemViewHolder;
import app.chat.ui.ContactViewHolder;
import app.chat.ui.EmojiInfo;
import app.chat.ui.EmojiStoreItemClickListener;
import app.chat.ui.EmojiStoreToolbarClickListener;
import app.chat.ui.EmojiViewHolder;
import app.chat.ui.FriendInfo;
import app.chat.ui.GlobalSearchClickListener;
import app.chat.ui.GroupSection;
import app.chat.ui.ImMessage;
import app.chat.ui.MemberViewHolder;
import app.chat.ui.MemberViewHolder2;
import app.chat.ui.MessageItemViewHolder;
import app.chat.ui.MessageRecord;
import app.chat.ui.EmojiPackage;
import app.chat.ui.PackageViewHolder;
import app.chat.ui.ResponseParser;
import app.chat.ui.SearchModel;
import app.chat.ui.SearchResultViewHolder;
import app.chat.ui.ContactRow;
import app.chat.ui.SectionHeaderViewHolder;
import app.chat.ui.SelectableUserHolder;
import app.chat.ui.ShareTarget;
import app.chat.ui.TeamInfo;
import app.chat.ui.TextRow;
import app.chat.ui.TextViewHolder;
import app.chat.ui.ThumbnailViewHolder;
import app.chat.ui.UserStateViewHolder;
import app.chat.ui.ViewCastHolder;

import app.theme.ActionClickListener2;
import app.theme.ListItemClickListener;
import app.theme.Photo;
import app.theme.PhotoViewHolder;
import app.theme.RecordViewHolder;
import app.theme.ThemeItem;
import app.theme.ThemeViewHolder;

import app.group.notice.CreateGroupCallback;
import app.group.notice.TeamUserModel;

import app.chat.ChatUtils;
import app.chat.ThemeManager;
import app.chat.UiHelper;

import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import com.example.chatroom.R;

import kotlin.collections.CollectionsKt;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import kotlin.text.StringsKt;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.community.FollowListActivity;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.community.TopicSelectorActivity;
import com.example.chatroom.pages.community.VisitorListActivity;
import com.example.chatroom.pages.message.CardSelectActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.message.GlobalSearchDetailActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.message.RepeatActivity;
import com.example.chatroom.pages.model.RedBeanModel;
import com.example.chatroom.pages.model.ReportRecordModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.community.TopicModel;
import com.example.chatroom.pages.model.community.VisitorModel;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * 多个列表页共用的 RecyclerView 适配器：vt 决定数据来源与条目样式，
 * getItemCount / getItemViewType / onCreateViewHolder / onBindViewHolder 按 vt 分派。
 */
public final class MultiTypeAdapter extends RecyclerView.Adapter {

    /** 适配器种类，各回调按此分派 */
    public final int vt;

    /** 数据来源（宿主页面、对话框或记录列表），按 vt 强转 */
    public final Object host;

    /**
     * Stores the kind and the host without checking that they match. A host of the wrong class for
     * the kind fails with a ClassCastException the first time RecyclerView asks for a count, a
     * holder or a binding, not here.
     */
    public MultiTypeAdapter(int vt, Object host) {
        super();
        this.vt = vt;
        this.host = host;
    }

    /** 红豆记录列表（种类 15），数据为内部 ArrayList */
    public MultiTypeAdapter() {
        super();
        // Kind 15 treats host itself as the data list of RedBeanModel entries. The list starts
        // empty, so getItemCount reports zero rows until entries are added to host and the adapter
        // is notified.
        vt = 15;
        host = new ArrayList<>();
    }

    /**
     * Binds a kind 10 row from the activity's messages list. The sender name and the body both go
     * through the activity's keyword highlighter, so matching text is styled the same way in both
     * fields. The avatar is loaded with rounded corners, and a tap hands the message to
     * ClickDispatcher under code 20.
     */
    private final void bindSearchDetail(RecyclerView.ViewHolder h, int index) {
        ContactViewHolder holder = (ContactViewHolder) h;
        GlobalSearchDetailActivity x = (GlobalSearchDetailActivity) host;
        MessageRecord m = x.messages.get(index);
        holder.titleView.setText(GlobalSearchDetailActivity.highlightKeyword(x, m.fname));
        holder.bodyView.setText(GlobalSearchDetailActivity.highlightKeyword(x, m.body));
        RequestManager requestManager = Glide.with(x);
        String headPic = m.headPic;
        // An empty headPic loads the default picture's resource id instead of a URL, so Glide
        // shows the bundled drawable. The corner radius is 10 dp rounded to whole pixels: at
        // density 3.0 that is 30 + 0.5 = 30.5, which truncates to 30 px.
        requestManager.load(headPic.length() == 0 ? Integer.valueOf(DrawableRes.userpicture) : headPic)
                .apply(new RequestOptions()
                .transform(new RoundedCorners((int) (10 * x.getResources().getDisplayMetrics().density + 0.5F)))
                .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                .into(holder.avatarView);
        // A new listener is built on every bind, so a recycled holder always dispatches the
        // message it currently shows, not the one it showed before.
        holder.itemView.setOnClickListener(new ClickDispatcher(20, x, m));
    }

    /**
     * Binds kind 11 rows, all stored as TextRow items in the dialog's container. Which branch runs
     * depends only on the holder class that onCreateViewHolder chose from the row type: a header
     * holder, a plain text holder or a user state holder. Header text is coloured by whether it
     * contains "已读". A user row has no status of its own and takes it from the nearest header
     * above it.
     */
    private final void bindReadReceipt(RecyclerView.ViewHolder h, int index) {
        ActionSheetDialog x = (ActionSheetDialog) host;
        ArrayList container = (ArrayList) x.container;
        TextRow item = (TextRow) container.get(index);
        if (h instanceof ViewCastHolder) {
            TextView textView = ((ViewCastHolder) h).textView;
            textView.setText(item.text);
            // The ignoreCase argument is false, so the substring must match exactly. Any header
            // without "已读" gets the tertiary colour.
            if (StringsKt.contains(item.text, "已读", false)) {
                int im_success = ColorRes.im_success;
                Context ctx;
                // Color lookup tries ChatUtils.appContext first, then IMApplication.instance. With
                // neither available the color is 0, which is fully transparent. Every color lookup
                // in this class follows the same pattern.
                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                    textView.setTextColor(Color.TRANSPARENT);
                } else {
                    textView.setTextColor(ContextCompat.getColor(ctx, im_success));
                }
            } else {
                int im_text_tertiary = ColorRes.im_text_tertiary;
                Context ctx;
                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                    textView.setTextColor(Color.TRANSPARENT);
                } else {
                    textView.setTextColor(ContextCompat.getColor(ctx, im_text_tertiary));
                }
            }
            return;
        }
        // Plain text rows only set their text. Their height, gravity, size and colour were fixed
        // once when onCreateViewHolder built the TextView.
        if (h instanceof TextViewHolder) {
            ((TextViewHolder) h).textView.setText(item.text);
            return;
        }
        // A user row whose user map is null sets nothing, so its views keep whatever the recycled
        // holder showed before.
        if (h instanceof UserStateViewHolder) {
            Map map = item.user;
            if (map != null) {
                // 向前找到最近的分组标题行，据此判断该用户已读还是未读
                List subList = container.subList(0, index);
                // The iterator starts at the end of the sublist, which holds only the rows above
                // this one, and walks backwards until it finds a type 0 row. For rows [header "已读
                // 2", user, user, header "未读 1", user], binding index 4 stops at index 3 and shows
                // the user as 未读.
                ListIterator listIterator = subList.listIterator(subList.size());
                TextRow textRow;
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        textRow = null;
                        break;
                    }
                    TextRow previous = (TextRow) listIterator.previous();
                    if (previous.type == 0) {
                        textRow = previous;
                        break;
                    }
                }
                // When no header precedes the row, the user counts as read. Both the status text
                // and its colour follow this single flag.
                boolean read = textRow != null ? StringsKt.contains(textRow.text, "已读", false) : true;
                UserStateViewHolder holder = (UserStateViewHolder) h;
                TextView textView2 = holder.tvState;
                TextView textView3 = holder.tvName;
                // The name falls back to "未知用户" when the key is absent, maps to null, or its
                // toString is empty.
                Object obj = map.get("userName");
                String userName = "未知用户";
                if (obj != null) {
                    String value = obj.toString();
                    if (value != null && value.length() != 0) {
                        userName = value;
                    }
                }
                textView3.setText(userName);
                textView2.setText(!read ? "未读" : "已读");
                if (read) {
                    int im_success2 = ColorRes.im_success;
                    Context ctx;
                    if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                        textView2.setTextColor(Color.TRANSPARENT);
                    } else {
                        textView2.setTextColor(ContextCompat.getColor(ctx, im_success2));
                    }
                } else {
                    int im_text_tertiary2 = ColorRes.im_text_tertiary;
                    Context ctx;
                    if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                        textView2.setTextColor(Color.TRANSPARENT);
                    } else {
                        textView2.setTextColor(ContextCompat.getColor(ctx, im_text_tertiary2));
                    }
                }
                // A missing avatar becomes an empty string, which then loads the default picture
                // resource instead of a URL.
                Object obj2 = map.get("avatar");
                String avatar = obj2 != null ? obj2.toString() : null;
                if (avatar == null) {
                    avatar = "";
                }
                // Glide is tied to the dialog's context, because the host here is a dialog rather
                // than an activity. The corner radius also uses that context's display density.
                Glide.with(x.getContext())
                        .load(avatar.length() <= 0 ? Integer.valueOf(DrawableRes.userpicture) : avatar)
                        .apply(new RequestOptions()
                        .transform(new RoundedCorners((int) (10 * x.getContext().getResources().getDisplayMetrics().density + 0.5F)))
                        .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                        .into(holder.ivAvatar);
            }
        }
    }

    /**
     * Binds a kind 12 grid cell for one media Uri. The thumbnail is center-cropped over a flat
     * placeholder colour. The Uri's position in selectedItems decides the badge. A selected Uri
     * shows the mask and its 1-based selection order on an oval in the theme's primary colour. An
     * unselected Uri hides the mask and shows an empty, partly transparent white circle.
     */
    private final void bindMediaPicker(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
        View selectionMask = thumbnailViewHolder.mask;
        TextView selectOrderText = thumbnailViewHolder.orderText;
        MediaPickerActivity mediaPickerActivity = (MediaPickerActivity) host;
        Uri mediaUri = mediaPickerActivity.mediaUris.get(position);
        ImageView mediaThumbnail = thumbnailViewHolder.thumbnail;
        // The request is typed as Drawable so that a ColorDrawable can serve as the placeholder.
        // Without a context, the placeholder colour is 0, which is transparent.
        BaseRequestOptions thumbnailRequest = (RequestBuilder) Glide.with(mediaThumbnail).as(Drawable.class).load(mediaUri).centerCrop();
        int im_input_field = ColorRes.im_input_field;
        int placeholderColor;
        {
            Context ctx;
            if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                placeholderColor = 0;
            } else {
                placeholderColor = ContextCompat.getColor(ctx, im_input_field);
            }
        }
        ((RequestBuilder) thumbnailRequest.placeholder(new android.graphics.drawable.ColorDrawable(placeholderColor))).into(mediaThumbnail);
        // indexOf compares Uris with equals, and the shown number is selection order rather than
        // grid position. If the third Uri picked sits at grid position 0, that cell shows "3". A
        // cell's number only changes when the cell is bound again.
        int selectOrder = mediaPickerActivity.selectedItems.indexOf(mediaUri);
        if (selectOrder >= 0) {
            selectionMask.setVisibility(View.VISIBLE);
            selectOrderText.setVisibility(View.VISIBLE);
            selectOrderText.setText(String.valueOf(selectOrder + 1));
            int im_create_topic_accent = ThemeManager.getPrimaryColor();
            GradientDrawable orderShape = new GradientDrawable();
            orderShape.setShape(GradientDrawable.OVAL);
            orderShape.setColor(im_create_topic_accent);
            selectOrderText.setBackground(orderShape);
            int im_text_on_brand = ColorRes.im_text_on_brand;
            Context ctx;
            if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                selectOrderText.setTextColor(Color.TRANSPARENT);
            } else {
                selectOrderText.setTextColor(ContextCompat.getColor(ctx, im_text_on_brand));
            }
        } else {
            selectionMask.setVisibility(View.GONE);
            // The badge stays visible with empty text, so an unselected cell still shows the
            // hollow circle.
            selectOrderText.setVisibility(View.VISIBLE);
            selectOrderText.setText("");
            // The colour string is ARGB with alpha byte CC, so the circle's fill is white and
            // partly see-through.
            int img_placeholder = Color.parseColor("#CCFFFFFF");
            int im_text_on_brand2 = ColorRes.im_text_on_brand;
            int strokeColor;
            {
                Context ctx;
                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                    strokeColor = 0;
                } else {
                    strokeColor = ContextCompat.getColor(ctx, im_text_on_brand2);
                }
            }
            GradientDrawable emptyShape = new GradientDrawable();
            emptyShape.setShape(GradientDrawable.OVAL);
            emptyShape.setColor(img_placeholder);
            // The stroke is added only when a context supplied a colour. Its width is 1 dp
            // rounded, so density 2.0 gives 2.5, which truncates to 2 px.
            if (strokeColor != 0) {
                emptyShape.setStroke((int) (1 * mediaPickerActivity.getResources().getDisplayMetrics().density + 0.5F), strokeColor);
            }
            selectOrderText.setBackground(emptyShape);
            int im_text_on_brand3 = ColorRes.im_text_on_brand;
            Context ctx;
            if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                selectOrderText.setTextColor(Color.TRANSPARENT);
            } else {
                selectOrderText.setTextColor(ContextCompat.getColor(ctx, im_text_on_brand3));
            }
        }
        // The click carries the Uri rather than the position, so it still refers to the right item
        // if the list shifts before the tap.
        thumbnailViewHolder.itemView.setOnClickListener(new ClickDispatcher(21, mediaPickerActivity, mediaUri));
    }

    /**
     * Binds a kind 13 forward target. Scene 2 rows read title and head. Every other scene reads
     * toName and toHeadPic. The check box is set from info.selected on every bind, so recycled
     * rows never keep a stale check mark.
     */
    private final void bindRepeatSession(RecyclerView.ViewHolder h, int index) {
        SelectableUserHolder holder = (SelectableUserHolder) h;
        RepeatActivity x = (RepeatActivity) host;
        ShareTarget info = x.contacts.get(index);
        holder.checkBox.setChecked(info.selected);
        // An empty group title falls back to "群聊". Non-group rows show toName as it is.
        holder.nameView.setText(info.scene == 2 ? (info.title.length() == 0 ? "群聊" : info.title) : info.toName);
        // The head URL is read with length(), so an empty value loads the default picture resource
        // instead.
        String headUrl = info.scene == 2 ? info.head : info.toHeadPic;
        Glide.with(x)
                .load(headUrl.length() <= 0 ? Integer.valueOf(DrawableRes.userpicture) : headUrl)
                .apply(new RequestOptions()
                .transform(new RoundedCorners((int) (10 * x.getResources().getDisplayMetrics().density + 0.5F)))
                .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                .into(holder.avatarView);
        // The listener receives the ShareTarget object itself, so toggling acts on the model and
        // not on a cached position.
        holder.itemView.setOnClickListener(new ClickDispatcher(23, x, info));
    }

    /**
     * Binds a kind 14 album cell. The cell is sized to a square, the photo is loaded
     * center-cropped, and the check badge and mask appear only while the activity is in selection
     * mode. Outside selection mode both are hidden, whatever the photo's selected flag says.
     */
    private final void bindAlbumPhoto(RecyclerView.ViewHolder h, int index) {
        PhotoViewHolder holder = (PhotoViewHolder) h;
        View mask = holder.maskView;
        TextView check = holder.checkText;
        AlbumActivity x = (AlbumActivity) host;
        Photo photo = x.items.get(index);
        View view = holder.itemView;
        // The square size is applied here as well as in onCreateViewHolder, so a recycled holder
        // always takes the current value of getItemWidth.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = AlbumActivity.getItemWidth(x);
        layoutParams.height = AlbumActivity.getItemWidth(x);
        view.setLayoutParams(layoutParams);
        ((RequestBuilder) ((RequestBuilder) Glide.with(x)
                .load(photo.url)
                .placeholder(DrawableRes.userpicture))
                .centerCrop()).into(holder.photoImage);
        // Each branch sets the badge background, its text and the mask visibility, so no state
        // from a previously bound photo carries over.
        if (x.selectionMode) {
            check.setVisibility(View.VISIBLE);
            if (photo.selected) {
                check.setBackgroundResource(DrawableRes.bg_album_check);
                check.setText("✓");
                mask.setVisibility(View.VISIBLE);
            } else {
                check.setBackgroundResource(DrawableRes.bg_album_check_unselected);
                check.setText("");
                mask.setVisibility(View.GONE);
            }
        } else {
            mask.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
        }
        // The listener receives the photo, this adapter and the index as it was at bind time.
        holder.itemView.setOnClickListener(new ActionClickListener2(x, photo, this, index));
    }

    /**
     * Binds a kind 15 record taken straight from the host list. The label falls back from name to
     * remark to "-". The amount gets a sign from isIncome and is coloured with the success colour
     * for income and the danger colour otherwise.
     */
    private final void bindRedBeanRecord(RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
        RedBeanModel redBeanModel = (RedBeanModel) ((ArrayList) host).get(position);
        TextView tvAmount = recordViewHolder.tvAmount;
        // With an empty name and a remark of "签到", the row shows "签到". With both empty, it shows
        // "-".
        recordViewHolder.tvName.setText(redBeanModel.getName().length() == 0 ? (redBeanModel.getRemark().length() == 0 ? "-" : redBeanModel.getRemark()) : redBeanModel.getName());
        recordViewHolder.tvDetails.setText(redBeanModel.getDetails());
        recordViewHolder.tvTime.setText(ReportRecordModel.Companion.formatTime(redBeanModel.getCreateTime()));
        // getNumber is appended after the sign, so income with number 5 reads "+5" and spending
        // reads "-5".
        tvAmount.setText((redBeanModel.isIncome() ? "+" : "-") + redBeanModel.getNumber());
        if (redBeanModel.isIncome()) {
            int im_success = ColorRes.im_success;
            Context ctx;
            if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                tvAmount.setTextColor(Color.TRANSPARENT);
            } else {
                tvAmount.setTextColor(ContextCompat.getColor(ctx, im_success));
            }
        } else {
            int im_danger = ColorRes.im_danger;
            Context ctx;
            if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                tvAmount.setTextColor(Color.TRANSPARENT);
            } else {
                tvAmount.setTextColor(ContextCompat.getColor(ctx, im_danger));
            }
        }
    }

    /** 显示媒体条目的上传状态遮罩与文字 */
    public void setUploadStatus(MediaViewHolder mediaViewHolder, String str) {
        // Shows the upload mask with the given status text over a media cell, then posts a
        // ViewActionTask for the holder onto the progress track's message queue. The posted task
        // therefore runs on the UI thread after the current pass rather than inside this call.
        PublishDynamicActivity x = (PublishDynamicActivity) host;
        View view = mediaViewHolder.maskOverlay;
        View view2 = mediaViewHolder.progressTrack;
        view.setVisibility(View.VISIBLE);
        // An existing mask background means this holder was already styled, so the three drawables
        // are built only once per holder. The mask is black at alpha 115 of 255, about 45%, with
        // 12 dp corners. The track is white at alpha 77, about 30%, and the fill is solid white,
        // both with 2 dp corners.
        if (view.getBackground() == null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(x.dpToPx(12));
            gradientDrawable.setColor(Color.argb(115, 0, 0, 0));
            view.setBackground(gradientDrawable);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(x.dpToPx(2));
            gradientDrawable2.setColor(Color.argb(77, 255, 255, 255));
            view2.setBackground(gradientDrawable2);
            View view3 = mediaViewHolder.progressFill;
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setCornerRadius(x.dpToPx(2));
            gradientDrawable3.setColor(Color.WHITE);
            view3.setBackground(gradientDrawable3);
        }
        mediaViewHolder.percentText.setText(str);
        view2.post(new ViewActionTask(1, mediaViewHolder));
    }

    @Override
    public final int getItemCount() {
        // Each kind counts the list that its bind code indexes, so the count and the bind must
        // stay in step. Any vt outside 0 to 15 falls to the theme list.
        switch (vt) {
            case 0: return ((FollowListActivity) host).items.size();
            // The extra cell is the add tile, bound when position equals mediaItems.size(). Three
            // media items give four cells, with the tile at position 3.
            case 1: return ((PublishDynamicActivity) host).mediaItems.size() + 1;
            case 2: return ((TopicSelectorActivity) host).topicNodes.size();
            case 3: return ((VisitorListActivity) host).visitorList.size();
            case 4: return ((AtMemberDialog) host).members.size();
            case 5: return ((CardSelectActivity) host).sessions.size();
            case 6: return ((ChatSearchActivity) host).results.size();
            case 7: return ((EmojiDetailActivity) host).emojis.size();
            case 8: {
                EmojiStoreActivity storeActivity = (EmojiStoreActivity) host;
                // The row count is capped at the current page size. With 45 packages and a page
                // size of 20, only 20 rows exist, and onBindViewHolder still checks the position
                // against the list's real size.
                return Math.min(storeActivity.currentList().size(), storeActivity.currentPageSize());
            }
            case 9: return ((GlobalSearchActivity) host).rows.size();
            case 10: return ((GlobalSearchDetailActivity) host).messages.size();
            case 11: return ((ArrayList) ((ActionSheetDialog) host).container).size();
            case 12: return ((MediaPickerActivity) host).mediaUris.size();
            case 13: return ((RepeatActivity) host).contacts.size();
            case 14: return ((AlbumActivity) host).items.size();
            case 15: return ((ArrayList) host).size();
            default: return ((ThemeCenterActivity) host).themes.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only kinds 9 and 11 report per-row types, taken from each row's type field. Every other
        // kind gets the base adapter's value, so the viewType that onCreateViewHolder receives
        // matters only for those two kinds.
        switch (vt) {
            case 9: return ((GlobalSearchActivity) host).rows.get(position).type;
            case 11: return ((TextRow) ((ArrayList) ((ActionSheetDialog) host).container).get(position)).type;
            default: return super.getItemViewType(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds a holder for each kind. Layouts are inflated without attaching to the parent,
        // because RecyclerView attaches item views itself.
        switch (vt) {
            case 0: {
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.community_item_follow_row, parent, false);
                return new RowViewHolder(view);
            }
            case 1: {
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.community_item_media, parent, false);
                PublishDynamicActivity x = (PublishDynamicActivity) host;
                // Clipping to the outline trims the thumbnail and its overlays to the shape that
                // OutlineProvider kind 0 gives for this activity.
                view.setOutlineProvider(new OutlineProvider(0, x));
                view.setClipToOutline(true);
                return new MediaViewHolder(view);
            }
            case 2: {
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.community_item_topic_select, parent, false);
                return new TopicViewHolder2(view);
            }
            case 3: {
                // Visitor rows reuse the follow row layout and holder. The visitor binding hides
                // the action button it does not need.
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.community_item_follow_row, parent, false);
                return new RowViewHolder(view);
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_aite_member, parent, false);
                return new MemberViewHolder(view);
            }
            case 5: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_card_select, parent, false);
                return new MemberViewHolder2(view);
            }
            case 6: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_chat_search, parent, false);
                return new SearchResultViewHolder(view);
            }
            case 7: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_emoji_grid, parent, false);
                return new EmojiViewHolder(view);
            }
            case 8: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_emoji_package, parent, false);
                return new PackageViewHolder(view);
            }
            case 9: {
                LayoutInflater inflater = CommonUtils.inflaterFrom(parent, "parent");
                RecyclerView.ViewHolder viewHolder;
                // Kind 9 view types: 0 is a section header, 3 is a message row, and any other
                // value is a user or team row. A row of type 5 would therefore get the user
                // layout.
                if (viewType != 0) {
                    if (viewType != 3) {
                        View view = inflater.inflate(LayoutRes.item_global_user, parent, false);
                        viewHolder = new ContactItemViewHolder(view);
                    } else {
                        View view = inflater.inflate(LayoutRes.item_global_im, parent, false);
                        viewHolder = new MessageItemViewHolder(view);
                    }
                } else {
                    View view = inflater.inflate(LayoutRes.item_global_header, parent, false);
                    viewHolder = new SectionHeaderViewHolder(view);
                }
                return viewHolder;
            }
            case 10: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_global_im, parent, false);
                return new ContactViewHolder(view);
            }
            case 11: {
                LayoutInflater inflater = CommonUtils.inflaterFrom(parent, "parent");
                RecyclerView.ViewHolder viewHolder;
                // Kind 11 view types: 0 inflates the header layout, 2 builds a bare TextView in
                // code, and any other value inflates the read user layout.
                if (viewType != 0) {
                    if (viewType != 2) {
                        View view = inflater.inflate(LayoutRes.item_read_user, parent, false);
                        viewHolder = new UserStateViewHolder(view);
                    } else {
                        Context context = parent.getContext();
                        // This plain row is built in code rather than inflated. Its size, gravity,
                        // text size and colour are all set here, once per holder.
                        TextView view = new TextView(context);
                        // 44 dp rounded to pixels, for example 44 × 2.75 + 0.5 = 121.5, which
                        // becomes 121 px.
                        int height = (int) (44 * ((ActionSheetDialog) host).getContext().getResources().getDisplayMetrics().density + 0.5F);
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        view.setGravity(Gravity.CENTER);
                        view.setTextSize(13.0F);
                        int im_text_tertiary = ColorRes.im_text_tertiary;
                        Context ctx;
                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                            view.setTextColor(Color.TRANSPARENT);
                        } else {
                            view.setTextColor(ContextCompat.getColor(ctx, im_text_tertiary));
                        }
                        viewHolder = new TextViewHolder(view);
                    }
                } else {
                    View view = inflater.inflate(LayoutRes.item_read_header, parent, false);
                    viewHolder = new ViewCastHolder(view);
                }
                return viewHolder;
            }
            case 12: {
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.item_media_picker, parent, false);
                return new ThumbnailViewHolder(view);
            }
            case 13: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_repeat_session, parent, false);
                return new SelectableUserHolder(view);
            }
            case 14: {
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.item_album_photo, parent, false);
                // The square size is applied at creation with FrameLayout parameters, and
                // bindAlbumPhoto sets it again on every bind.
                int itemWidth = AlbumActivity.getItemWidth((AlbumActivity) host);
                view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
                return new PhotoViewHolder(view);
            }
            case 15: {
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.item_redbean_record, parent, false);
                return new RecordViewHolder(view);
            }
            default: {
                // The theme layout is used for every vt without its own case, matching the default
                // branches in getItemCount and onBindViewHolder.
                View view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.item_theme, parent, false);
                return new ThemeViewHolder(view);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Binds a row for the current kind. Each case sets every view it uses, including
        // visibility, because holders are recycled between rows of the same kind.
        switch (vt) {
            case 0: { // 关注列表
                RowViewHolder r = (RowViewHolder) h;
                ImageView ivAvatar = r.avatar;
                TextView tvDesc = r.subText;
                TextView tvName = r.nameText;
                TextView tvAction = r.actionButton;
                FollowListActivity x = (FollowListActivity) host;
                Map f = (Map) x.items.get(position);
                // List type 2 reads each map as a topic, using pic, title and topicNumber. Every
                // other list type reads it as a user.
                if (x.listType == 2) {
                    Glide.with(x).load(FollowListActivity.getStringParam(x, f, "pic")).into(ivAvatar);
                    tvName.setText(FollowListActivity.getStringParam(x, f, "title"));
                    // A topicNumber of 12 shows "12动态". Both the topic and user branches label the
                    // action "已关注" only when isFollowed equals 1.
                    tvDesc.setText(FollowListActivity.getIntParam(x, f, "topicNumber") + "动态");
                    int is = FollowListActivity.getIntParam(x, f, "isFollowed");
                    tvAction.setText(is == 1 ? "已关注" : "关注");
                    tvAction.setOnClickListener(new MarkupSpan(0, x, f));
                } else {
                    // User avatars go through the shared helper, while topic pictures load
                    // directly with Glide and no fallback.
                    UiHelper.loadDefaultAvatar(ivAvatar, FollowListActivity.getStringParam(x, f, "avatar"));
                    String name = FollowListActivity.getStringParam(x, f, "nickName");
                    // An empty nickName falls back to userName.
                    tvName.setText(name.isEmpty() ? FollowListActivity.getStringParam(x, f, "userName") : name);
                    int hd = FollowListActivity.getIntParam(x, f, "hasDynamic");
                    tvDesc.setText(hd == 1 ? "有公开动态" : "暂无动态");
                    int is = FollowListActivity.getIntParam(x, f, "isFollowed");
                    tvAction.setText(is == 1 ? "已关注" : "关注");
                    tvAction.setOnClickListener(new MarkupSpan(1, x, f));
                }
                // Codes 0 and 1 separate the topic and user follow buttons. Code 2 handles a tap
                // on the row itself, and all three carry the same map.
                r.itemView.setOnClickListener(new MarkupSpan(2, x, f));
                break;
            }
            case 1: { // 发布动态的媒体格子，末尾一格为添加按钮
                MediaViewHolder x = (MediaViewHolder) h;
                View viewRemoveBadge = x.removeButton;
                View findViewById = x.maskOverlay;
                View viewPlayIcon = x.playBox;
                ImageView ivAddMediaPlus = x.addPlus;
                ImageView ivThumb = x.thumb;
                PublishDynamicActivity x2 = (PublishDynamicActivity) host;
                int n = x2.mediaItemWidth;
                ArrayList items = x2.mediaItems;
                // The height is set to mediaItemWidth only when that width is positive. Otherwise
                // the inflated height stays, and the width is always left to the layout.
                if (n > 0) {
                    View view = x.itemView;
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = x2.mediaItemWidth;
                    view.setLayoutParams(layoutParams);
                }
                // The add tile. Clearing Glide first cancels any load still aimed at this recycled
                // thumbnail, so an old image cannot land on the tile. The tile then hides the play
                // icon, mask and remove badge and draws its own rounded, outlined background.
                if (position == items.size()) {
                    Glide.with(x2).clear(ivThumb);
                    ivThumb.setImageDrawable(null);
                    ivThumb.setVisibility(View.INVISIBLE);
                    ivAddMediaPlus.setVisibility(View.VISIBLE);
                    x.itemView.findViewById(R.id.tvAddMedia).setVisibility(View.VISIBLE);
                    {
                        int im_text_placeholder = ColorRes.im_text_placeholder;
                        Context ctx;
                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                            ivAddMediaPlus.setColorFilter(Color.TRANSPARENT);
                        } else {
                            ivAddMediaPlus.setColorFilter(ContextCompat.getColor(ctx, im_text_placeholder));
                        }
                    }
                    viewPlayIcon.setVisibility(View.GONE);
                    findViewById.setVisibility(View.GONE);
                    viewRemoveBadge.setVisibility(View.GONE);
                    View view = x.itemView;
                    {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(x2.dpToPx(12));
                        {
                            int fillColor;
                            // Dark mode takes the fill and stroke colours from resources, while
                            // light mode uses fixed hex colours.
                            if (ThemeManager.isDarkMode()) {
                                int im_input_field = ColorRes.im_input_field;
                                Context ctx;
                                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                                    fillColor = 0;
                                } else {
                                    fillColor = ContextCompat.getColor(ctx, im_input_field);
                                }
                            } else {
                                fillColor = Color.parseColor("#F6F7FB");
                            }
                            gradientDrawable.setColor(fillColor);
                        }
                        {
                            int strokeWidth = x2.dpToPx(1);
                            int strokeColor;
                            if (ThemeManager.isDarkMode()) {
                                int im_divider_strong = ColorRes.im_divider_strong;
                                Context ctx;
                                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                                    strokeColor = 0;
                                } else {
                                    strokeColor = ContextCompat.getColor(ctx, im_divider_strong);
                                }
                            } else {
                                strokeColor = Color.parseColor("#E6E8EE");
                            }
                            gradientDrawable.setStroke(strokeWidth, strokeColor);
                        }
                        view.setBackground(gradientDrawable);
                    }
                    // Tapping the add tile builds its listener from this adapter rather than from
                    // a media item.
                    x.itemView.setOnClickListener(new ActivityFinishClickListener(2, this));
                } else {
                    // A media cell. The background is set to null to drop any add tile background
                    // a recycled holder may still carry.
                    PublishMediaItem item2 = (PublishMediaItem) items.get(position);
                    ivThumb.setVisibility(View.VISIBLE);
                    ivAddMediaPlus.setVisibility(View.GONE);
                    x.itemView.findViewById(R.id.tvAddMedia).setVisibility(View.GONE);
                    x.itemView.setBackground(null);
                    String uploadedUrl = item2.uploadedUrl;
                    // The uploaded URL wins once it exists. Until then the local Uri string is
                    // shown.
                    String value2 = uploadedUrl == null ? item2.localUri : uploadedUrl;
                    Glide.with(x2).load(value2).into(ivThumb);
                    viewRemoveBadge.setVisibility(View.VISIBLE);
                    // The remove badge is given the holder rather than a position, so the position
                    // can be read when the tap happens.
                    viewRemoveBadge.setOnClickListener(new ClickDispatcher(2, x2, x));
                    // The play icon appears only for a video whose status is 2.
                    viewPlayIcon.setVisibility(item2.isVideo && item2.status == 2 ? View.VISIBLE : View.GONE);
                    // Status 0 shows "等待中", status 1 shows the uploading text, and status 3 shows
                    // "失败", each through setUploadStatus. Any other status, including 2, hides the
                    // mask.
                    int i3 = item2.status;
                    if (i3 != 0) {
                        if (i3 != 1) {
                            if (i3 != 3) {
                                findViewById.setVisibility(View.GONE);
                            } else {
                                setUploadStatus(x, "失败");
                            }
                        } else {
                            setUploadStatus(x, "上传中 " + (int) (0.0F * 100) + "%");
                        }
                    } else {
                        setUploadStatus(x, "等待中");
                    }
                    x.itemView.setOnClickListener(new ClickDispatcher(3, item2, x2));
                }
                break;
            }
            case 2: { // 话题选择
                TopicViewHolder2 x = (TopicViewHolder2) h;
                TopicSelectorActivity x3 = (TopicSelectorActivity) host;
                TopicModel topicModel2 = (TopicModel) x3.topicNodes.get(position);
                x.titleView.setText(topicModel2.getTitle());
                x.describeView.setText(topicModel2.getDescribe());
                {
                    // A row counts as selected when its topic id equals the activity's
                    // selectedTopicId, so only the one matching row shows the filled heart.
                    int selected = topicModel2.getTopicId() == x3.selectedTopicId ? 1 : 0;
                    x.checkIcon.setImageResource(selected != 0 ? DrawableRes.community_ic_heart_fill : DrawableRes.community_ic_heart);
                }
                // The listener gets this adapter along with the topic, so the tap can refresh the
                // list after selectedTopicId changes.
                x.rowLayout.setOnClickListener(new MultiClickListener(x3, topicModel2, this, 1));
                break;
            }
            case 3: { // 访客列表
                RowViewHolder x = (RowViewHolder) h;
                VisitorListActivity x4 = (VisitorListActivity) host;
                VisitorModel visitorModel = (VisitorModel) x4.visitorList.get(position);
                UiHelper.loadDefaultAvatar(x.avatar, visitorModel.getAvatar());
                x.nameText.setText(visitorModel.getNickName());
                // The subtitle joins the visit time and count. A time of "10:30" with count 3
                // reads "10:30 · 来访 3 次".
                x.subText.setText(visitorModel.getVisitTime() + " · 来访 " + visitorModel.getVisitCount() + " 次");
                x.actionButton.setVisibility(View.GONE);
                x.itemView.setOnClickListener(new ClickDispatcher(6, x4, visitorModel));
                break;
            }
            case 4: { // @成员选择
                MemberViewHolder memberViewHolder = (MemberViewHolder) h;
                TextView name_1 = memberViewHolder.name;
                ImageView ivAvatar = memberViewHolder.avatar;
                ImageView check = memberViewHolder.check;
                AtMemberDialog atMemberDialog = (AtMemberDialog) host;
                TeamUserModel member = (TeamUserModel) atMemberDialog.members.get(position);
                String r = member.userName;
                String avatar = member.avatar;
                boolean selected;
                // Selection is keyed by userName. The "所有人" row counts as selected exactly when
                // multiSelect is true, and every other member is selected only when its userName
                // is in selectedIds.
                if (r.equals("所有人")) {
                    selected = atMemberDialog.multiSelect;
                } else {
                    selected = atMemberDialog.selectedIds.contains(r);
                }
                // 多选模式下除“所有人”外的成员置灰
                boolean enabled;
                if (!member.userName.equals("所有人") && atMemberDialog.multiSelect) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                boolean isAll = r.equals("所有人");
                // The "所有人" row shows its own avatar view and skips the network load, while member
                // rows load their avatars with 10 dp corners.
                memberViewHolder.allAvatar.setVisibility(isAll ? View.VISIBLE : View.GONE);
                ivAvatar.setVisibility(isAll ? View.GONE : View.VISIBLE);
                if (!isAll) {
                    Glide.with(atMemberDialog.getContext())
                            .load(avatar.length() <= 0 ? Integer.valueOf(DrawableRes.userpicture) : avatar)
                            .apply(new RequestOptions()
                            .transform(new RoundedCorners(AtMemberDialog.dpToPx(atMemberDialog, 10)))
                            .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                            .into(ivAvatar);
                }
                name_1.setText(r);
                {
                    int nameColor;
                    // Selected wins over enabled: a selected member is blue even when dimmed, an
                    // enabled member uses the primary text colour, and the rest use the tertiary
                    // colour.
                    if (selected) {
                        nameColor = Color.parseColor("#007AFF");
                    } else if (enabled) {
                        int im_text_primary = ColorRes.im_text_primary;
                        Context ctx;
                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                            nameColor = 0;
                        } else {
                            nameColor = ContextCompat.getColor(ctx, im_text_primary);
                        }
                    } else {
                        int im_text_tertiary = ColorRes.im_text_tertiary;
                        Context ctx;
                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                            nameColor = 0;
                        } else {
                            nameColor = ContextCompat.getColor(ctx, im_text_tertiary);
                        }
                    }
                    name_1.setTextColor(nameColor);
                }
                // Disabled rows are dimmed to 45% opacity. They still get a click listener.
                memberViewHolder.itemView.setAlpha(enabled ? 1.0F : 0.45F);
                {
                    int backgroundColor;
                    if (selected) {
                        int im_surface_alt = ColorRes.im_surface_alt;
                        Context ctx;
                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                            backgroundColor = 0;
                        } else {
                            backgroundColor = ContextCompat.getColor(ctx, im_surface_alt);
                        }
                    } else {
                        int im_surface = ColorRes.im_surface;
                        Context ctx;
                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                            backgroundColor = 0;
                        } else {
                            backgroundColor = ContextCompat.getColor(ctx, im_surface);
                        }
                    }
                    memberViewHolder.itemView.setBackgroundColor(backgroundColor);
                }
                {
                    // The check mark is a 22 dp circle. When selected it is filled blue with a
                    // white tick. Otherwise it is transparent with a 1 dp divider-coloured ring
                    // and no image.
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setShape(GradientDrawable.OVAL);
                    gradientDrawable2.setSize(AtMemberDialog.dpToPx(atMemberDialog, 22), AtMemberDialog.dpToPx(atMemberDialog, 22));
                    if (selected) {
                        gradientDrawable2.setColor(Color.parseColor("#007AFF"));
                        gradientDrawable2.setStroke(0, 0);
                        check.setImageResource(DrawableRes.ic_check_white);
                    } else {
                        gradientDrawable2.setColor(Color.TRANSPARENT);
                        int strokeWidth = AtMemberDialog.dpToPx(atMemberDialog, 1);
                        int im_divider_strong = ColorRes.im_divider_strong;
                        int strokeColor;
                        Context ctx;
                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                            strokeColor = 0;
                        } else {
                            strokeColor = ContextCompat.getColor(ctx, im_divider_strong);
                        }
                        gradientDrawable2.setStroke(strokeWidth, strokeColor);
                        check.setImageDrawable(null);
                    }
                    check.setBackground(gradientDrawable2);
                }
                // The click passes the member model, so the dialog can update selectedIds or
                // multiSelect by name.
                memberViewHolder.itemView.setOnClickListener(new ClickDispatcher(12, atMemberDialog, member));
                break;
            }
            case 5: { // 名片选择
                MemberViewHolder2 memberViewHolder2 = (MemberViewHolder2) h;
                TextView sub = memberViewHolder2.subView;
                CardSelectActivity x5 = (CardSelectActivity) host;
                CardEntry cardEntry2 = x5.sessions.get(position);
                String value2 = cardEntry2.avatar;
                memberViewHolder2.nameView.setText(cardEntry2.name);
                String subtitle = cardEntry2.sub;
                // An empty subtitle removes its view with GONE, so the name can take the freed
                // space.
                if (subtitle.length() > 0) {
                    sub.setVisibility(View.VISIBLE);
                    sub.setText(subtitle);
                } else {
                    sub.setVisibility(View.GONE);
                }
                // The me marker shows only for the entry flagged as the current user.
                memberViewHolder2.meView.setVisibility(cardEntry2.isSelf ? View.VISIBLE : View.GONE);
                Glide.with(x5)
                        .load(value2.length() <= 0 ? Integer.valueOf(DrawableRes.userpicture) : value2)
                        .apply(new RequestOptions()
                        .transform(new RoundedCorners((int) (10 * x5.getResources().getDisplayMetrics().density + 0.5F)))
                        .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                        .into(memberViewHolder2.avatarView);
                // The listener carries the CardEntry for the tapped row.
                memberViewHolder2.itemView.setOnClickListener(new ClickDispatcher(13, x5, cardEntry2));
                break;
            }
            case 6: { // 聊天记录搜索
                SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) h;
                ImageView ivThumb = searchResultViewHolder.ivThumb;
                TextView tvGroup = searchResultViewHolder.tvGroup;
                ChatSearchActivity x6 = (ChatSearchActivity) host;
                SearchModel searchModel = (SearchModel) x6.results.get(position);
                EditText editText = x6.keywordInput;
                // The keyword is read from the input box each time a row binds, so highlighting
                // follows the current text rather than the text used when the results were
                // fetched.
                String keywordPlain = CommonUtils.getTrimmedText(editText);
                searchResultViewHolder.tvName.setText(searchModel.fname.length() == 0 ? "未知联系人" : searchModel.fname);
                TextView tvTime = searchResultViewHolder.tvTime;
                String value1;
                // A numeric createTime is treated as an epoch timestamp. Fractions are cut off by
                // the long cast, and values of 0 or less fall through to the text branch. Text
                // that is not numeric keeps only the part before its first space, and an empty
                // createTime shows nothing.
                if (searchModel.createTime.length() != 0) {
                    Double p = StringsKt.toDoubleOrNull(searchModel.createTime);
                    Long value3;
                    if (p != null) {
                        value3 = (long) p.doubleValue();
                    } else {
                        value3 = null;
                    }
                    if (value3 != null && value3 > 0L) {
                        // 毫秒时间戳换算为秒
                        Long time = value3.longValue() > 1000000000000L ? Long.valueOf(value3.longValue() / 1000) : value3;
                        Calendar calendar = Calendar.getInstance();
                        // The seconds are multiplied back to milliseconds for Calendar. Fields 1,
                        // 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and MONTH counts from zero,
                        // hence the +1.
                        calendar.setTimeInMillis(1000 * time);
                        Object[] values = new Object[]{
                                calendar.get(1),
                                calendar.get(2) + 1,
                                calendar.get(5)
                        };
                        // Formats the date in the device's time zone and default locale as a
                        // four-digit year and two-digit month and day.
                        value1 = String.format("%04d-%02d-%02d", Arrays.copyOf(values, 3));
                    } else {
                        value1 = CollectionsKt.firstOrNull(StringsKt.split(searchModel.createTime, new String[]{" "}, false, 0));
                        if (value1 == null) {
                            value1 = "";
                        }
                    }
                } else {
                    value1 = "";
                }
                tvTime.setText(value1);
                {
                    // The group label falls back from sname to groupName to sessionName. It is
                    // shown with the "群聊：" prefix only when one of them is non-empty.
                    String groupLabel = searchModel.sname;
                    if (groupLabel.length() == 0) {
                        groupLabel = searchModel.groupName;
                        if (groupLabel.length() == 0) {
                            groupLabel = searchModel.sessionName;
                        }
                    }
                    if (groupLabel.length() > 0) {
                        tvGroup.setVisibility(View.VISIBLE);
                        tvGroup.setText("群聊：".concat(groupLabel));
                    } else {
                        tvGroup.setVisibility(View.GONE);
                    }
                }
                {
                    TextView tvContent = searchResultViewHolder.tvContent;
                    Map map = searchModel.parsed;
                    String previewText;
                    // The preview text depends on subType. Types 2, 3, 5 and 6 use a bracketed
                    // label plus the file name, and 7 uses the quoted text. 8 shows a voice
                    // duration, 9 a fixed label, 10 a card, 11 a location, and 13 and 14 a call
                    // summary. Any other type uses the raw body.
                    switch (searchModel.subType) {
                        case 2: {
                            String fileName = searchModel.fileName;
                            // An empty file name still keeps the label and its trailing space,
                            // giving "[图片] ".
                            previewText = "[图片] " + String.valueOf(fileName.length() == 0 ? "" : fileName);
                            break;
                        }
                        case 3: {
                            String fileName = searchModel.fileName;
                            previewText = "[文件] " + String.valueOf(fileName.length() == 0 ? "" : fileName);
                            break;
                        }
                        case 5: {
                            String fileName = searchModel.fileName;
                            previewText = "[视频] " + String.valueOf(fileName.length() == 0 ? "" : fileName);
                            break;
                        }
                        case 6: {
                            String fileName = searchModel.fileName;
                            previewText = "[音频] " + String.valueOf(fileName.length() == 0 ? "" : fileName);
                            break;
                        }
                        case 7: {
                            // A replyMsg entry puts the quoted text first, so "ok" becomes "ok
                            // [引用]". Without one, the preview is just the label.
                            Object reply = map.get("replyMsg");
                            if (reply != null) {
                                String replyText = reply.toString();
                                if (replyText != null) {
                                    previewText = replyText.concat(" [引用]");
                                    break;
                                }
                            }
                            previewText = "[引用]";
                            break;
                        }
                        case 8: {
                            // Negative durations are clamped to 0 and then shown as minutes and
                            // seconds. 75 gives "[语音] 01:15", and since minutes are never wrapped
                            // into hours, 3600 gives "60:00".
                            int value9 = searchModel.duration;
                            if (value9 < 0) {
                                value9 = 0;
                            }
                            previewText = "[语音] ".concat(String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(value9 / 60), Integer.valueOf(value9 % 60)}, 2)));
                            break;
                        }
                        case 9:
                            previewText = "[表情]";
                            break;
                        case 10: {
                            Object builtText = map.get("cardType");
                            // Only a cardType of exactly "group" is treated as a group card.
                            // memberCount counts only when it is a Number, so a count stored as a
                            // string is ignored. A group named "Team" with 8 members reads "[群名片]
                            // Team（8人）".
                            if ("group".equals(builtText != null ? builtText.toString() : null)) {
                                Object groupNameObj = map.get("groupName");
                                String groupName = groupNameObj != null ? groupNameObj.toString() : null;
                                if (groupName == null) {
                                    groupName = "";
                                }
                                Object memberCountObj = map.get("memberCount");
                                Number number = memberCountObj instanceof Number ? (Number) memberCountObj : null;
                                int memberCount = number != null ? number.intValue() : 0;
                                if (groupName.length() == 0) {
                                    previewText = "[群名片]";
                                } else if (memberCount > 0) {
                                    previewText = "[群名片] " + groupName + "（" + memberCount + "人）";
                                } else {
                                    previewText = "[群名片] ".concat(groupName);
                                }
                                break;
                            }
                            // A personal card shows nickName, falling back to userName, and shows
                            // only the label when both are empty.
                            Object nickObj = map.get("nickName");
                            String next = nickObj != null ? nickObj.toString() : null;
                            if (next == null) {
                                next = "";
                            }
                            if (next.length() == 0) {
                                Object userObj = map.get("userName");
                                next = userObj != null ? userObj.toString() : null;
                                if (next == null) {
                                    next = "";
                                }
                            }
                            if (next.length() == 0) {
                                previewText = "[个人名片]";
                            } else {
                                previewText = "[个人名片] ".concat(next);
                            }
                            break;
                        }
                        case 11: {
                            Object nameObj = map.get("name");
                            String placeName = nameObj != null ? nameObj.toString() : null;
                            if (placeName == null) {
                                placeName = "";
                            }
                            Object addressObj = map.get("address");
                            String address = addressObj != null ? addressObj.toString() : null;
                            if (address == null) {
                                address = "";
                            }
                            // Location text uses whichever of name and address exist, joined by a
                            // space when both do.
                            if (placeName.length() > 0 && address.length() > 0) {
                                previewText = "[位置] " + placeName + " " + address;
                            } else if (placeName.length() > 0) {
                                previewText = "[位置] ".concat(placeName);
                            } else if (address.length() > 0) {
                                previewText = "[位置] ".concat(address);
                            } else {
                                previewText = "[位置]";
                            }
                            break;
                        }
                        case 13:
                            // Types 13 and 14 share one summary builder and differ only in the
                            // boolean argument passed to it.
                            previewText = ChatSearchActivity.buildCallSummary(map, false);
                            break;
                        case 14:
                            previewText = ChatSearchActivity.buildCallSummary(map, true);
                            break;
                        default:
                            previewText = searchModel.body;
                            break;
                    }
                    SpannableString searchContent = new SpannableString(previewText);
                    // Matching ignores case by lowercasing both strings with Locale.ROOT, and the
                    // spans are placed at the offsets found in the lowercased copy. Each search
                    // resumes after the end of the previous match, so "aa" in "aaaa" highlights
                    // offsets 0 and 2 and never overlaps.
                    if (keywordPlain.length() != 0) {
                        String lowerText = previewText.toLowerCase(Locale.ROOT);
                        String lowerKeyword = keywordPlain.toLowerCase(Locale.ROOT);
                        // 逐个高亮关键字出现的位置
                        for (int index1 = lowerText.indexOf(lowerKeyword); index1 >= 0;
                             index1 = lowerText.indexOf(lowerKeyword, lowerKeyword.length() + index1)) {
                            int im_create_topic_accent = ThemeManager.getPrimaryColor();
                            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
                            // either edge of a match is not coloured. Each match gets both the
                            // primary colour and bold.
                            searchContent.setSpan(new ForegroundColorSpan(im_create_topic_accent), index1, lowerKeyword.length() + index1, 33);
                            searchContent.setSpan(new StyleSpan(Typeface.BOLD), index1, lowerKeyword.length() + index1, 33);
                        }
                    }
                    tvContent.setText(searchContent);
                }
                {
                    // The thumbnail comes from url for images and videos, from groupAvatar or
                    // avatar for cards depending on cardType, and from snapshotUrl for locations.
                    // Every other type leaves it empty, which hides the view.
                    String thumbUrl = "";
                    switch (searchModel.subType) {
                        case 2:
                        case 5: {
                            thumbUrl = searchModel.url;
                            break;
                        }
                        case 10: {
                            Object obj16 = searchModel.parsed.get("cardType");
                            String cardType = obj16 != null ? obj16.toString() : null;
                            if ((cardType == null ? "" : cardType).equals("group")) {
                                Object obj17 = searchModel.parsed.get("groupAvatar");
                                String groupAvatar = obj17 != null ? obj17.toString() : null;
                                if (groupAvatar != null) {
                                    thumbUrl = groupAvatar;
                                }
                            } else {
                                Object obj17 = searchModel.parsed.get("avatar");
                                String cardAvatar = obj17 != null ? obj17.toString() : null;
                                if (cardAvatar != null) {
                                    thumbUrl = cardAvatar;
                                }
                            }
                            break;
                        }
                        case 11: {
                            Object snapshot = searchModel.parsed.get("snapshotUrl");
                            String snapshotUrl = snapshot != null ? snapshot.toString() : null;
                            if (snapshotUrl != null) {
                                thumbUrl = snapshotUrl;
                            }
                            break;
                        }
                    }
                    // The view is shown or hidden on every bind, so a recycled row never keeps an
                    // old thumbnail's visibility.
                    if (thumbUrl.length() > 0) {
                        ivThumb.setVisibility(View.VISIBLE);
                        Glide.with(x6).load(thumbUrl)
                                .apply(new RequestOptions()
                                .transform(new RoundedCorners(x6.dpToPx(10)))
                                .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                                .into(ivThumb);
                    } else {
                        ivThumb.setVisibility(View.GONE);
                    }
                }
                // The sender avatar falls back to the default picture when its URL is empty. It
                // uses the same 10 dp corner transform as the thumbnail.
                Glide.with(x6)
                        .load(searchModel.avatar.length() > 0 ? searchModel.avatar : Integer.valueOf(DrawableRes.userpicture))
                        .apply(new RequestOptions()
                        .transform(new RoundedCorners(x6.dpToPx(10)))
                        .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                        .into(searchResultViewHolder.ivAvatar);
                searchResultViewHolder.itemView.setOnClickListener(new ClickDispatcher(16, x6, searchModel));
                break;
            }
            case 7: { // 表情包详情
                // Emoji cells only load the image and attach a click that carries the EmojiInfo.
                EmojiViewHolder emojiViewHolder = (EmojiViewHolder) h;
                EmojiDetailActivity x7 = (EmojiDetailActivity) host;
                EmojiInfo emojiInfo2 = (EmojiInfo) x7.emojis.get(position);
                Glide.with(x7).load(emojiInfo2.imgUrl).into(emojiViewHolder.image);
                emojiViewHolder.itemView.setOnClickListener(new ClickDispatcher(18, x7, emojiInfo2));
                break;
            }
            case 8: { // 表情商店
                // Binds an emoji package row. The position is checked against the live list,
                // because getItemCount caps it by page size and the list may have shrunk. A row
                // past the end binds nothing. The labeled block picks one of four button states,
                // then the preview area and the row click are set up.
                PackageViewHolder holder_3 = (PackageViewHolder) h;
                View loadingBar = holder_3.loadingBar;
                View retryView = holder_3.retryView;
                ViewGroup previewContainer = holder_3.previewLayout;
                TextView actionButton = holder_3.actionView;
                EmojiStoreActivity x8 = (EmojiStoreActivity) host;
                HashMap packageItems2 = x8.packageItems;
                List currentList = x8.currentList();
                if (position < currentList.size()) {
                    EmojiPackage packageInfo = (EmojiPackage) currentList.get(position);
                    long packageId = packageInfo.id;
                    holder_3.nameView.setText(packageInfo.name);
                    holder_3.descView.setText(packageInfo.desc);
                    holder_3.vipBadgeView.setVisibility(packageInfo.packageType == 2 ? View.VISIBLE : View.GONE);
                    actionState:
                    {
                        // On tab 1 every package gets an enabled remove button, whether or not it
                        // is owned.
                        if (x8.tabIndex == 1) {
                            actionButton.setEnabled(true);
                            actionButton.setText("移除");
                            actionButton.setBackgroundResource(DrawableRes.bg_emoji_added_btn);
                            {
                                int im_danger = ColorRes.im_danger;
                                Context ctx;
                                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                                    actionButton.setTextColor(Color.TRANSPARENT);
                                } else {
                                    actionButton.setTextColor(ContextCompat.getColor(ctx, im_danger));
                                }
                            }
                            actionButton.setOnClickListener(new EmojiStoreItemClickListener(x8, packageInfo, 1));
                        } else if (x8.hasPackage(packageId) || x8.pendingIds.contains(packageId)) {
                            actionButton.setText("已添加");
                            actionButton.setBackgroundResource(DrawableRes.bg_emoji_added_btn);
                            {
                                int im_text_tertiary = ColorRes.im_text_tertiary;
                                Context ctx;
                                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                                    actionButton.setTextColor(Color.TRANSPARENT);
                                } else {
                                    actionButton.setTextColor(ContextCompat.getColor(ctx, im_text_tertiary));
                                }
                            }
                            actionButton.setEnabled(false);
                            actionButton.setOnClickListener(null);
                        } else {
                            if (x8.tabIndex == 2) {
                                // 会员表情包：非有效会员时引导开通
                                ZLUserModel user = ZLUserModel.Companion.shared();
                                // On tab 2, a user needs both VIP flags set. Missing either one
                                // turns the button into "开通", and break actionState skips the add
                                // state below.
                                if (!user.getVipEnabled() || !user.getVipActive()) {
                                    actionButton.setText("开通");
                                    actionButton.setBackgroundResource(DrawableRes.bg_emoji_vip_btn);
                                    {
                                        int im_text_on_brand2 = ColorRes.im_text_on_brand;
                                        Context ctx;
                                        if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                                            actionButton.setTextColor(Color.TRANSPARENT);
                                        } else {
                                            actionButton.setTextColor(ContextCompat.getColor(ctx, im_text_on_brand2));
                                        }
                                    }
                                    actionButton.setEnabled(true);
                                    actionButton.setOnClickListener(new EmojiStoreToolbarClickListener(x8, 2)); // 2 opens the VIP page
                                    break actionState;
                                }
                            }
                            // The default state: an enabled add button that sends the package to
                            // the store listener under code 2.
                            actionButton.setText("添加");
                            actionButton.setBackgroundResource(DrawableRes.bg_emoji_add_btn);
                            {
                                int im_text_on_brand3 = ColorRes.im_text_on_brand;
                                Context ctx;
                                if ((ctx = ChatUtils.appContext) == null && ((ctx = IMApplication.instance) == null)) {
                                    actionButton.setTextColor(Color.TRANSPARENT);
                                } else {
                                    actionButton.setTextColor(ContextCompat.getColor(ctx, im_text_on_brand3));
                                }
                            }
                            actionButton.setEnabled(true);
                            actionButton.setOnClickListener(new EmojiStoreItemClickListener(x8, packageInfo, 2));
                        }
                    }
                    {
                        // packageId is boxed to a Long for the map lookup, so the map must be
                        // keyed by Long values. Cached items are drawn at once, a failed id shows
                        // the retry view with code 0, and otherwise the row shows the loading bar
                        // and requests the items.
                        List list7 = (List) packageItems2.get(packageId);
                        if (list7 != null) {
                            x8.showPreviewIcons(holder_3, list7);
                        } else if (x8.failedIds.contains(packageId)) {
                            previewContainer.removeAllViews();
                            loadingBar.setVisibility(View.GONE);
                            retryView.setVisibility(View.VISIBLE);
                            retryView.setOnClickListener(new EmojiStoreItemClickListener(x8, packageInfo, 0));
                        } else {
                            previewContainer.removeAllViews();
                            retryView.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            // The callback keeps this holder and the package. It runs at once if
                            // items are already cached, or later through ResponseParser once
                            // loadPackageItems answers.
                            CreateGroupCallback cb = new CreateGroupCallback(x8, holder_3, packageInfo, 2);
                            List list8 = (List) packageItems2.get(packageId);
                            if (list8 != null) {
                                cb.invoke(list8);
                            } else {
                                x8.loadPackageItems(packageId, 0, new ResponseParser(0, cb));
                            }
                        }
                        // A tap on the whole row goes to the store listener under code 3, separate
                        // from the action button's code.
                        holder_3.itemView.setOnClickListener(new EmojiStoreItemClickListener(x8, packageInfo, 3));
                    }
                }
                break;
            }
            case 9: { // 全局搜索
                GlobalSearchActivity x9 = (GlobalSearchActivity) host;
                // The holder class decides the branch, so header, contact and message rows read
                // different fields of the same ContactRow.
                ContactRow row1 = x9.rows.get(position);
                if (h instanceof SectionHeaderViewHolder) {
                    GroupSection groupSection = x9.searchGroups.get(row1.groupIdx);
                    String type1 = groupSection.type;
                    // The header counts the match list for its section type: "friend" and "team"
                    // have their own lists, and any other type uses otherMatches.
                    int size = (type1.equals("friend") ? x9.friendMatches : type1.equals("team") ? x9.teamMatches : x9.otherMatches).size();
                    SectionHeaderViewHolder header = (SectionHeaderViewHolder) h;
                    View tvMore = header.moreView;
                    header.titleView.setText(groupSection.title);
                    // The more link appears only when a section has more than three matches and is
                    // not expanded. Five friend matches in a collapsed section show it, and its
                    // tap passes the section to ClickDispatcher under code 19.
                    if (size > 3 && !groupSection.expanded) {
                        tvMore.setVisibility(View.VISIBLE);
                        tvMore.setOnClickListener(new ClickDispatcher(19, groupSection, x9));
                    } else {
                        tvMore.setVisibility(View.GONE);
                    }
                } else if (h instanceof ContactItemViewHolder) {
                    FriendInfo friend = row1.friend;
                    TeamInfo team2 = row1.team;
                    String displayName;
                    // A friend wins over a team when both are present. With neither, the name and
                    // avatar are empty, and the default picture loads.
                    if (friend != null) {
                        displayName = friend.userName;
                    } else {
                        displayName = team2 != null ? team2.title : null;
                        if (displayName == null) {
                            displayName = "";
                        }
                    }
                    String avatarUrl = "";
                    if (friend != null) {
                        avatarUrl = friend.avatar;
                    } else {
                        String teamHead = team2 != null ? team2.head : null;
                        if (teamHead != null) {
                            avatarUrl = teamHead;
                        }
                    }
                    ContactItemViewHolder contactHolder = (ContactItemViewHolder) h;
                    contactHolder.name.setText(GlobalSearchActivity.highlightKeyword(x9, displayName));
                    Glide.with(x9)
                            .load(avatarUrl.length() == 0 ? Integer.valueOf(DrawableRes.userpicture) : avatarUrl)
                            .apply(new RequestOptions()
                            .transform(new RoundedCorners((int) (10 * x9.getResources().getDisplayMetrics().density + 0.5F)))
                            .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                            .into(contactHolder.avatar);
                    // Code 0 marks a contact tap, and message rows below use code 1.
                    h.itemView.setOnClickListener(new GlobalSearchClickListener(x9, row1, 0));
                } else if (h instanceof MessageItemViewHolder) {
                    ImMessage im = row1.im;
                    // A message row whose im is null binds nothing and keeps any views left from
                    // recycling.
                    if (im != null) {
                        MessageItemViewHolder om = (MessageItemViewHolder) h;
                        TextView title = om.title;
                        String title2 = im.title;
                        // An empty title falls back to the sender name, and both the title and
                        // body are keyword-highlighted.
                        title.setText(GlobalSearchActivity.highlightKeyword(x9, title2.length() == 0 ? im.fname : title2));
                        om.body.setText(GlobalSearchActivity.highlightKeyword(x9, im.body));
                        RequestManager requestManager = Glide.with(x9);
                        String headPic = im.headPic;
                        requestManager.load(headPic.length() == 0 ? Integer.valueOf(DrawableRes.userpicture) : headPic)
                                .apply(new RequestOptions()
                                .transform(new RoundedCorners((int) (10 * x9.getResources().getDisplayMetrics().density + 0.5F)))
                                .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture))
                                .into(om.avatar);
                        h.itemView.setOnClickListener(new GlobalSearchClickListener(x9, row1, 1));
                    }
                }
                break;
            }
            case 10: {
                this.bindSearchDetail(h, position); // 全局搜索详情
                break;
            }
            case 11: {
                this.bindReadReceipt(h, position); // 已读回执
                break;
            }
            case 12: {
                this.bindMediaPicker(h, position); // 媒体选择
                break;
            }
            case 13: {
                this.bindRepeatSession(h, position); // 转发会话
                break;
            }
            case 14: {
                this.bindAlbumPhoto(h, position); // 相册
                break;
            }
            case 15: {
                this.bindRedBeanRecord(h, position); // 红豆记录
                break;
            }
            default: { // 主题中心
                // Binds a theme card. A theme counts as selected when its themeId equals
                // currentThemeId, and only that card gets the border and check badge.
                ThemeViewHolder x10 = (ThemeViewHolder) h;
                ImageView ivPreviewImage = x10.themePreview;
                ImageView ivCheckmarkBadge = x10.checkIcon;
                View selectionBorder = x10.selectedBorder;
                ThemeCenterActivity x11 = (ThemeCenterActivity) host;
                ThemeItem themeInfo = x11.themes.get(position);
                String value23 = themeInfo.previewUrl;
                x10.nameText.setText(themeInfo.themeName);
                boolean selected = themeInfo.themeId == x11.currentThemeId;
                int im_create_topic_accent_1 = ThemeManager.getBrandColor();
                {
                    ViewGroup.LayoutParams layoutParams2 = x10.itemView.getLayoutParams();
                    // The width is written only when it differs, which avoids a layout request on
                    // every bind.
                    if (layoutParams2.width != x11.itemWidth) {
                        layoutParams2.width = x11.itemWidth;
                        x10.itemView.setLayoutParams(layoutParams2);
                    }
                    // Selected cards sit higher, at 8 dp of elevation against 4 dp for the rest.
                    x10.itemView.setElevation(x11.dpToPx(selected ? 8 : 4));
                    if (selected) {
                        GradientDrawable gradientDrawable3 = new GradientDrawable();
                        gradientDrawable3.setCornerRadius(x11.dpToPx(16));
                        gradientDrawable3.setColor(Color.TRANSPARENT);
                        // The border is 2.5 dp truncated to pixels, so density 3.0 gives 7.5,
                        // which becomes 7 px, drawn in the brand colour.
                        gradientDrawable3.setStroke((int) (2.5F * x11.getResources().getDisplayMetrics().density), im_create_topic_accent_1);
                        selectionBorder.setBackground(gradientDrawable3);
                        selectionBorder.setVisibility(View.VISIBLE);
                        {
                            GradientDrawable gradientDrawable4 = new GradientDrawable();
                            gradientDrawable4.setShape(GradientDrawable.OVAL);
                            gradientDrawable4.setColor(im_create_topic_accent_1);
                            ivCheckmarkBadge.setBackground(gradientDrawable4);
                        }
                        ivCheckmarkBadge.setVisibility(View.VISIBLE);
                    } else {
                        selectionBorder.setVisibility(View.GONE);
                        ivCheckmarkBadge.setVisibility(View.GONE);
                    }
                }
                // An empty preview URL clears the image with resource 0, so a recycled card does
                // not keep another theme's picture.
                if (value23.length() > 0) {
                    Glide.with(x11).load(value23).into(ivPreviewImage);
                } else {
                    ivPreviewImage.setImageResource(0);
                }
                // The listener carries the ThemeItem, so a tap names the theme rather than a
                // position.
                x10.itemView.setOnClickListener(new ListItemClickListener(0, x11, themeInfo));
                break;
            }
        }
    }
}
