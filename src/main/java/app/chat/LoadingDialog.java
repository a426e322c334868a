/*
 * Builds and animates a full-screen loading dialog: a rounded panel holding a ChaseSpinner and an
 * optional message, centred over a mask colour. show fills a given dialog's content and window and
 * stores the panel. dismiss uses that stored panel to fade it out before the follow-up action.
 * Colours come from ChatUtils.appContext, then IMApplication.instance, and fall back to 0, which
 * is fully transparent.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.anim.AnimationEndListener;
import app.callback.DeferredAction;
import app.ids.ColorRes;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.tools.ChaseSpinner;

/**
 * 加载对话框
 */
public final class LoadingDialog extends Dialog {
    public static LoadingDialog instance;
    public static Dialog dialog;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ActionRunnable dismissAction = new ActionRunnable(0);

    public LinearLayout panel;

    /**
     * Only builds the content and configures the window; it never calls Dialog.show(), so the
     * caller still has to display the dialog, and str must be non-null.
     */
    public static final void show(LoadingDialog loadingDialog, Context context, String str) {
        boolean z;
        float f4;
        float f5;
        // z marks an empty message: the panel is then 88 x 88 dp with 16 dp bottom padding, while
        // with text it grows to 112 x 116 dp with 14 dp bottom padding.
        if (str.length() != 0) {
            z = false;
        } else {
            z = true;
        }
        if (z) {
            f4 = 88.0f;
        } else {
            f4 = 112.0f;
        }
        if (z) {
            f5 = 88.0f;
        } else {
            f5 = 116.0f;
        }
        ChaseSpinner chaseSpinner = new ChaseSpinner(context);
        int dpToPx = UiHelper.dpToPx(context, 46.0f);
        chaseSpinner.setLayoutParams(new LinearLayout.LayoutParams(dpToPx, dpToPx));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        int dpToPx2 = UiHelper.dpToPx(context, 14.0f);
        linearLayout.setPadding(dpToPx2, UiHelper.dpToPx(context, 16.0f), dpToPx2, UiHelper.dpToPx(context, z ? 16.0f : 14.0f));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(UiHelper.dpToPx(context, 16.0f));
        // 颜色优先取 ChatUtils.appContext，其次取应用 context，都没有时为 0
        Context colorContext = ChatUtils.appContext;
        int surfaceColor;
        if (colorContext == null && (colorContext = IMApplication.instance) == null) {
            surfaceColor = 0;
        } else {
            surfaceColor = ContextCompat.getColor(colorContext, ColorRes.im_surface);
        }
        gradientDrawable.setColor(surfaceColor);
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setElevation(UiHelper.dpToPx(context, 14.0f));
        linearLayout.addView(chaseSpinner);
        // The message TextView goes below the spinner with a 12 dp top margin, and only when text
        // was given.
        if (!z) {
            TextView textView = new TextView(context);
            textView.setText(str);
            Context textColorContext = ChatUtils.appContext;
            int textColor;
            if (textColorContext == null && (textColorContext = IMApplication.instance) == null) {
                textColor = 0;
            } else {
                textColor = ContextCompat.getColor(textColorContext, ColorRes.im_text_primary);
            }
            textView.setTextColor(textColor);
            textView.setTextSize(13.0f);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = UiHelper.dpToPx(context, 12.0f);
            textView.setLayoutParams(layoutParams);
            linearLayout.addView(textView);
        }
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(Gravity.CENTER);
        // The fixed-size panel sits in a centring wrapper; with the window set to MATCH_PARENT
        // below, the wrapper spans the screen and the mask fills it.
        linearLayout2.addView(linearLayout, new LinearLayout.LayoutParams(UiHelper.dpToPx(context, f4), UiHelper.dpToPx(context, f5)));
        loadingDialog.setContentView(linearLayout2);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            int maskColor = 0;
            Context maskContext = ChatUtils.appContext;
            // Same appContext-then-IMApplication order as the panel colour, written as the inverse
            // test; without either context, maskColor stays 0 and the mask is transparent.
            if (maskContext != null || (maskContext = IMApplication.instance) != null) {
                maskColor = ContextCompat.getColor(maskContext, ColorRes.im_mask);
            }
            window.setBackgroundDrawable(new ColorDrawable(maskColor));
            // Clearing the dim leaves only the mask colour behind the panel.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Stored last so dismiss animates this inner panel rather than the full-screen wrapper;
        // until then panel is null.
        loadingDialog.panel = linearLayout;
    }

    public static final void dismiss(LoadingDialog loadingDialog, DeferredAction deferredAction) {
        LinearLayout linearLayout = loadingDialog.panel;
        // If show never stored a panel there is nothing to animate, so the action runs at once.
        if (linearLayout == null) {
            deferredAction.invoke();
            return;
        }
        // Passing true makes the scale and the fade share the set's decelerate interpolator; the
        // 180 ms duration set on the set also applies to both.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(180L);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 and 0.5 shrink the panel to 90% about
        // its own centre while it fades to transparent.
        animationSet.addAnimation(new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 1, 0.5f, 1, 0.5f));
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        animationSet.setAnimationListener(new AnimationEndListener(2, deferredAction));
        linearLayout.startAnimation(animationSet);
    }

    public LoadingDialog(Context context) {
        super(context);
    }
}
