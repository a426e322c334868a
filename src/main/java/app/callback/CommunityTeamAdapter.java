/*
 * One RecyclerView adapter serves two screens, chosen by kind. Kind 0 shows a post detail list and
 * casts host to DynamicDetailActivity; every other kind shows a team member picker and casts host
 * to TeamUserActivity. The adapter keeps no list of its own: each callback reads the host's
 * current displayComments or displayItems, so the host must change that list before notifying the
 * adapter. View type 0 marks the post header or a section header, and itemType marks an ordinary
 * row; getItemViewType, onCreateViewHolder and onBindViewHolder must agree on that mapping.
 */
package app.callback;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.pages.model.community.DynamicModel;
import com.example.chatroom.pages.team.TeamUserActivity;

import java.util.Collection;
import java.util.List;

import app.chat.ChatUtils;
import app.chat.ThemeManager;
import app.chat.UiHelper;
import app.chat.ui.ItemLongClickListener;
import app.group.notice.HeaderRow;
import app.group.notice.MemberRow;
import app.group.notice.PickedSession;
import app.group.notice.RowClickListener;
import app.group.notice.SectionViewHolder;
import app.group.notice.TeamListItem;
import app.group.notice.TeamMemberViewHolder;
import app.group.notice.TeamModel;
import app.group.notice.TeamRow;
import app.group.notice.TeamUserModel;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class CommunityTeamAdapter extends RecyclerView.Adapter {
    /**
     * Must be the activity type that matches kind; a mismatch throws ClassCastException on the
     * first adapter callback.
     */
    public final AppCompatActivity host;
    /**
     * Always 1, the view type of ordinary rows, kept distinct from the header type 0.
     */
    public final int itemType;
    /**
     * 0 selects the post detail screen; any other value selects the team member screen.
     */
    public final int kind;

    public CommunityTeamAdapter(AppCompatActivity activityHost, int kind) {
        this.kind = kind;
        this.host = activityHost;
        this.itemType = 1;
    }

    @Override
    public final int getItemCount() {
        int kind = this.kind;
        AppCompatActivity activityHost = this.host;
        // The team case sits under default. The empty case 0 drops out of the switch to the post
        // detail code after it, and every method here uses the same pattern.
        switch (kind) {
            default: {
                return ((TeamUserActivity) activityHost).displayItems.size();
            }
            case 0:
        }
        // One extra row holds the post header at position 0. For example, 4 comments give 5 rows,
        // and with no comments the header still shows.
        return ((DynamicDetailActivity) activityHost).displayComments.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        int kind = this.kind;
        AppCompatActivity activityHost = this.host;
        switch (kind) {
            default: {
                // Only HeaderRow items get type 0, so section titles can appear at any position in
                // the team list.
                return ((TeamUserActivity) activityHost).displayItems.get(position) instanceof HeaderRow ? 0 : this.itemType;
            }
            case 0:
        }
        // Only the first row of the detail list is the header.
        return position == 0 ? 0 : this.itemType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int kind = this.kind;
        AppCompatActivity activityHost = this.host;
        switch (kind) {
            default: {
                Intrinsics.checkNotNullParameter(holder, "holder");
                TeamUserActivity teamUserActivity = (TeamUserActivity) activityHost;
                // Lazy Glide request options owned by the activity and shared by every row, so
                // they are built once on first use.
                Lazy lazyGlideOptions = teamUserActivity.deferredValue;
                TeamListItem teamListItem = teamUserActivity.displayItems.get(position);
                // The holder type follows the item's view type, so a HeaderRow meets a
                // SectionViewHolder; any other pairing leaves the row unbound.
                if (holder instanceof SectionViewHolder && teamListItem instanceof HeaderRow) {
                    ((SectionViewHolder) holder).sectionTitle.setText(((HeaderRow) teamListItem).title);
                    break;
                }
                if (!(holder instanceof TeamMemberViewHolder)) break;
                if (teamListItem instanceof TeamRow) {
                    // Session rows are always shown fully enabled. Tag, alpha and check are each
                    // set explicitly because a recycled holder may still carry a member row's
                    // state.
                    TeamRow teamRow = (TeamRow) teamListItem;
                    PickedSession pickedSession = teamRow.s;
                    TeamMemberViewHolder teamMemberViewHolder = (TeamMemberViewHolder) holder;
                    ImageView checkView = teamMemberViewHolder.check;
                    TextView nameView = teamMemberViewHolder.name;
                    String toName = pickedSession.toName;
                    String toHead = pickedSession.toHead;
                    nameView.setText(toName);
                    // An empty head URL loads the bundled default picture instead, so the image
                    // view never keeps a previous row's avatar.
                    Glide.with(teamUserActivity).load(toHead.length() > 0 ? (Object) toHead : (Object) DrawableRes.userpicture).apply((RequestOptions) lazyGlideOptions.getValue()).into(teamMemberViewHolder.avatar);
                    teamMemberViewHolder.tag.setVisibility(View.GONE);
                    holder.itemView.setAlpha(1.0f);
                    checkView.setVisibility(View.VISIBLE);
                    checkView.setAlpha(1.0f);
                    checkView.setImageResource(pickedSession.selected ? DrawableRes.circle2 : DrawableRes.circle);
                    // RowClickListener gets mode 0 for session rows; member rows pass 1 further
                    // down.
                    holder.itemView.setOnClickListener(new RowClickListener(teamUserActivity, teamRow, 0));
                    break;
                }
                // Items of any other type bind nothing.
                if (!(teamListItem instanceof MemberRow)) break;
                MemberRow memberRow = (MemberRow) teamListItem;
                TeamUserModel teamUserModel = memberRow.m;
                boolean selectable = memberRow.selectable;
                TeamMemberViewHolder teamMemberViewHolder = (TeamMemberViewHolder) holder;
                TextView nameView = teamMemberViewHolder.name;
                ImageView checkView = teamMemberViewHolder.check;
                TextView tagView = teamMemberViewHolder.tag;
                String userName = teamUserModel.userName;
                String avatar = teamUserModel.avatar;
                // An empty user name is replaced by a fixed placeholder text.
                nameView.setText(userName.length() > 0 ? userName : "\u672a\u77e5");
                int textColor;
                // The context falls back from ChatUtils.appContext to IMApplication.instance. With
                // neither, the colour stays 0, which is fully transparent.
                if (selectable) {
                    // Selectable members use the primary text colour resource and the others the
                    // tertiary one; the two branches differ only in colorRes.
                    int colorRes = ColorRes.im_text_primary;
                    Context context = ChatUtils.appContext;
                    if (context == null && (context = IMApplication.instance) == null) {
                        textColor = 0;
                    } else {
                        textColor = ContextCompat.getColor(context, colorRes);
                    }
                } else {
                    int colorRes = ColorRes.im_text_tertiary;
                    Context context = ChatUtils.appContext;
                    if (context == null && (context = IMApplication.instance) == null) {
                        textColor = 0;
                    } else {
                        textColor = ContextCompat.getColor(context, colorRes);
                    }
                }
                nameView.setTextColor(textColor);
                Glide.with(teamUserActivity).load(avatar.length() > 0 ? (Object) avatar : (Object) DrawableRes.userpicture).apply((RequestOptions) lazyGlideOptions.getValue()).into(teamMemberViewHolder.avatar);
                // Role tags appear only for user types 0 and 2; for every other type the tag is
                // hidden.
                if (teamUserActivity.userType == 0 || teamUserActivity.userType == 2) {
                    TeamModel currentUser = teamUserActivity.currentUser;
                    // With no currentUser the comparison is against null, which String.equals
                    // always rejects, so the owner tag cannot show and the group check below
                    // decides.
                    if (teamUserModel.userId.equals(currentUser != null ? currentUser.owner : null)) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setText("\u7fa4\u4e3b");
                        // The owner tag uses fixed text and background colours, independent of the
                        // theme.
                        tagView.setTextColor(-34816);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        // A fresh drawable is built on each bind, so rows never share one mutable
                        // background.
                        gradientDrawable.setCornerRadius(teamUserActivity.dpToPx(9));
                        gradientDrawable.setColor(452950016);
                        tagView.setBackground(gradientDrawable);
                    } else if (teamUserActivity.isInCurrentGroup(teamUserModel)) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setText("\u7ba1\u7406\u5458");
                        int primaryColor = ThemeManager.getPrimaryColor();
                        tagView.setTextColor(primaryColor);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius(teamUserActivity.dpToPx(9));
                        // Primary colour at about 10% opacity.
                        gradientDrawable.setColor(primaryColor & 0xFFFFFF | 0x1A000000);
                        tagView.setBackground(gradientDrawable);
                    } else {
                        tagView.setVisibility(View.GONE);
                    }
                } else {
                    tagView.setVisibility(View.GONE);
                }
                // Non-selectable members are dimmed to half opacity but still get the click
                // listener below.
                holder.itemView.setAlpha(selectable ? 1.0f : 0.5f);
                // User type 0 hides the check mark entirely, so that type shows no selection
                // control.
                if (teamUserActivity.userType == 0) {
                    checkView.setVisibility(View.GONE);
                } else {
                    checkView.setVisibility(View.VISIBLE);
                    // Checks on non-selectable rows are dimmed further, to 0.35; circle2 marks
                    // members whose isSelected is true.
                    checkView.setAlpha(selectable ? 1.0f : 0.35f);
                    checkView.setImageResource(teamUserModel.isSelected ? DrawableRes.circle2 : DrawableRes.circle);
                }
                // RowClickListener gets mode 1 for member rows.
                holder.itemView.setOnClickListener(new RowClickListener(teamUserActivity, memberRow, 1));
                break;
            }
            case 0: {
                DynamicDetailActivity dynamicDetailActivity = (DynamicDetailActivity) activityHost;
                Intrinsics.checkNotNullParameter(holder, "holder");
                // Only position 0 has view type 0, so this holder appears only there.
                if (holder instanceof DynamicDetailHeaderHolder) {
                    DynamicDetailHeaderHolder dynamicDetailHeaderHolder = (DynamicDetailHeaderHolder) holder;
                    ImageView avatarView = dynamicDetailHeaderHolder.avatar;
                    DynamicModel dynamicModel = dynamicDetailActivity.dynamic;
                    // Without a loaded dynamic, the header is left as the layout or a recycled
                    // holder left it.
                    if (dynamicModel == null) break;
                    TextView nickView = dynamicDetailHeaderHolder.nick;
                    TextView topicView = dynamicDetailHeaderHolder.topic;
                    TextView locationView = dynamicDetailHeaderHolder.location;
                    LinearLayout linearLayout = dynamicDetailHeaderHolder.mediaContainer;
                    UiHelper.loadDefaultAvatar(avatarView, dynamicModel.getAvatar());
                    String nickName = dynamicModel.getNickName();
                    // An empty nickname falls back to the user name.
                    String displayName = nickName.length() == 0 ? dynamicModel.getUserName() : nickName;
                    nickView.setText(displayName);
                    dynamicDetailHeaderHolder.time.setText(dynamicModel.getCreateTime());
                    dynamicDetailHeaderHolder.content.setText(dynamicModel.getContent());
                    List<String> imageUrls = dynamicModel.imageURLs();
                    List videoUrls = dynamicModel.videoURLs();
                    // Media views are added on every bind, so the container is emptied first;
                    // without this, a recycled header would stack old and new thumbnails.
                    linearLayout.removeAllViews();
                    // At most three image thumbnails.
                    for (String url : CollectionsKt.take(imageUrls, 3)) {
                        ImageView imageView = new ImageView(dynamicDetailActivity);
                        // Each thumbnail is an 80 dp square with an 8 dp gap on its right. For
                        // example, five image URLs still produce only three thumbnails.
                        int size = DynamicDetailActivity.dpToPx(dynamicDetailActivity, 80);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                        layoutParams.rightMargin = DynamicDetailActivity.dpToPx(dynamicDetailActivity, 8);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(dynamicDetailActivity).load(url).into(imageView);
                        linearLayout.addView(imageView);
                    }
                    // Video-only posts show a snapshot frame of the first video.
                    if (!videoUrls.isEmpty() && imageUrls.isEmpty()) {
                        ImageView imageView = new ImageView(dynamicDetailActivity);
                        // The video frame is a larger 120 dp square, and it is skipped whenever
                        // any image exists, so images and the frame never appear together.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(DynamicDetailActivity.dpToPx(dynamicDetailActivity, 120), DynamicDetailActivity.dpToPx(dynamicDetailActivity, 120)));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Only the first video is used; its URL with the appended query is loaded
                        // by Glide like any image.
                        Glide.with(dynamicDetailActivity).load(CollectionsKt.first(videoUrls) + "?x-oss-process=video/snapshot,t_1000,f_jpg").into(imageView);
                        linearLayout.addView(imageView);
                    }
                    Collection topicNames = dynamicModel.topicNameList();
                    if (!topicNames.isEmpty()) {
                        topicView.setVisibility(View.VISIBLE);
                        // Topic names are joined with single spaces, with no prefix or suffix, and
                        // each one passes through StringMapper(0). A limit of -1 means no cut-off,
                        // so the "..." marker is never used.
                        topicView.setText(CollectionsKt.joinToString(topicNames, " ", "", "", -1, "...", new StringMapper(0)));
                        // Tapping the topic line passes the post and the activity to
                        // DynamicClickListener.
                        topicView.setOnClickListener(new DynamicClickListener(dynamicModel, dynamicDetailActivity));
                    }
                    // The location line is made visible only when the text is non-empty, and a
                    // fixed symbol is put in front of the text.
                    if (dynamicModel.getLocation().length() > 0) {
                        locationView.setVisibility(View.VISIBLE);
                        locationView.setText("\ud83d\udccd " + dynamicModel.getLocation());
                    }
                    // isFabulous and isFavorite are ints where 1 means active; any other value
                    // shows the outline icon.
                    dynamicDetailHeaderHolder.likeIcon.setImageResource(dynamicModel.isFabulous() == 1 ? DrawableRes.community_ic_heart_fill : DrawableRes.community_ic_heart);
                    dynamicDetailHeaderHolder.likeCount.setText(String.valueOf(dynamicModel.getFabulousNum()));
                    dynamicDetailHeaderHolder.commentIcon.setImageResource(DrawableRes.community_ic_comment);
                    // Counts are shown as plain integers, so 1200 shows as "1200".
                    dynamicDetailHeaderHolder.commentCount.setText(String.valueOf(dynamicModel.getCommentNum()));
                    dynamicDetailHeaderHolder.favoriteIcon.setImageResource(dynamicModel.isFavorite() == 1 ? DrawableRes.community_ic_bookmark_fill : DrawableRes.community_ic_bookmark);
                    dynamicDetailHeaderHolder.favoriteCount.setText(String.valueOf(dynamicModel.getFavoriteNum()));
                    // Each row gets its own DynamicDetailClickListener code (3, 4 or 5), which the
                    // listener uses to tell the rows apart.
                    dynamicDetailHeaderHolder.likeRow.setOnClickListener(new DynamicDetailClickListener(dynamicDetailActivity, 3));
                    dynamicDetailHeaderHolder.commentRow.setOnClickListener(new DynamicDetailClickListener(dynamicDetailActivity, 4));
                    dynamicDetailHeaderHolder.favoriteRow.setOnClickListener(new DynamicDetailClickListener(dynamicDetailActivity, 5));
                    // Taps on the avatar and on the nickname both go to DynamicClickListener with
                    // the post, told apart by codes 1 and 2.
                    avatarView.setOnClickListener(new DynamicClickListener(dynamicDetailActivity, dynamicModel, 1));
                    nickView.setOnClickListener(new DynamicClickListener(dynamicDetailActivity, dynamicModel, 2));
                    break;
                }
                if (!(holder instanceof CommentViewHolder)) break;
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                ImageView avatarView = commentViewHolder.avatar;
                // Position 0 is the header, so comments start at index position - 1.
                CommentModel commentModel = dynamicDetailActivity.displayComments.get(position - 1);
                UiHelper.loadDefaultAvatar(avatarView, commentModel.getAvatar());
                // A reply to another user gets a fixed prefix, the target name and a colon before
                // the text; a top-level comment shows its content alone.
                String replyPrefix = commentModel.getToUserName().length() > 0 ? CommonUtils.concat3("\u56de\u590d ", commentModel.getToUserName(), ":") : "";
                commentViewHolder.nick.setText(commentModel.getNickName());
                commentViewHolder.time.setText(commentModel.getCreateTime());
                commentViewHolder.content.setText(replyPrefix + commentModel.getContent());
                // A long press goes to ItemLongClickListener with code 2. A tap on the row goes to
                // CommentClickListener with code 0, and a tap on the avatar uses code 1.
                commentViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(dynamicDetailActivity, commentModel, 2));
                commentViewHolder.itemView.setOnClickListener(new CommentClickListener(dynamicDetailActivity, commentModel, 0));
                avatarView.setOnClickListener(new CommentClickListener(dynamicDetailActivity, commentModel, 1));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int kind = this.kind;
        switch (kind) {
            default: {
                LayoutInflater layoutInflater = CommonUtils.inflaterFrom(viewGroup, "parent");
                // Inflating with attachToRoot false leaves attaching to the RecyclerView, which
                // adds item views itself. View type 0 here means a section header.
                if (viewType == 0) {
                    View view = layoutInflater.inflate(LayoutRes.item_team_user_section, viewGroup, false);
                    Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
                    return new SectionViewHolder(view);
                }
                View view = layoutInflater.inflate(LayoutRes.item_team_user, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
                return new TeamMemberViewHolder(view);
            }
            case 0:
        }
        LayoutInflater layoutInflater = CommonUtils.inflaterFrom(viewGroup, "parent");
        // View type 0 is the post header, which only position 0 gets.
        if (viewType == 0) {
            View view = layoutInflater.inflate(LayoutRes.community_detail_header, viewGroup, false);
            // checkNotNull throws if inflation returned null, so the holder never receives a null
            // view.
            Intrinsics.checkNotNull(view);
            return new DynamicDetailHeaderHolder(view);
        }
        View view = layoutInflater.inflate(LayoutRes.community_item_comment, viewGroup, false);
        Intrinsics.checkNotNull(view);
        return new CommentViewHolder(view);
    }
}
