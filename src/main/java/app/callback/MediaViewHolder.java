/*
 * Caches the child views of one media cell, each found by id once in the constructor so binding
 * code reads fields instead of searching the tree. Every lookup must succeed: a missing id makes
 * the Intrinsics check throw NullPointerException, and a view of another type fails its cast with
 * ClassCastException. progressFill is kept as a plain View, so any view type fits that id.
 */
package app.callback;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumb;
    public final ImageView addPlus;
    public final FrameLayout playBox;
    public final FrameLayout maskOverlay;
    public final TextView percentText;
    public final FrameLayout progressTrack;
    public final View progressFill;
    public final FrameLayout removeButton;

    /**
     * The given view must be the inflated cell layout holding all eight ids; construction fails at
     * the first one it lacks.
     */
    public MediaViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(ViewIds.ivMediaThumb);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.thumb = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.ivAddPlus);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.addPlus = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.playBox);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.playBox = (FrameLayout) findViewById3;
        View findViewById4 = view.findViewById(ViewIds.maskOverlay);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.maskOverlay = (FrameLayout) findViewById4;
        View findViewById5 = view.findViewById(ViewIds.mediaPercent);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.percentText = (TextView) findViewById5;
        View findViewById6 = view.findViewById(ViewIds.progressTrack);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.progressTrack = (FrameLayout) findViewById6;
        View findViewById7 = view.findViewById(ViewIds.progressFill);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.progressFill = findViewById7;
        View findViewById8 = view.findViewById(ViewIds.ivMediaRemove);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.removeButton = (FrameLayout) findViewById8;
    }
}
