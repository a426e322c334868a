/*
 * Caches the four views of one theme card so that binding a ThemeItem does not repeat
 * findViewById. The constructor looks up each view by its id and throws at once if the inflated
 * layout lacks one.
 */
package app.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeViewHolder extends RecyclerView.ViewHolder {

   public final ImageView checkIcon;

   public final TextView nameText;

   public final View selectedBorder;

   public final ImageView themePreview;

   public ThemeViewHolder(View view) {
      super(view);
      // RecyclerView reuses holders, so these lookups run once for each card created rather than
      // on every bind.
      View themePreview = view.findViewById(ViewIds.ivThemePreview);
      Intrinsics.checkNotNullExpressionValue(themePreview, "findViewById(...)");
      this.themePreview = (ImageView)themePreview;
      View checkIcon = view.findViewById(ViewIds.ivCheck);
      Intrinsics.checkNotNullExpressionValue(checkIcon, "findViewById(...)");
      this.checkIcon = (ImageView)checkIcon;
      View nameText = view.findViewById(ViewIds.tvThemeName);
      Intrinsics.checkNotNullExpressionValue(nameText, "findViewById(...)");
      this.nameText = (TextView)nameText;
      // selectedBorder is kept as a plain View, so any view type works for that id.
      View selectedBorder = view.findViewById(ViewIds.vSelectedBorder);
      Intrinsics.checkNotNullExpressionValue(selectedBorder, "findViewById(...)");
      this.selectedBorder = selectedBorder;
   }
}
