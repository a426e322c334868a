/*
 * Row holder that looks up the seven child views of a package row once, when the row is created.
 * Binding code can then reach them through final fields without searching the view tree again.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class PackageViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView descView;
    public final TextView vipBadgeView;
    public final TextView actionView;
    public final LinearLayout previewLayout;
    public final ProgressBar loadingBar;
    public final TextView retryView;

    public PackageViewHolder(View view) {
        super(view);
        // Each lookup goes through Kotlin's checkNotNullExpressionValue, so a layout missing any
        // of these ids fails here with an exception rather than later at bind time. The casts also
        // require each view to have the matching widget type.
        View viewFindViewById = view.findViewById(ViewIds.tvPkgName);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.nameView = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(ViewIds.tvPkgDesc);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.descView = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(ViewIds.tvPkgVipBadge);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.vipBadgeView = (TextView) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(ViewIds.btnPkgAction);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.actionView = (TextView) viewFindViewById4;
        // previewLayout is a LinearLayout, unlike the TextViews around it, so a different
        // container type in the layout would fail the cast.
        View viewFindViewById5 = view.findViewById(ViewIds.pkgPreview);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
        this.previewLayout = (LinearLayout) viewFindViewById5;
        View viewFindViewById6 = view.findViewById(ViewIds.pkgLoadingBar);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
        this.loadingBar = (ProgressBar) viewFindViewById6;
        View viewFindViewById7 = view.findViewById(ViewIds.pkgRetry);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById7, "findViewById(...)");
        this.retryView = (TextView) viewFindViewById7;
    }
}
