/*
 * Parses three kinds of server reply for the profile-edit screen, chosen by an integer code. In
 * onSuccess, code 0 fills the album strip and every other code fills the profile fields. onFailure
 * separates the album (0), profile (1) and avatar (any other) cases. The class also receives a
 * finished file upload and posts its URL as the new avatar through ChatHttpClient. All results are
 * written straight into views and fields of the shared UpdateUserActivity, whose view fields must
 * already be set or a Kotlin UninitializedPropertyAccessException is thrown.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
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

public final class UserInfoCallback implements TokenCallback, UploadCallback {
    /**
     * Picks the branch in onSuccess and onFailure. onSuccess only distinguishes 0 from the rest,
     * while onFailure gives 1 its own message.
     */
    public final int action;
    /**
     * The screen whose fields and views every branch reads and writes.
     */
    public final UpdateUserActivity activity;

    public UserInfoCallback(UpdateUserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorMsg) {
        int i2 = this.action;
        UpdateUserActivity updateUserActivity = this.activity;
        switch (i2) {
            case 0:
                // For the album request, a failure only marks needsRefresh and shows no message.
                updateUserActivity.needsRefresh = true;
                return;
            case 1:
                updateUserActivity.showToast("获取资料失败");
                return;
            default:
                // Only this branch checks errorMsg for null, so a null message throws here but not
                // in the other two branches.
                Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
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
                // needsRefresh is set before the code is checked, so it becomes true on every
                // album reply, successful or not.
                updateUserActivity.needsRefresh = true;
                ArrayList arrayList = new ArrayList();
                // A non-200 code, or a data value that is not a list, leaves the list empty, which
                // hides the badge and clears the thumbnails below.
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
                            Object urlValue;
                            String url;
                            // Entries that are not maps, lack url, or have an empty url are
                            // skipped: data [{url:"a"}, {url:""}, "x"] yields one URL.
                            if (map2 == null || (urlValue = map2.get("url")) == null) {
                                url = null;
                            } else {
                                url = urlValue.toString();
                            }
                            if (url == null) {
                                url = "";
                            }
                            if (url.length() > 0) {
                                arrayList.add(url);
                            }
                        }
                    }
                }
                // size counts all valid URLs, not just the shown ones, so the badge can read 8
                // while five thumbnails appear.
                int size = arrayList.size();
                View view = updateUserActivity.albumCountText;
                if (view != null) {
                    // The badge shows only when there is at least one picture.
                    view.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                    TextView textView = updateUserActivity.albumCountText;
                    if (textView != null) {
                        textView.setText(String.valueOf(size));
                        ViewGroup viewGroup = updateUserActivity.albumThumbs;
                        if (viewGroup != null) {
                            // Old thumbnails are removed first, so repeated replies replace the
                            // strip instead of appending to it.
                            viewGroup.removeAllViews();
                            // The row width is the screen width minus 25 dp and 36 dp of insets.
                            // With a 1080 px screen and insets of 75 and 108 px, availableWidth is
                            // 897. With 30 px spacing each item is (897 - 120) / 5 = 155 px after
                            // integer division.
                            int availableWidth = updateUserActivity.getResources().getDisplayMetrics().widthPixels
                                    - updateUserActivity.dpToPx(25) - updateUserActivity.dpToPx(36);
                            int spacing = updateUserActivity.dpToPx(10);
                            // Five square thumbnails share the row, separated by four gaps
                            int itemSize = (availableWidth - spacing * 4) / 5;
                            // At most five thumbnails are drawn, and showMore stays true only when
                            // there are six or more URLs. For example, size 8 shows five with the
                            // fifth masked, while size 5 shows five with no mask.
                            int showCount = Math.min(size, 5);
                            if (size <= 5) {
                                showMore = false;
                            }
                            int i3 = 0;
                            while (i3 < showCount) {
                                String itemUrl = (String) arrayList.get(i3);
                                String thumbUrl;
                                // URLs that already carry an x-oss-process parameter are used as
                                // is. Others get one appended that asks for a 240 by 240 fill crop
                                // at quality 80, joined with & when the URL already has a query.
                                // So p.jpg becomes p.jpg?x-oss-process=..., and p.jpg?v=2 becomes
                                // p.jpg?v=2&x-oss-process=...
                                if (itemUrl.contains("x-oss-process")) {
                                    thumbUrl = itemUrl;
                                } else {
                                    thumbUrl = itemUrl.concat((itemUrl.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_fill,w_240,h_240,limit_1/quality,q_80");
                                }
                                // Each thumbnail is wrapped in a FrameLayout so the image, the
                                // optional mask and the chevron can be stacked in the same square.
                                FrameLayout frameLayout = new FrameLayout(updateUserActivity);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                                // Every thumbnail but the last one shown gets the end margin, so
                                // four gaps sit between five items and the row matches the width
                                // formula.
                                if (i3 < showCount - 1) {
                                    layoutParams.setMarginEnd(spacing);
                                }
                                frameLayout.setLayoutParams(layoutParams);
                                RoundedCornerImageView imageView = new RoundedCornerImageView(updateUserActivity);
                                imageView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setRadiusDp(10);
                                // Glide shows the userpicture drawable until the image arrives,
                                // and centerCrop matches the CENTER_CROP scale type set above.
                                Glide.with(updateUserActivity).load(thumbUrl)
                                        .placeholder(DrawableRes.userpicture).centerCrop().into(imageView);
                                frameLayout.addView(imageView);
                                // The last thumbnail gets a mask and a chevron when there are more pictures
                                if (showMore && i3 == 4) {
                                    View view2 = new View(updateUserActivity);
                                    view2.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
                                    int im_mask = ColorRes.im_mask;
                                    Context f2 = ChatUtils.appContext;
                                    int i4;
                                    // The mask color is resolved from ChatUtils.appContext,
                                    // falling back to IMApplication.instance. With neither set the
                                    // color is 0, which is fully transparent, so no mask shows.
                                    if (f2 == null && (f2 = IMApplication.instance) == null) {
                                        i4 = 0;
                                    } else {
                                        i4 = ContextCompat.getColor(f2, im_mask);
                                    }
                                    view2.setBackgroundColor(i4);
                                    frameLayout.addView(view2);
                                    ImageView imageView2 = new ImageView(updateUserActivity);
                                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(updateUserActivity.dpToPx(26), updateUserActivity.dpToPx(26));
                                    // A white color filter tints the chevron.
                                    layoutParams2.gravity = Gravity.CENTER;
                                    imageView2.setLayoutParams(layoutParams2);
                                    imageView2.setImageResource(DrawableRes.ic_chevron_right);
                                    imageView2.setColorFilter(Color.WHITE);
                                    frameLayout.addView(imageView2);
                                }
                                // The click listener gets the original URL, not the resized
                                // thumbnail address.
                                imageView.setOnClickListener(new AlbumThumbClickListener(1, updateUserActivity, itemUrl));
                                ViewGroup viewGroup2 = updateUserActivity.albumThumbs;
                                // albumThumbs is re-read for each item, and i3 advances only after
                                // the frame is added.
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
                // Every code other than 0 parses a profile reply here, including the avatar code.
                // A non-200 reply shows the server msg or a default, and a 200 reply whose data is
                // not a map changes nothing.
                if (UpdateUserActivity.parseCode(updateUserActivity2, map) != 200) {
                    Object msgValue = map.get("msg");
                    String msg = null;
                    if (msgValue != null) {
                        msg = msgValue.toString();
                    }
                    if (msg == null) {
                        msg = "获取资料失败";
                    }
                    updateUserActivity2.showToast(msg);
                } else {
                    Object obj4 = map.get("data");
                    Map map3;
                    if (obj4 instanceof Map) {
                        map3 = (Map) obj4;
                    } else {
                        map3 = null;
                    }
                    if (map3 != null) {
                        Object avatarValue = map3.get("avatar");
                        String avatar = null;
                        if (avatarValue != null) {
                            avatar = avatarValue.toString();
                        }
                        if (avatar == null) {
                            avatar = "";
                        }
                        // The avatar URL is stored before the text fields are filled and is only
                        // loaded at the end, after every view lookup has succeeded.
                        updateUserActivity2.avatarUrl = avatar;
                        TextView textView2 = updateUserActivity2.nickInput;
                        if (textView2 != null) {
                            // Missing or null nickName, email and autograph values become empty
                            // strings, so the fields are cleared rather than left with old text.
                            Object nickNameValue = map3.get("nickName");
                            String nickName = null;
                            if (nickNameValue != null) {
                                nickName = nickNameValue.toString();
                            }
                            if (nickName == null) {
                                nickName = "";
                            }
                            textView2.setText(nickName);
                            TextView textView3 = updateUserActivity2.emailInput;
                            if (textView3 != null) {
                                Object emailValue = map3.get("email");
                                String email = null;
                                if (emailValue != null) {
                                    email = emailValue.toString();
                                }
                                if (email == null) {
                                    email = "";
                                }
                                textView3.setText(email);
                                TextView textView4 = updateUserActivity2.autographInput;
                                if (textView4 != null) {
                                    Object autographValue = map3.get("autograph");
                                    String autograph = null;
                                    if (autographValue != null) {
                                        autograph = autographValue.toString();
                                    }
                                    if (autograph == null) {
                                        autograph = "";
                                    }
                                    textView4.setText(autograph);
                                    Object ageValue = map3.get("age");
                                    Number number;
                                    // Age is applied only when the value is a Number above 0: 25.7
                                    // becomes 25. A string "25", a missing key or 0 leaves both
                                    // the field and the activity's age untouched.
                                    if (ageValue instanceof Number) {
                                        number = (Number) ageValue;
                                    } else {
                                        number = null;
                                    }
                                    int age = 0;
                                    if (number != null) {
                                        age = number.intValue();
                                    }
                                    if (age > 0) {
                                        TextView textView5 = updateUserActivity2.ageInput;
                                        if (textView5 != null) {
                                            textView5.setText(String.valueOf(age));
                                            updateUserActivity2.age = age;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("etAge");
                                            throw null;
                                        }
                                    }
                                    Object sexValue = map3.get("sex");
                                    String sex;
                                    if (sexValue != null) {
                                        sex = sexValue.toString();
                                    } else {
                                        sex = null;
                                    }
                                    boolean isFemale = true;
                                    // The code is "1" when sex is "1" or, failing that, when
                                    // gender is "1"; any other value, including a missing key,
                                    // gives "0". So sex "0" with gender "1" still yields "1".
                                    if (!Intrinsics.areEqual(sex, "1")) {
                                        Object genderValue = map3.get("gender");
                                        String gender = null;
                                        if (genderValue != null) {
                                            gender = genderValue.toString();
                                        }
                                        if (!Intrinsics.areEqual(gender, "1")) {
                                            isFemale = false;
                                        }
                                    }
                                    String sexCode;
                                    if (isFemale) {
                                        sexCode = "1";
                                    } else {
                                        sexCode = "0";
                                    }
                                    updateUserActivity2.updateSex(sexCode);
                                    // The id falls back to userId only when id is absent or null.
                                    // Numbers are printed through longValue, so 1024.0 becomes
                                    // "1024", and an empty result shows as ID：--.
                                    Object idValue = map3.get("id");
                                    if (idValue == null) {
                                        idValue = map3.get("userId");
                                    }
                                    String id = "";
                                    if (idValue instanceof Number) {
                                        id = String.valueOf(((Number) idValue).longValue());
                                    } else if (idValue != null) {
                                        String idString = idValue.toString();
                                        if (idString != null) {
                                            id = idString;
                                        }
                                    }
                                    TextView idView = updateUserActivity2.idText;
                                    if (idView != null) {
                                        idView.setText(id.length() > 0 ? "ID：".concat(id) : "ID：--");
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
        String url = chatFileResult.url;
        // This method does not read action, so whatever code this callback was built with, an
        // upload always leads to the avatar update request.
        ChatHttpClient.post("/demo-im/web/user/updateAvatarByUrl", CommonUtils.singletonMap("avatar", url), new AvatarUploadCallback(this.activity, url));
    }
}
