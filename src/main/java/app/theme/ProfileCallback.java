/*
 * Handles the replies to the profile page's requests, with the action code choosing which request:
 * 0 is the daily sign-in, 1 the growth data, 2 the logout, and any other value the user profile.
 * Every success path first checks the fragment's responseCode for 200 and reads the payload under
 * the data key, tolerating a missing or non-map value. A successful sign-in feeds the user info
 * back into the app and then chains a growth request, handled by a new instance with action 1.
 * That instance rebuilds the level icons, level title and button styles in the fragment's root
 * view. Failures are reported only for sign-in and logout, and logout still happens locally when
 * its request fails.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.ChatHttpClient;
import app.chat.ChatUtils;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.ViewIds;
import app.callback.CommonUtils;
import app.util.MathUtils;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.model.GrowthModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ProfileCallback implements TokenCallback {
    public final int action;
    public final MyFragment fragment;

    public ProfileCallback(MyFragment myFragment, int action) {
        this.action = action;
        this.fragment = myFragment;
    }

    private void showMessage(String message) {
    }

    private void showError(String error) {
    }

    @Override // app.chat.TokenCallback
    public final void onSuccess(Map map) {
        int action = this.action;
        MyFragment myFragment = this.fragment;
        switch (action) {
            case 0:
                // Loading is hidden and needsRefresh cleared on both outcomes of the sign-in,
                // success and failure alike.
                UiHelper.hideLoading();
                myFragment.needsRefresh = false;
                if (myFragment.responseCode(map) != 200) {
                    Context signContext = myFragment.requireContext();
                    Object signMsg = map.get("msg");
                    String signText;
                    // The server's msg is shown when present; otherwise a fixed sign-in failure
                    // text is used.
                    if (signMsg == null || (signText = signMsg.toString()) == null) {
                        signText = "签到失败";
                    }
                    Toast.makeText(signContext, signText, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Object signData = map.get("data");
                    Map signDataMap = signData instanceof Map ? (Map) signData : null;
                    // A missing or non-map data value becomes an empty map, so applyInfo always
                    // receives a map.
                    Map userInfo = signDataMap != null ? signDataMap : MapsKt.emptyMap();
                    Context requireContext = myFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
                    MathUtils.applyInfo(requireContext, userInfo);
                    // Signing in changes the growth data, so the growth data is fetched right
                    // after and the reply is handled as action 1.
                    ChatHttpClient.get("/gzjt-app/growth/my", MapsKt.emptyMap(), new ProfileCallback(myFragment, 1));
                    return;
                }
            case 1:
                // Non-200 growth replies are ignored silently, and the page keeps its previous
                // state.
                if (myFragment.responseCode(map) != 200) {
                    return;
                }
                Object growthData = map.get("data");
                Map growthMap = growthData instanceof Map ? (Map) growthData : null;
                if (growthMap != null) {
                    Gson gson = myFragment.gson;
                    // The map is turned back into JSON and parsed into a GrowthModel with the
                    // fragment's own Gson. The model is stored even when the fragment is detached,
                    // but views are updated only while it is added.
                    myFragment.growthModel = gson.fromJson(gson.toJson(growthMap), GrowthModel.class);
                    if (myFragment.isAdded()) {
                        GrowthModel growthModel = myFragment.growthModel;
                        if (growthModel != null) {
                            View view = myFragment.rootView;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            LinearLayout linearLayout = (LinearLayout) view.findViewById(ViewIds.level_icon_stack);
                            // The stack is cleared first so repeated refreshes don't duplicate
                            // icons.
                            linearLayout.removeAllViews();
                            Iterator it = growthModel.getIcons().iterator();
                            while (it.hasNext()) {
                                String iconAssetName = GrowthModel.Companion.iconAssetName((String) it.next());
                                // Icons whose asset name is empty, or that have no drawable
                                // resource of that name (identifier 0), are skipped rather than
                                // added as blank views.
                                if (iconAssetName.length() != 0) {
                                    int identifier = myFragment.getResources().getIdentifier(iconAssetName, "drawable", myFragment.requireContext().getPackageName());
                                    if (identifier != 0) {
                                        ImageView imageView = new ImageView(myFragment.requireContext());
                                        imageView.setImageResource(identifier);
                                        // Converts 16dp to pixels with rounding: at density 2.0,
                                        // 16 × 2.0 + 0.5 = 32.5, truncated to 32 px.
                                        int density = (int) ((16 * myFragment.getResources().getDisplayMetrics().density) + 0.5f);
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(density, density));
                                        linearLayout.addView(imageView);
                                    }
                                }
                            }
                            // The title is "Lv." plus the level, with the level name joined after
                            // a space only when non-empty; level 3 with an empty name gives
                            // "Lv.3".
                            View view2 = myFragment.rootView;
                            if (view2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            ((TextView) view2.findViewById(ViewIds.tvLevelTitle)).setText("Lv." + growthModel.getLevel() + (growthModel.getLevelName().length() > 0 ? CommonUtils.concat2(" ", growthModel.getLevelName()) : ""));
                            View view3 = myFragment.rootView;
                            if (view3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            TextView textView = (TextView) view3.findViewById(ViewIds.btnSign);
                            // When the user has already signed in today, the button is greyed on a
                            // rounded rectangle built in code with a 13dp corner radius; otherwise
                            // it uses the sign drawable with white text.
                            if (growthModel.getSignedToday()) {
                                textView.setText("已签到");
                                textView.setTextColor(Color.parseColor("#9B9BA2"));
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                                gradientDrawable.setCornerRadius(myFragment.getResources().getDisplayMetrics().density * 13.0f);
                                gradientDrawable.setColor(Color.parseColor("#EFEFF2"));
                                textView.setBackground(gradientDrawable);
                            } else {
                                textView.setText("每日签到");
                                textView.setTextColor(Color.WHITE);
                                textView.setBackgroundResource(DrawableRes.bg_my_sign);
                            }
                            View view4 = myFragment.rootView;
                            if (view4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            TextView textView2 = (TextView) view4.findViewById(ViewIds.btnPointCap);
                            // The points button shows the red bean count after a fixed label.
                            textView2.setText("积 " + growthModel.getRedBeanNumber());
                            int pointColorRes = ColorRes.im_brand;
                            Context pointContext = ChatUtils.appContext;
                            int pointColor;
                            // Falls back to the application context; no context yields color 0
                            if (pointContext == null && (pointContext = IMApplication.instance) == null) {
                                // Color 0 has zero alpha, so without any context the text is drawn
                                // fully transparent.
                                pointColor = 0;
                            } else {
                                pointColor = ContextCompat.getColor(pointContext, pointColorRes);
                            }
                            textView2.setTextColor(pointColor);
                            textView2.setBackground(myFragment.createBrandTintBackground());
                            View view5 = myFragment.rootView;
                            if (view5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }
                            TextView textView3 = (TextView) view5.findViewById(ViewIds.btnNavService);
                            int navColorRes = ColorRes.im_brand;
                            Context navContext = ChatUtils.appContext;
                            int navColor = 0;
                            // Uses the same context fallback as the points button, so with no
                            // context the nav text color also stays 0.
                            if (navContext != null || (navContext = IMApplication.instance) != null) {
                                navColor = ContextCompat.getColor(navContext, navColorRes);
                            }
                            textView3.setTextColor(navColor);
                            textView3.setBackground(myFragment.createBrandTintBackground());
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                UiHelper.hideLoading();
                // On success the user gets a toast and is logged out; on failure only the server
                // msg, or a fixed text, is shown and the session is kept.
                if (myFragment.responseCode(map) == 200) {
                    Toast.makeText(myFragment.requireContext(), "退出成功", Toast.LENGTH_SHORT).show();
                    myFragment.logout();
                    return;
                } else {
                    Context logoutContext = myFragment.requireContext();
                    Object logoutMsg = map.get("msg");
                    String logoutText;
                    if (logoutMsg == null || (logoutText = logoutMsg.toString()) == null) {
                        logoutText = "退出失败";
                    }
                    Toast.makeText(logoutContext, logoutText, Toast.LENGTH_SHORT).show();
                    return;
                }
            // Profile refresh: only a 200 reply with a map under data, arriving while the fragment
            // is still added, touches the UI.
            default:
                if (myFragment.responseCode(map) != 200) {
                    return;
                }
                Object userData = map.get("data");
                Map userMap = userData instanceof Map ? (Map) userData : null;
                if (userMap == null || !myFragment.isAdded()) {
                    return;
                }
                Object avatarValue = userMap.get("avatar");
                String avatar;
                if (avatarValue == null || (avatar = avatarValue.toString()) == null) {
                    avatar = "";
                }
                // The avatar url is stored in pageTitle, which decides below whether Glide loads
                // that url or the default picture.
                myFragment.pageTitle = avatar;
                Object userNameValue = userMap.get("userName");
                String userName;
                if (userNameValue == null || (userName = userNameValue.toString()) == null) {
                    userName = "";
                }
                TextView nameView = myFragment.nameView;
                if (nameView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvName");
                    throw null;
                }
                // An empty or missing user name is shown as a placeholder text instead.
                if (userName.length() == 0) {
                    userName = "未设置昵称";
                }
                nameView.setText(userName);
                // The default user picture is loaded when the url is empty, and also serves as the
                // placeholder while loading and as the error image.
                com.bumptech.glide.RequestBuilder requestBuilder = Glide.with(myFragment).load(myFragment.pageTitle.length() > 0 ? myFragment.pageTitle : Integer.valueOf(DrawableRes.userpicture)).apply(new RequestOptions().placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture));
                ImageView avatarView = myFragment.avatarView;
                if (avatarView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivAvatar");
                    throw null;
                }
                requestBuilder.into(avatarView);
                Object idValue = userMap.get("id");
                String id = "";
                // The id may arrive as a number or as text. A Number such as 12.0 becomes "12" via
                // longValue; text such as "12.0" is cut at the first dot to "12"; text without a
                // dot is kept whole.
                if (idValue instanceof Number) {
                    id = String.valueOf(((Number) idValue).longValue());
                } else if (idValue != null) {
                    String idText = idValue.toString();
                    if (idText != null) {
                        id = StringsKt.substringBefore(idText, ".", idText);
                    }
                }
                if (id.length() > 0) {
                    ZLUserModel.Companion companion = ZLUserModel.Companion;
                    // The shared model is updated with the new id, and loadTodayYesterday called,
                    // only when the id differs from the stored one, so repeated refreshes with the
                    // same id trigger no reload.
                    if (!Intrinsics.areEqual(companion.shared().getId(), id)) {
                        companion.updateShared(new ZLUserModelUpdatePayload(id, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null));
                        myFragment.loadTodayYesterday();
                    }
                }
                return;
        }
    }

    @Override // app.chat.TokenCallback
    public final void onFailure(String message) {
        int action = this.action;
        MyFragment myFragment = this.fragment;
        switch (action) {
            case 0:
                UiHelper.hideLoading();
                myFragment.needsRefresh = false;
                Context requireContext = myFragment.requireContext();
                // An empty failure message is replaced by a generic network-failure text.
                if (message.length() == 0) {
                    message = "网络请求失败";
                }
                Toast.makeText(requireContext, message, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Growth-request failures are silent.
                return;
            case 2:
                UiHelper.hideLoading();
                // The fragment logs out even when the logout request fails.
                myFragment.logout();
                return;
            default:
                return;
        }
    }
}
