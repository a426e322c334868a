package app.util;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import app.theme.SignSuccessDialog;

/**
 * Sign-in success: shows the SignSuccessDialog built from the data map of POST /gzjt-app/sign/add.
 * Used by the "My" tab and the growth page, which both reload growth info afterwards.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Reads signContinuousDays (days signed in a row), rewardValue (the reward shown as "+N") and
     * restarted (true after a broken streak) from info; a missing or non-numeric value counts as 0
     * or false. Nothing is shown when the activity is already finishing.
     */
    public static void applyInfo(Context context, Map info) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        SignSuccessDialog dialog = new SignSuccessDialog(context);
        dialog.setSignedDays(intOf(info.get("signContinuousDays")));
        dialog.setRewardAmount(intOf(info.get("rewardValue")));
        Object restarted = info.get("restarted");
        dialog.setRestarted(Boolean.TRUE.equals(restarted) || intOf(restarted) == 1);
        dialog.show();
    }

    private static int intOf(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
