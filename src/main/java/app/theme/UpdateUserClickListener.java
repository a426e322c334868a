/*
 * Handles the tappable controls on the edit-profile screen, with mode choosing the action:
 * closing, previewing the avatar, choosing an avatar source or sex through dialogs, picking an age
 * in a bottom sheet, opening the album, or saving. The dialogs hand choices to
 * UpdateUserDialogListener and the age sheet's confirm to MultiClickListener, while saving
 * validates the form and posts it, with UpdateUserCallback handling the reply. The state read or
 * written belongs to UpdateUserActivity.
 */
package app.theme;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.callback.CommonUtils;
import app.callback.MultiClickListener;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.DismissDialogListener;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.regex.Pattern;

import androidx.appcompat.app.AlertDialog;

public final class UpdateUserClickListener implements View.OnClickListener {
    public final int mode;
    public final UpdateUserActivity activity;

    public UpdateUserClickListener(UpdateUserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int mode = this.mode;
        UpdateUserActivity activity = this.activity;
        // Modes 5 and 6 both open AlbumActivity; any mode above 6 saves the profile.
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            case 1: {
                // avatarUrl must be non-null here, as length() is called on it directly.
                String url = activity.avatarUrl;
                // avatarUrl is sent as the preview URL; an empty value opens nothing.
                if (url.length() > 0) {
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    intent.putExtra("extra_url", url);
                    activity.startActivity(intent);
                    return;
                }
                return;
            }
            case 2: {
                AlertDialog.Builder dialogHolder = new AlertDialog.Builder(activity);
                dialogHolder.setTitle("请选择相册或相机");
                // Item 0 picks from the album and item 1 the camera; UpdateUserDialogListener mode
                // 1 acts on which.
                dialogHolder.setItems((CharSequence[]) new String[]{"相册", "相机"}, new UpdateUserDialogListener(activity, 1));
                dialogHolder.show();
                return;
            }
            case 3: {
                AlertDialog.Builder dialogHolder = new AlertDialog.Builder(activity);
                dialogHolder.setTitle("请选择性别");
                // UpdateUserDialogListener mode 0 maps item 0 to sex code "0" and item 1 to "1".
                dialogHolder.setItems((CharSequence[]) new String[]{"男", "女"}, new UpdateUserDialogListener(activity, 0));
                dialogHolder.setNegativeButton("取消", null);
                dialogHolder.show();
                return;
            }
            case 4: {
                // A fresh Dialog is built on each tap, so nothing is kept between openings.
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(LayoutRes.dialog_age_picker);
                Window window = dialog.getWindow();
                // A transparent background, bottom gravity and full width by wrap-content
                // height make a bottom sheet.
                if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // getWindow is queried again for each setting, and a null window leaves the dialog
                // with its default look.
                Window window2 = dialog.getWindow();
                if (window2 != null) window2.setGravity(Gravity.BOTTOM);
                Window window3 = dialog.getWindow();
                if (window3 != null) window3.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                NumberPicker agePicker = dialog.findViewById(ViewIds.agePicker);
                // Range 1 to 120; a stored age outside it, such as 0 or 130, starts the picker at
                // 1.
                agePicker.setMinValue(1);
                agePicker.setMaxValue(120);

                int i2 = activity.age;
                agePicker.setValue(1 > i2 || i2 >= 121 ? 1 : i2);

                // Displayed values are indexed from the minimum, so value v shows strArr[v - 1],
                // e.g. 25 shows "25 岁"; the array length must equal max - min + 1 = 120.
                String[] strArr = new String[120];
                for (int i3 = 0; i3 < 120; i3++) {
                    strArr[i3] = (i3 + 1) + " 岁";
                }
                agePicker.setDisplayedValues(strArr);
                // The picker's text field can't take focus or keyboard input.
                agePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                dialog.findViewById(ViewIds.btnCancel)
                        .setOnClickListener(new DismissDialogListener(dialog, 1));
                // Confirm passes the picker and dialog to MultiClickListener mode 4; cancel
                // dismisses through DismissDialogListener mode 1.
                dialog.findViewById(ViewIds.btnConfirm)
                        .setOnClickListener(new MultiClickListener(activity, agePicker, dialog, 4));
                dialog.show();
                return;
            }
            case 5: {
                activity.startActivity(new Intent(activity, AlbumActivity.class));
                return;
            }
            case 6: {
                activity.startActivity(new Intent(activity, AlbumActivity.class));
                return;
            }
            default: {
                UpdateUserActivity activity2 = this.activity;
                // nickInput, emailInput and autographInput are read as lateinit fields: a null one
                // throws UninitializedPropertyAccessException naming it.
                EditText etNick = activity2.nickInput;
                if (etNick == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etNick");
                    throw null;
                }
                String nick = CommonUtils.getTrimmedText(etNick);
                EditText etEmail = activity2.emailInput;
                if (etEmail == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etEmail");
                    throw null;
                }
                String email = CommonUtils.getTrimmedText(etEmail);
                EditText etAutograph = activity2.autographInput;
                if (etAutograph == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etAutograph");
                    throw null;
                }
                String autograph = CommonUtils.getTrimmedText(etAutograph);
                int i4 = activity2.age;
                // The nickname must be 1 to 30 UTF-16 units after trimming, so 30 emoji usually
                // count as 60 and are rejected.
                if (nick.length() == 0) {
                    activity2.showToast("请输入昵称");
                    return;
                }
                if (nick.length() > 30) {
                    activity2.showToast("昵称不能超过30个字符");
                    return;
                }
                if (email.length() > 0) {
                    Pattern pattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    if (!pattern.matcher(email).matches()) {
                        activity2.showToast("请输入正确的邮箱格式");
                        return;
                    }
                }
                // age goes out exactly as read from the activity, with no range check here, and an
                // empty sexCode is sent as "0".
                Pair[] nameValuePairArr = new Pair[5];
                nameValuePairArr[0] = new Pair("nickName", nick);
                nameValuePairArr[1] = new Pair("email", email);
                nameValuePairArr[2] = new Pair("age", Integer.valueOf(i4));
                nameValuePairArr[3] = new Pair("sex", activity2.sexCode.length() == 0 ? "0" : activity2.sexCode);
                nameValuePairArr[4] = new Pair("autograph", autograph);
                Map params = MapsKt.mapOf(nameValuePairArr);

                // The loading dialog is shown before posting; UpdateUserCallback gets the sent values.
                UiHelper.showLoading(activity2, "正在保存…");
                ChatHttpClient.post(
                        "/acme-im/web/user/editUser",
                        params,
                        new UpdateUserCallback(activity2, nick, i4, email, autograph)
                );
            }
        }
    }
}
