/*
 * Drives a RecyclerView list made of one header block, letter section rows and friend rows, all
 * kept in order in items. getItemViewType maps each entry to 0, 1 or 2, onCreateViewHolder
 * inflates the layout for that number, and onBindViewHolder casts the holder back by the same item
 * class, so the three mappings must stay in step. Header rows report taps through onRowClick with
 * an index from 0 to 3 and show badges from requestCount and groupCount. Friend rows show name,
 * avatar and status, and get a ClickDispatcher that carries this adapter and the row's model.
 */
package app.chatroom.friendcontrols;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClickDispatcher;
import app.callback.CommonUtils;
import app.chat.ChatUtils;
import app.chat.ThemeManager;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import com.bumptech.glide.Glide;
import com.example.chatroom.entryability.IMApplication;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FriendAdapter extends RecyclerView.Adapter {
    /**
     * Read only when the header is bound, so a new value shows once the header row is rebound.
     */
    public int groupCount;
    /**
     * Second constructor argument; this class only hands itself to ClickDispatcher and never calls
     * this action directly.
     */
    public final ContactsAction onItemClick;
    /**
     * First constructor argument; RowClickListener calls it with the header row index 0 to 3.
     */
    public final ContactsAction onRowClick;
    /**
     * Pending request count behind the header's request badge; like groupCount, it is read only at
     * bind time.
     */
    public int requestCount;
    /**
     * Display order of rows; each entry must be a HeaderItem, SectionItem or FriendItem or binding
     * throws.
     */
    public final ArrayList items = new ArrayList();
    public final LinkedHashMap<String, Integer> itemsByKey = new LinkedHashMap<>();
    public final ArrayList<String> letters = new ArrayList<>();

    /**
     * The order is swapped against the field order: the first action serves the header rows, the
     * second is stored as onItemClick.
     */
    public FriendAdapter(ContactsAction contactsAction, ContactsAction contactsAction2) {
        this.onRowClick = contactsAction;
        this.onItemClick = contactsAction2;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // A HeaderItem gives 0, a SectionItem 1 and a FriendItem 2; any other ListItem subclass
        // throws NoWhenBranchMatchedException.
        ListItem listItem = (ListItem) this.items.get(i);
        if (listItem instanceof HeaderItem) {
            return 0;
        }
        if (listItem instanceof SectionItem) {
            return 1;
        }
        if (listItem instanceof FriendItem) {
            return 2;
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ListItem listItem = (ListItem) this.items.get(i);
        if (listItem instanceof HeaderItem) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Listeners are set again on every bind, each a new RowClickListener with the fixed
            // index 0, 1, 2 or 3 for its row.
            headerViewHolder.itemView.findViewById(ViewIds.rowRequest).setOnClickListener(new RowClickListener(headerViewHolder.adapter, 0));
            headerViewHolder.itemView.findViewById(ViewIds.rowGroupNotice).setOnClickListener(new RowClickListener(headerViewHolder.adapter, 1));
            headerViewHolder.itemView.findViewById(ViewIds.rowMyGroup).setOnClickListener(new RowClickListener(headerViewHolder.adapter, 2));
            headerViewHolder.itemView.findViewById(ViewIds.rowOfficial).setOnClickListener(new RowClickListener(headerViewHolder.adapter, 3));
            TextView requestBadge = headerViewHolder.requestBadge;
            FriendAdapter friendAdapter = headerViewHolder.adapter;
            int pendingRequests = friendAdapter.requestCount;
            // The badge shows only for positive counts, capped as text: 42 shows "42" and 150
            // shows "99+". Zero or a negative count hides it.
            if (pendingRequests > 0) {
                requestBadge.setVisibility(View.VISIBLE);
                requestBadge.setText(pendingRequests > 99 ? "99+" : String.valueOf(pendingRequests));
            } else {
                requestBadge.setVisibility(View.GONE);
            }
            TextView groupBadge = headerViewHolder.groupBadge;
            int pendingGroups = friendAdapter.groupCount;
            // Same rule as the request badge: 7 shows "7", 100 shows "99+", and 0 hides the badge.
            if (pendingGroups > 0) {
                groupBadge.setVisibility(View.VISIBLE);
                String badgeText = "99+";
                if (pendingGroups <= 99) {
                    badgeText = String.valueOf(pendingGroups);
                }
                groupBadge.setText(badgeText);
                return;
            }
            groupBadge.setVisibility(View.GONE);
            return;
        }
        if (listItem instanceof SectionItem) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            String letter = ((SectionItem) listItem).letter;
            Intrinsics.checkNotNullParameter(letter, "letter");
            sectionViewHolder.letterView.setText(letter);
            return;
        }
        if (!(listItem instanceof FriendItem)) {
            throw new NoWhenBranchMatchedException();
        }
        FriendViewHolder friendHolder = (FriendViewHolder) holder;
        FriendModel friendModel = ((FriendItem) listItem).friend;
        FriendAdapter owner = friendHolder.adapter;
        TextView statusView = friendHolder.onlineStatus;
        TextView nameView = friendHolder.name;
        Intrinsics.checkNotNullParameter(friendModel, "fm");
        String displayName = friendModel.toUserName;
        // An empty user name falls back to the id, so a friend with name "" and id "u42" shows
        // "u42".
        if (displayName.length() == 0) {
            displayName = friendModel.toId;
        }
        nameView.setText(displayName);
        nameView.setTextColor(ThemeManager.getTextPrimaryColor());
        String avatarUrl = friendModel.toAvatar;
        // An empty avatar URL loads the bundled userpicture drawable instead. The holder's
        // avatarRequest adds rounded corners and the same placeholder and error image.
        Glide.with(friendHolder.itemView).load(avatarUrl.length() > 0 ? avatarUrl : Integer.valueOf(DrawableRes.userpicture)).apply(friendHolder.avatarRequest).into(friendHolder.avatar);
        Pair nameValuePair = null;
        // Codes "1" to "5" each give a label and text color. Any other string leaves the pair null
        // and hides the status view below.
        switch (friendModel.onlineStatus) {
            case "1":
                Integer onlineColor = Integer.valueOf(Color.parseColor("#34A853"));
                nameValuePair = new Pair("在线", onlineColor);
                break;
            case "2":
                Integer busyColor = Integer.valueOf(Color.parseColor("#F5A623"));
                nameValuePair = new Pair("忙碌", busyColor);
                break;
            case "3":
                Integer doNotDisturbColor = Integer.valueOf(Color.parseColor("#E84C3D"));
                nameValuePair = new Pair("勿扰", doNotDisturbColor);
                break;
            case "4":
                int invisibleColorRes = ColorRes.im_icon_secondary;
                Context context = ChatUtils.appContext;
                // Uses ChatUtils.appContext, falling back to the application instance. If both are
                // null the color is 0.
                Integer invisibleColor = Integer.valueOf((context == null && (context = IMApplication.instance) == null) ? 0 : ContextCompat.getColor(context, invisibleColorRes));
                nameValuePair = new Pair("隐身", invisibleColor);
                break;
            case "5":
                int offlineColorRes = ColorRes.im_text_tertiary;
                Context offlineContext = ChatUtils.appContext;
                Integer offlineColor = Integer.valueOf((offlineContext == null && (offlineContext = IMApplication.instance) == null) ? 0 : ContextCompat.getColor(offlineContext, offlineColorRes));
                nameValuePair = new Pair("离线", offlineColor);
                break;
        }
        if (nameValuePair == null) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText((CharSequence) nameValuePair.getFirst());
            statusView.setTextColor(((Number) nameValuePair.getSecond()).intValue());
        }
        // The listener is replaced on every bind, so a recycled row always carries the current
        // friend's model.
        friendHolder.itemView.setOnClickListener(new ClickDispatcher(10, owner, friendModel));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The type number chooses the layout; each is inflated without being attached, and
        // RecyclerView adds the view itself.
        LayoutInflater inflater = CommonUtils.inflaterFrom(viewGroup, "parent");
        if (i == 0) {
            View headerView = inflater.inflate(LayoutRes.item_friend_header, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(headerView, "inflate(...)");
            return new HeaderViewHolder(this, headerView);
        }
        if (i == 1) {
            View sectionView = inflater.inflate(LayoutRes.item_friend_section, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(sectionView, "inflate(...)");
            return new SectionViewHolder(sectionView);
        }
        // Any type other than 0 or 1 gets a friend row, which matches getItemViewType's value 2.
        View rowView = inflater.inflate(LayoutRes.item_friend_row, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(rowView, "inflate(...)");
        return new FriendViewHolder(this, rowView);
    }
}
