/*
 * Handles two kinds of profile loads for UserInfoActivity, chosen by mode: 0 loads growth data
 * into the level row and other modes load the photo album. Each branch first returns if the
 * activity is finishing or destroyed, so late responses never touch views of a closed screen.
 * Growth data comes from the "data" entry, is converted through Gson into GrowthModel, and is
 * drawn as icons plus a level label. Album data keeps the non-empty "url" values only when "code"
 * is 200. On failure the level row is hidden or bindAlbum receives an empty list.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.ids.ViewIds;

import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.model.GrowthModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class UserInfoLoadCallback implements TokenCallback {
    public final int mode;
    public final UserInfoActivity activity;

    public UserInfoLoadCallback(UserInfoActivity activity, int position) {
        super();
        this.mode = position;
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errMsg) {
        int i = mode;
        UserInfoActivity instance = activity;
        switch (i) {
            case 0:
                if (instance.isFinishing()) return;
                if (instance.isDestroyed()) return;
                instance.findViewById(ViewIds.levelRow).setVisibility(View.GONE);
                return;
            default:
                if (instance.isFinishing()) return;
                if (instance.isDestroyed()) return;
                // On album failure the loading indicator is hidden before the empty album is
                // bound.
                UiHelper.hideLoading();
                instance.bindAlbum(CollectionsKt.emptyList());
                return;
        }
    }

    @Override
    public final void onSuccess(Map result) {
        switch (mode) {
            case 0: {
                UserInfoActivity instance = activity;
                if (instance.isFinishing()) return;
                if (instance.isDestroyed()) return;
                GrowthModel model2 = null;
                Object dataObj = result.get("data");
                if (dataObj != null) {
                    // Serialising the untyped map back to JSON and parsing it again converts it
                    // into a typed GrowthModel.
                    model2 = new Gson().fromJson(new Gson().toJson(dataObj), GrowthModel.class);
                }
                View levelRow = instance.findViewById(ViewIds.levelRow);
                if (model2 == null) {
                    levelRow.setVisibility(View.GONE);
                } else {
                    LinearLayout stack = (LinearLayout) instance.findViewById(ViewIds.levelIconStack);
                    // Clearing first keeps repeated loads from stacking duplicate icons.
                    stack.removeAllViews();
                    for (String assetName : model2.getIcons()) {
                        String drawableName = GrowthModel.Companion.iconAssetName(assetName);
                        // Asset names that map to an empty drawable name are skipped.
                        if (drawableName.length() == 0) {
                            continue;
                        }
                        // getIdentifier returns 0 when no drawable has that name, and such icons
                        // are left out without an error.
                        int resId = instance.getResources().getIdentifier(drawableName, "drawable", instance.getPackageName());
                        if (resId != 0) {
                            ImageView iv = new ImageView(instance);
                            // Icons are drawn as 16 dp squares with a 2 dp end margin, so dpToPx
                            // converts both sizes for the current screen density.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(instance.dpToPx(16), instance.dpToPx(16));
                            lp.setMarginEnd(instance.dpToPx(2));
                            iv.setLayoutParams(lp);
                            iv.setImageResource(resId);
                            stack.addView(iv);
                        }
                    }
                    TextView levelText = (TextView) instance.findViewById(ViewIds.tvLevel);
                    // For example, level 5 is shown as "Lv5", and the row is made visible only
                    // after icons and text are set.
                    levelText.setText("Lv" + model2.getLevel());
                    levelRow.setVisibility(View.VISIBLE);
                }
                return;
            }
            default: {
                UserInfoActivity instance = activity;
                if (instance.isFinishing()) return;
                if (instance.isDestroyed()) return;
                Object codeObj = result.get("code");
                Number numCode = codeObj instanceof Number ? (Number) codeObj : null;
                // A missing or non-numeric code becomes -1, so the album stays empty unless the
                // code is exactly 200.
                int i5 = numCode != null ? numCode.intValue() : -1;
                ArrayList album = new ArrayList();
                if (i5 == 200) {
                    Object dataArr = result.get("data");
                    List l = dataArr instanceof List ? (List) dataArr : null;
                    if (l != null) {
                        for (Object mapItem : l) {
                            Map itemMap = mapItem instanceof Map ? (Map) mapItem : null;
                            Object urlVal = itemMap != null ? itemMap.get("url") : null;
                            // Items that are not maps, or that have no url, yield an empty string
                            // and are dropped.
                            String urlStr = urlVal != null ? urlVal.toString() : "";
                            if (urlStr.length() > 0) {
                                album.add(urlStr);
                            }
                        }
                    }
                }
                // Runs whatever the outcome, so the album view gets either the collected URLs or
                // an empty list.
                instance.bindAlbum(album);
                return;
            }
        }
    }
}
