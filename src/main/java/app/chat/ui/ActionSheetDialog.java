/*
 * Builds a bottom-sheet dialog in one of two ways, and the two constructors give the fields root
 * and container different contents. The Activity constructor inflates a layout with a title and a
 * list, attaches an adapter, and loads read details for a message id. The Context constructor
 * builds an outer vertical layout that holds a rounded box. showItems fills that box with option
 * rows and adds a cancel row below it. Every color lookup uses ChatUtils.appContext, falls back to
 * IMApplication.instance, and uses 0 when neither is set.
 */
package app.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionDispatcher;
import app.callback.ActivityFinishClickListener;
import app.callback.CommonUtils;
import app.callback.MultiTypeAdapter;
import app.chat.ActionItem;
import app.chat.ChatHttpClient;
import app.chat.ChatUtils;
import app.chatroom.friendcontrols.ActionResultCallback;
import app.chatroom.friendcontrols.RelationCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StyleRes;
import app.ids.ViewIds;
import app.theme.ListItemClickListener;
import com.example.chatroom.entryability.IMApplication;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;
import kotlin.collections.CollectionsKt;

/**
 * 底部 Action Sheet 风格对话框，也用于展示消息已读详情
 */
public final class ActionSheetDialog extends BottomSheetDialog {
    /**
     * Holds the list adapter when built from an Activity, or the outer LinearLayout when built
     * from a Context; in that layout, child 0 is the box and any later child is the cancel row.
     */
    public final Object root;
    /**
     * Holds an ArrayList when built from an Activity, or the rounded inner box that holds the
     * option rows when built from a Context.
     */
    public final Object container;

    public ActionSheetDialog(Activity activity, String mid) {
        super(activity);
        container = new ArrayList<>();

        View view = getLayoutInflater().inflate(LayoutRes.dialog_group_read_detail, null);
        setContentView(view);

        TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        RecyclerView recyclerView = view.findViewById(ViewIds.rvRead);

        root = new MultiTypeAdapter(11,this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter((RecyclerView.Adapter) root);

        setOnShowListener(new BottomSheetShowListener(this,0));

        // 请求数据
        ActionResultCallback callback = new ActionResultCallback(3, tvTitle, this);

        // An empty id skips the request and passes two empty lists to the callback at once; mid
        // must not be null because length() is called on it.
        if (mid.length() == 0) {
            callback.invoke(CollectionsKt.emptyList(), CollectionsKt.emptyList());
        } else {
            // The callback is wrapped and sent with the request, with the id as the single query
            // parameter.
            ChatHttpClient.get("/acme-im/web/message/getReadDetail", CommonUtils.singletonMap("mid", mid),
                    new RelationCallback(1, new ActionDispatcher(24, callback)));
        }
    }

    public ActionSheetDialog(Context context) {
        super(context, StyleRes.BottomSheetDialog);

        // 跟随手机实体导航栏高度
        LinearLayout li_root = new LinearLayout(context);
        li_root.setOrientation(LinearLayout.VERTICAL);

        // getIdentifier returns 0 when the platform has no such dimen, and the height then becomes
        // 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int NBar_height = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;

        int m16 = toDp(16);
        int m8 = toDp(8);
        int m12 = toDp(12);
        // The bottom padding is never less than 16dp; for example, a 126 px bar against 48 px
        // (16dp at density 3) gives 126, and with no bar it gives 48.
        li_root.setPadding(m12, m8, m12, Math.max(NBar_height, m16));

        root = li_root;

        // 内容圆角背景
        container = new LinearLayout(context);
        LinearLayout li_box =(LinearLayout) container;
        li_box.setOrientation(LinearLayout.VERTICAL);

        int surface = ColorRes.im_surface;
        int col_surface = 0;
        Context ctx = ChatUtils.appContext;
        // Falls back from ChatUtils.appContext to IMApplication.instance; with neither set the color
        // stays 0, which is fully transparent.
        if (ctx != null || (ctx = IMApplication.instance) != null) {
            col_surface = ContextCompat.getColor(ctx, surface);
        }
        float r = toDp(16);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);
        gd.setColor(col_surface);
        li_box.setBackground(gd);
        // Clips the row ripples to the rounded outline of the background.
        li_box.setClipToOutline(true);

        ((ViewGroup)root).addView(li_box);
        setContentView((View)root);

        setOnShowListener(new BottomSheetShowListener(this,1));
    }

    /**
     * Returns a ripple whose content is a rounded fill in the given color and whose mask uses the
     * same radius, so the ripple stays inside the rounded shape; a radius of 0 gives square
     * corners.
     */
    public static RippleDrawable createRipple(int color, float radius) {
        GradientDrawable cd = new GradientDrawable();
        cd.setCornerRadius(radius);
        cd.setColor(color);
        int ripple_m = ColorRes.im_mask;
        int col_mask = 0;
        Context ctx = ChatUtils.appContext;
        if (ctx != null || (ctx = IMApplication.instance) != null) {
            col_mask = ContextCompat.getColor(ctx, ripple_m);
        }
        GradientDrawable md = new GradientDrawable();
        md.setCornerRadius(radius);
        md.setColor(col_mask);
        int im_divider = ColorRes.im_divider;
        int col_divider = 0;
        ctx = ChatUtils.appContext;
        if (ctx != null || (ctx = IMApplication.instance) != null) {
            col_divider = ContextCompat.getColor(ctx, im_divider);
        }
        ColorStateList csl = ColorStateList.valueOf(col_divider);
        return new RippleDrawable(csl, cd, md);
    }

    /**
     * dp 转 px
     */
    public int toDp(int dp) {
        // The int cast truncates; for example, 1dp at density 2.625 becomes 2 px, not 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 用给定选项重建弹窗内容，并在底部追加取消按钮
     */
    public void showItems(List<ActionItem> data) {
        // Only valid for a dialog built from a Context; with the Activity constructor this cast
        // and the one on root throw ClassCastException.
        LinearLayout container = (LinearLayout) this.container;

        // The inner box is cleared here; the cancel button sits in root, outside it, and is replaced below.
        container.removeAllViews();

        int im_divider = ColorRes.im_divider;

        int im_danger = ColorRes.im_danger;

        int im_text_primary = ColorRes.im_text_primary;

        int im_surface = ColorRes.im_surface;

        // Counts rows so that a divider goes before every row except the first; 3 items give 2
        // dividers and 5 children.
        int i = 0;
        for (ActionItem item : data) {
            if (i > 0) {
                View divider = new View(getContext());
                int col_divider = 0;
                Context ctx = ChatUtils.appContext;
                if (ctx != null || (ctx = IMApplication.instance) != null) {
                    col_divider = ContextCompat.getColor(ctx, im_divider);
                }
                divider.setBackgroundColor(col_divider);
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toDp(1)));
                container.addView(divider);
            }

            TextView tv = new TextView(getContext());
            tv.setText(item.text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int col = 0;
            Context ctx;
            // Danger items get the danger color, and all other items get the primary text color.
            if (item.danger) {
                ctx = ChatUtils.appContext;
                if (ctx != null || (ctx = IMApplication.instance) != null) {
                    col = ContextCompat.getColor(ctx, im_danger);
                }
            } else {
                ctx = ChatUtils.appContext;
                if (ctx != null || (ctx = IMApplication.instance) != null) {
                    col = ContextCompat.getColor(ctx, im_text_primary);
                }
            }
            tv.setTextColor(col);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toDp(54)));
            col = 0;
            ctx = ChatUtils.appContext;
            if (ctx != null || (ctx = IMApplication.instance) != null) {
                col = ContextCompat.getColor(ctx, im_surface);
            }
            // Radius 0, because the box's own clipping rounds the corners of the outer rows.
            tv.setBackground(createRipple(col, 0));
            tv.setOnClickListener(new ListItemClickListener(6,this,item));
            container.addView(tv);
            i++;
        }

        // “取消” 单独在底部，带 surface 背景
        TextView tv = new TextView(getContext());
        tv.setText("取消");
        tv.setGravity(Gravity.CENTER);
        int col_text_primary = 0;
        Context ctx = ChatUtils.appContext;
        if (ctx != null || (ctx = IMApplication.instance) != null) {
            col_text_primary = ContextCompat.getColor(ctx, im_text_primary);
        }
        tv.setTextColor(col_text_primary);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams params_cancel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toDp(54));
        params_cancel.topMargin = toDp(8);
        tv.setLayoutParams(params_cancel);
        int col_surface = 0;
        ctx = ChatUtils.appContext;
        if (ctx != null || (ctx = IMApplication.instance) != null) {
            col_surface = ContextCompat.getColor(ctx, im_surface);
        }
        tv.setBackground(createRipple(col_surface,toDp(16)));
        tv.setOnClickListener(new ActivityFinishClickListener(27,this));
        LinearLayout li_root =(LinearLayout)root;
        // On the first call root has one child, so nothing is removed; on later calls the old
        // cancel row is removed, so only one remains. Empty data still leaves a cancel row below
        // an empty box.
        li_root.removeViews(1, li_root.getChildCount() - 1);
        li_root.addView(tv);
    }

}
