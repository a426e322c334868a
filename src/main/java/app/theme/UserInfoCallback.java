package app.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.CommonUtils;
import app.chat.ChatFileResult;
import app.chat.ChatHttpClient;
import app.chat.ChatUtils;
import app.chat.TokenCallback;
import app.chat.UploadCallback;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import com.bumptech.glide.Glide;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.message.widget.RoundedCornerImageView;
import com.example.chatroom.pages.my.UpdateUserActivity;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves the profile-editing screen. For onSuccess, action 0 is the album list and every other
 * value is the profile load. For onFailure, 0 is album, 1 is profile, and any other value is the
 * avatar update. onUploaded ignores action.
 */
public final class UserInfoCallback implements TokenCallback, UploadCallback {
    public final int action;
    public final UpdateUserActivity activity;

    public UserInfoCallback(UpdateUserActivity updateUserActivity, int i2) {
        this.action = i2;
        this.activity = updateUserActivity;
    }

    @Override
    public final void onFailure(String str) {
        int i2 = this.action;
        UpdateUserActivity updateUserActivity = this.activity;
        switch (i2) {
            case 0:
                // An album failure shows no toast. It only marks the screen for refresh.
                updateUserActivity.needsRefresh = true;
                return;
            case 1:
                int i3 = UpdateUserActivity.defaultValue;
                updateUserActivity.showToast("获取资料失败");
                return;
            default:
                Intrinsics.checkNotNullParameter(str, "errorMsg");
                int i4 = UpdateUserActivity.defaultValue;
                updateUserActivity.showToast("头像更新失败");
                return;
        }
    }

    @Override
    public void onSuccess(Map map) {
        switch (this.action) {
            case 0: {
                UpdateUserActivity updateUserActivity = this.activity;
                boolean showMore = true;
                // needsRefresh is set on every album response, whatever the result code.
                updateUserActivity.needsRefresh = true;
                ArrayList arrayList = new ArrayList();
                // A non-200 code leaves the list empty. The count badge is then hidden and old
                // thumbnails are cleared instead of kept.
                if (UpdateUserActivity.parseCode(updateUserActivity, map) == 200) {
                    Object obj2 = map.get("data");
                    List list;
                    if (obj2 instanceof List) {
                        list = (List) obj2;
                    } else {
                        list = null;
                    }
                    if (list != null) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            Map map2;
                            if (next instanceof Map) {
                                map2 = (Map) next;
                            } else {
                                map2 = null;
                            }
                            Object obj;
                            String str;
                            // Entries that are not maps, have no url, or have an empty url are
                            // dropped. Valid entries keep the server's order.
                            if (map2 == null || (obj = map2.get("url")) == null) {
                                str = null;
                            } else {
                                str = obj.toString();
                            }
                            if (str == null) {
                                str = "";
                            }
                            if (str.length() > 0) {
                                arrayList.add(str);
                            }
                        }
                    }
                }
                int size = arrayList.size();
                View view = updateUserActivity.albumCountText;
                if (view != null) {
                    // 0 is VISIBLE and 8 is GONE, so the badge shows only when there is at least
                    // one picture.
                    view.setVisibility(size > 0 ? 0 : 8);
                    TextView textView = updateUserActivity.albumCountText;
                    if (textView != null) {
                        textView.setText(String.valueOf(size));
                        ViewGroup viewGroup = updateUserActivity.albumThumbs;
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                            // Horizontal insets of 25dp and 36dp are taken from the screen width.
                            // Example: with a 1080px screen and dpToPx(n) giving 3n, the width is
                            // 1080 - 75 - 108 = 897.
                            int availableWidth = updateUserActivity.getResources().getDisplayMetrics().widthPixels
                                    - updateUserActivity.dpToPx(25) - updateUserActivity.dpToPx(36);
                            int spacing = updateUserActivity.dpToPx(10);
                            // Five square thumbnails share the row, separated by four gaps
                            int itemSize = (availableWidth - spacing * 4) / 5;
                            // At most five thumbnails are drawn. showMore stays true only above
                            // five, so 7 URLs give 5 thumbnails with the last one masked.
                            int showCount = Math.min(size, 5);
                            if (size <= 5) {
                                showMore = false;
                            }
                            int i3 = 0;
                            while (i3 < showCount) {
                                String itemUrl = (String) arrayList.get(i3);
                                String str2;
                                // A URL that already carries processing parameters is used
                                // unchanged. Any other URL gets the 240x240 resize suffix.
                                if (itemUrl.contains("x-oss-process")) {
                                    str2 = itemUrl;
                                } else {
                                    str2 = itemUrl.concat((itemUrl.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_fill,w_240,h_240,limit_1/quality,q_80");
                                }
                                FrameLayout frameLayout = new FrameLayout(updateUserActivity);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                                // The last item gets no end margin, so five items and four gaps
                                // match the width budget above.
                                if (i3 < showCount - 1) {
                                    layoutParams.setMarginEnd(spacing);
                                }
                                frameLayout.setLayoutParams(layoutParams);
                                RoundedCornerImageView imageView = new RoundedCornerImageView(updateUserActivity);
                                imageView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setRadiusDp(10);
                                Glide.with(updateUserActivity).load(str2)
                                        .placeholder(DrawableRes.userpicture).centerCrop().into(imageView);
                                frameLayout.addView(imageView);
                                // The last thumbnail gets a mask and a chevron when there are more pictures
                                if (showMore && i3 == 4) {
                                    View view2 = new View(updateUserActivity);
                                    view2.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
                                    int im_mask = ColorRes.im_mask;
                                    Context f2 = ChatUtils.appContext;
                                    int i4;
                                    // If neither context is available, the mask color is 0, which
                                    // is fully transparent.
                                    if (f2 == null && (f2 = IMApplication.instance) == null) {
                                        i4 = 0;
                                    } else {
                                        i4 = ContextCompat.getColor(f2, im_mask);
                                    }
                                    view2.setBackgroundColor(i4);
                                    frameLayout.addView(view2);
                                    ImageView imageView2 = new ImageView(updateUserActivity);
                                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(updateUserActivity.dpToPx(26), updateUserActivity.dpToPx(26));
                                    // 17 is center gravity. A color filter of -1 tints the chevron
                                    // opaque white.
                                    layoutParams2.gravity = 17;
                                    imageView2.setLayoutParams(layoutParams2);
                                    imageView2.setImageResource(DrawableRes.ic_chevron_right);
                                    imageView2.setColorFilter(-1);
                                    frameLayout.addView(imageView2);
                                }
                                // The click handler receives the original URL, not the resized
                                // one.
                                imageView.setOnClickListener(new AlbumThumbClickListener(1, updateUserActivity, itemUrl));
                                ViewGroup viewGroup2 = updateUserActivity.albumThumbs;
                                if (viewGroup2 != null) {
                                    viewGroup2.addView(frameLayout);
                                    i3++;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("albumThumbs");
                                    throw null;
                                }
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("albumThumbs");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvAlbumCount");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvAlbumCount");
                throw null;
            }
            default: {
                UpdateUserActivity updateUserActivity2 = this.activity;
                // On a non-200 code, the server's msg is shown, or a fixed text when msg is
                // absent.
                if (UpdateUserActivity.parseCode(updateUserActivity2, map) != 200) {
                    Object obj3 = map.get("msg");
                    String str3 = null;
                    if (obj3 != null) {
                        str3 = obj3.toString();
                    }
                    if (str3 == null) {
                        str3 = "获取资料失败";
                    }
                    updateUserActivity2.showToast(str3);
                } else {
                    Object obj4 = map.get("data");
                    Map map3;
                    if (obj4 instanceof Map) {
                        map3 = (Map) obj4;
                    } else {
                        map3 = null;
                    }
                    // If data is missing or not a map, nothing on screen changes and no toast is
                    // shown.
                    if (map3 != null) {
                        Object obj5 = map3.get("avatar");
                        String str4 = null;
                        if (obj5 != null) {
                            str4 = obj5.toString();
                        }
                        // Missing fields become empty strings, so each view is overwritten, not
                        // left with old text.
                        if (str4 == null) {
                            str4 = "";
                        }
                        updateUserActivity2.avatarUrl = str4;
                        TextView textView2 = updateUserActivity2.nickInput;
                        if (textView2 != null) {
                            Object obj6 = map3.get("nickName");
                            String str5 = null;
                            if (obj6 != null) {
                                str5 = obj6.toString();
                            }
                            if (str5 == null) {
                                str5 = "";
                            }
                            textView2.setText(str5);
                            TextView textView3 = updateUserActivity2.emailInput;
                            if (textView3 != null) {
                                Object obj7 = map3.get("email");
                                String str6 = null;
                                if (obj7 != null) {
                                    str6 = obj7.toString();
                                }
                                if (str6 == null) {
                                    str6 = "";
                                }
                                textView3.setText(str6);
                                TextView textView4 = updateUserActivity2.autographInput;
                                if (textView4 != null) {
                                    Object obj8 = map3.get("autograph");
                                    String str7 = null;
                                    if (obj8 != null) {
                                        str7 = obj8.toString();
                                    }
                                    if (str7 == null) {
                                        str7 = "";
                                    }
                                    textView4.setText(str7);
                                    Object obj9 = map3.get("age");
                                    Number number;
                                    if (obj9 instanceof Number) {
                                        number = (Number) obj9;
                                    } else {
                                        number = null;
                                    }
                                    int age = 0;
                                    if (number != null) {
                                        age = number.intValue();
                                    }
                                    // Age is applied only when positive. A missing, non-numeric or
                                    // zero age leaves etAge and the age field as they were.
                                    if (age > 0) {
                                        TextView textView5 = updateUserActivity2.ageInput;
                                        if (textView5 != null) {
                                            textView5.setText(String.valueOf(age));
                                            updateUserActivity2.pendingCount = age;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("etAge");
                                            throw null;
                                        }
                                    }
                                    Object obj10 = map3.get("sex");
                                    String obj;
                                    if (obj10 != null) {
                                        obj = obj10.toString();
                                    } else {
                                        obj = null;
                                    }
                                    boolean z2 = true;
                                    // The result is "1" if either sex or gender reads "1", and "0"
                                    // otherwise. A value whose toString is "1.0" therefore becomes
                                    // "0".
                                    if (!Intrinsics.areEqual(obj, "1")) {
                                        Object obj11 = map3.get("gender");
                                        String str8 = null;
                                        if (obj11 != null) {
                                            str8 = obj11.toString();
                                        }
                                        if (!Intrinsics.areEqual(str8, "1")) {
                                            z2 = false;
                                        }
                                    }
                                    String str9;
                                    if (z2) {
                                        str9 = "1";
                                    } else {
                                        str9 = "0";
                                    }
                                    updateUserActivity2.updateSex(str9);
                                    // id takes precedence, with userId as a fallback. Numbers go
                                    // through longValue, so 12345.0 shows as 12345.
                                    Object obj12 = map3.get("id");
                                    if (obj12 == null) {
                                        obj12 = map3.get("userId");
                                    }
                                    String str10 = "";
                                    if (obj12 instanceof Number) {
                                        str10 = String.valueOf(((Number) obj12).longValue());
                                    } else if (obj12 != null) {
                                        String obj13 = obj12.toString();
                                        if (obj13 != null) {
                                            str10 = obj13;
                                        }
                                    }
                                    TextView idView = updateUserActivity2.idText;
                                    if (idView != null) {
                                        // An empty id shows "ID：--".
                                        idView.setText(str10.length() > 0 ? "ID：".concat(str10) : "ID：--");
                                        // The avatar loads only after every view has been filled.
                                        // A missing view throws before reaching this point.
                                        updateUserActivity2.loadAvatar(updateUserActivity2.avatarUrl);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("tvId");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("etAutograph");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("etEmail");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("etNick");
                        throw null;
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onUploaded(ChatFileResult chatFileResult) {
        // The uploaded file's URL is posted as the new avatar. The same URL goes to
        // AvatarUploadCallback.
        String str = chatFileResult.url;
        List requests = ChatHttpClient.tokenFreePaths;
        ChatHttpClient.post("/demo-im/web/user/updateAvatarByUrl", CommonUtils.singletonMap("avatar", str), new AvatarUploadCallback(this.activity, str));
    }
}
