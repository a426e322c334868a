/*
 * One RecyclerView adapter whose mode, fixed by the constructor, chooses what it shows: pages of
 * the more panel, location POIs, nice numbers, or a gallery list. getItemCount, onBindViewHolder
 * and onCreateViewHolder each switch on mode, and the shared selectedPosition field changes
 * meaning with it. In mode 0 items are grouped eight to a page on a 4 × 2 grid. Mode 2 compares
 * each number's price with selectedPosition to choose one of four button states. replaceItems
 * swaps the contents for any mode and resets selectedPosition.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.model.NiceNumberItemModel;

import java.util.ArrayList;
import java.util.List;

import app.callback.ActionDispatcher;
import app.callback.ClickDispatcher;
import app.callback.CommonUtils;
import app.chat.ChatUtils;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.location.LocationPickerCallback;
import app.location.PoiViewHolder;
import app.location.TencentPoi;
import app.theme.NiceNumberItemClickListener;
import app.theme.NumberViewHolder;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

// Mode 0: more-panel pages, 1: location POIs, 2: nice numbers, 3: crop gallery.
public final class MultiModeAdapter extends RecyclerView.Adapter {
    // Page count in mode 0, points balance in mode 2, selected index in modes 1 and 3
    public int selectedPosition;

    /**
     * 0 to 3, fixed by the constructor and never changed.
     */
    public final int mode;

    /**
     * Type depends on mode: ChatActivityCallback (0), LocationPickerCallback (1), ActionDispatcher (2). It
     * stays null in mode 3.
     */
    public Object callback;

    /**
     * The page count is the item count divided by 8, rounded up: 9 items give (9 + 7) / 8 = 2
     * pages, and 8 items give 1.
     */
    public MultiModeAdapter(ArrayList arrayList, ChatActivityCallback applyRequest) {
        mode = 0;
        this.items = arrayList;
        this.callback = applyRequest;
        // Eight items per page
        selectedPosition = arrayList.isEmpty() ? 0 : (arrayList.size() + 7) / 8;
    }

    public MultiModeAdapter(LocationPickerCallback callback) {
        mode = 1;
        this.items = new ArrayList();
        this.callback = callback;
    }

    public MultiModeAdapter(ActionDispatcher actionDispatcher) {
        mode = 2;
        this.callback = actionDispatcher;
        this.items = new ArrayList();
    }

    public MultiModeAdapter(ArrayList arrayList) {
        mode = 3;
        this.items = arrayList;
    }

    /**
     * Builds a 12 dp rounded rectangle filled with the surface color. A nonzero color adds a 1.5
     * dp border in that color, while 0 means no border; at density 2 that is a 24 px radius and a
     * 3 px stroke.
     */
    public static GradientDrawable solidBackground(Context context, int i) {
        float f = context.getResources().getDisplayMetrics().density;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(12.0f * f);
        gradientDrawable.setColor(context.getColor(ColorRes.im_surface));
        if (i != 0) {
            gradientDrawable.setStroke((int) (f * 1.5f), i);
        }
        return gradientDrawable;
    }

    /**
     * Builds a 17 dp rounded rectangle. A nonzero i2 gives a gradient from the theme start color
     * to i2, and i is then ignored; a zero i2 fills with the single color i.
     */
    public static GradientDrawable gradientBackground(Context context, int i, int i2) {
        float f = context.getResources().getDisplayMetrics().density;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(17.0f * f);
        if (i2 != 0) {
            gradientDrawable.setColors(new int[]{context.getColor(ColorRes.nice_number_gradient_start), i2});
        } else {
            gradientDrawable.setColor(i);
        }
        return gradientDrawable;
    }

    /**
     * In modes 0 and 3 this is the caller's own list, so replaceItems also changes the caller's
     * list.
     */
    public final List items;

    /**
     * Resetting selectedPosition to 0 takes that field's meaning in each mode: mode 0 then reports
     * 0 pages, mode 2 compares prices with a balance of 0, and modes 1 and 3 select the first
     * item.
     */
    public void replaceItems(List list) {
        Intrinsics.checkNotNullParameter(list, "list");
        List list2 = items;
        list2.clear();
        list2.addAll(list);
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case 0: {
                // In mode 0 the count is pages, not items.
                return selectedPosition;
            }
            case 1: {
                return items.size();
            }
            case 2: {
                return ((java.util.ArrayList) items).size();
            }
            default: {
                // Only this branch checks for a null list.
                List list = items;
                return list != null ? list.size() : 0;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ColorFilter colorFilterK;
        switch (mode) {
            case 0: {
                MorePanelPageHolder morePanelPageHolder = (MorePanelPageHolder) viewHolder;
                Intrinsics.checkNotNullParameter(morePanelPageHolder, "holder");
                GridLayout gridLayout = morePanelPageHolder.grid;
                // Clears the cells left over from the page this recycled holder showed before.
                gridLayout.removeAllViews();
                int pageStart = i * 8;
                int i2 = pageStart;
                java.util.ArrayList arrayList = (java.util.ArrayList) items;
                // Page i covers items i × 8 up to min(i × 8 + 8, size); for example, page 1 of 10
                // items shows items 8 and 9 only.
                int iMin = Math.min(pageStart + 8, arrayList.size());
                while (i2 < iMin) {
                    int i3 = i2 - pageStart;
                    // Four columns: index 5 within a page goes to column 1, row 1.
                    int i4 = i3 % 4;
                    int i5 = i3 / 4;
                    MorePanelItem morePanelItem = (MorePanelItem) arrayList.get(i2);
                    View viewInflate = LayoutInflater.from(gridLayout.getContext()).inflate(LayoutRes.item_more_panel, (ViewGroup) gridLayout, false);
                    ((ImageView) viewInflate.findViewById(ViewIds.morePanelItemIcon)).setImageResource(morePanelItem.iconRes);
                    ((TextView) viewInflate.findViewById(ViewIds.morePanelItemText)).setText(morePanelItem.title);
                    // ClickDispatcher action 22 receives this adapter and the tapped item.
                    viewInflate.setOnClickListener(new ClickDispatcher(22, this, morePanelItem));
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    // Zero size with weight 1 on both specs makes the cells share the grid space
                    // equally.
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                    layoutParams.columnSpec = GridLayout.spec(i4, 1.0f);
                    layoutParams.rowSpec = GridLayout.spec(i5, 1.0f);
                    viewInflate.setLayoutParams(layoutParams);
                    gridLayout.addView(viewInflate);
                    i2++;
                }
                break;
            }
            case 1: {
                PoiViewHolder poiViewHolder = (PoiViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(poiViewHolder, "holder");
                TencentPoi tencentPoi = (TencentPoi) items.get(i);
                poiViewHolder.titleView.setText(tencentPoi.title);
                poiViewHolder.addressView.setText(tencentPoi.address);
                // Only the selected POI shows the check.
                poiViewHolder.checkView.setVisibility(i == selectedPosition ? View.VISIBLE : View.GONE);
                // Action 24 gets the holder, so the tapped position can be read when the click
                // happens.
                poiViewHolder.itemView.setOnClickListener(new ClickDispatcher(24, this, poiViewHolder));
                break;
            }
            case 2: {
                NumberViewHolder numberViewHolder = (NumberViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(numberViewHolder, "holder");
                NiceNumberItemModel niceNumberItemModel = (NiceNumberItemModel) ((java.util.ArrayList) items).get(i);
                Context context = numberViewHolder.itemView.getContext();
                TextView textView = numberViewHolder.tvNumber;
                textView.setText(niceNumberItemModel.getNumber());
                TextView textView2 = numberViewHolder.tvTag;
                textView2.setText(niceNumberItemModel.getTag());
                int color = context.getColor(ColorRes.nice_number_main);
                TextView textView3 = numberViewHolder.btnAction;
                // Resets the enabled state, listeners and background first, because a recycled
                // holder keeps what an earlier number set.
                textView3.setEnabled(true);
                textView3.setOnClickListener(null);
                numberViewHolder.itemView.setOnClickListener(null);
                numberViewHolder.itemView.setBackground(solidBackground(context, 0));
                // The checks run in order: owned, already redeemed (status 1), unaffordable, then
                // redeemable. With a balance of 500, an unowned and unredeemed number priced 800
                // falls into the third case.
                if (niceNumberItemModel.isOwner()) {
                    textView.setTextColor(context.getColor(ColorRes.im_text_primary));
                    textView2.setTextColor(color);
                    textView3.setText("\u6211\u7684\u9753\u53f7");
                    textView3.setTextColor(color);
                    textView3.setBackground(gradientBackground(context, ChatUtils.withAlpha(color, 0.12f), 0));
                    textView3.setEnabled(false);
                    numberViewHolder.itemView.setBackground(solidBackground(context, ChatUtils.withAlpha(color, 0.25f)));
                } else if (niceNumberItemModel.getStatus() == 1) {
                    int color2 = context.getColor(ColorRes.im_text_secondary);
                    textView.setTextColor(color2);
                    textView2.setTextColor(color2);
                    textView3.setText("\u5df2\u88ab\u5151\u6362");
                    textView3.setTextColor(color2);
                    textView3.setBackground(gradientBackground(context, context.getColor(ColorRes.nice_number_disable), 0));
                    textView3.setEnabled(false);
                } else if (selectedPosition < niceNumberItemModel.getPrice()) {
                    int color3 = context.getColor(ColorRes.im_text_secondary);
                    textView.setTextColor(context.getColor(ColorRes.im_text_primary));
                    textView2.setTextColor(color3);
                    textView3.setText("\u9700" + niceNumberItemModel.getPrice() + "\u79ef\u5206");
                    textView3.setTextColor(color3);
                    textView3.setBackground(gradientBackground(context, context.getColor(ColorRes.nice_number_disable), 0));
                    // Argument 0 marks the button listener and 1 the row listener, the same as in
                    // the redeemable case below.
                    textView3.setOnClickListener(new NiceNumberItemClickListener(this, niceNumberItemModel, 0));
                    numberViewHolder.itemView.setOnClickListener(new NiceNumberItemClickListener(this, niceNumberItemModel, 1));
                } else {
                    textView.setTextColor(context.getColor(ColorRes.im_text_primary));
                    textView2.setTextColor(color);
                    textView3.setText(niceNumberItemModel.getPrice() + "\u79ef\u5206 \u5151\u6362");
                    textView3.setTextColor(Color.WHITE);
                    // A zero first color selects the gradient ending in the theme color.
                    textView3.setBackground(gradientBackground(context, 0, color));
                    numberViewHolder.itemView.setBackground(solidBackground(context, ChatUtils.withAlpha(color, 0.45f)));
                    textView3.setOnClickListener(new NiceNumberItemClickListener(this, niceNumberItemModel, 0));
                    numberViewHolder.itemView.setOnClickListener(new NiceNumberItemClickListener(this, niceNumberItemModel, 1));
                }
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (mode) {
            case 0: {
                // Each branch inflates its layout into the parent without attaching it, as
                // RecyclerView requires.
                View viewInflate = CommonUtils.inflaterFrom(viewGroup, "parent").inflate(LayoutRes.item_more_panel_page, viewGroup, false);
                GridLayout gridLayout = (GridLayout) viewInflate.findViewById(ViewIds.morePanelPageGrid);
                // Throws if the page layout has no grid view.
                Intrinsics.checkNotNull(gridLayout);
                return new MorePanelPageHolder(viewInflate, gridLayout);
            }
            case 1: {
                View viewInflate2 = CommonUtils.inflaterFrom(viewGroup, "parent").inflate(LayoutRes.item_location_poi, viewGroup, false);
                Intrinsics.checkNotNull(viewInflate2);
                return new PoiViewHolder(viewInflate2);
            }
            case 2: {
                View viewInflate3 = CommonUtils.inflaterFrom(viewGroup, "parent").inflate(LayoutRes.item_nice_number, viewGroup, false);
                Intrinsics.checkNotNull(viewInflate3);
                return new NumberViewHolder(viewInflate3);
            }
        }
        // Any mode other than 0, 1 or 2 reaches this throw.
        throw new IllegalStateException();
    }
}
