package app.chat;

import android.content.Context;
import android.graphics.Color;

import com.tencent.tauth.Tencent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.theme.LoginResultCallback;

/**
 * Process-wide holders of the QQ login and the app context, and the time and colour helpers the
 * lists share. Times are epoch milliseconds; the server sends them as numbers or as
 * "yyyy-MM-dd HH:mm:ss".
 */
public final class ChatUtils {
    public static Context appContext;
    /** The context of the screen in front, where one is needed instead of the application. */
    public static Context currentContext;
    public static Tencent tencentClient;
    /** The QQ login waiting for QQLoginListener's answer. */
    public static LoginResultCallback loginCallback;
    public static final QQLoginListener sharedHelper = new QQLoginListener();

    private ChatUtils() {
    }

    /** The colour with its alpha replaced by alpha (0 to 1). */
    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Milliseconds from a number or a "yyyy-MM-dd HH:mm:ss" text; 0 when neither. */
    public static long parseTimeMillis(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0L;
        }
        String value = text.trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value);
            return date == null ? 0L : date.getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long parseTime(String text) {
        return parseTimeMillis(text);
    }

    /** A conversation-list time: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else the date. */
    public static String formatChatTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        int days = daysAgo(millis);
        if (days == 0) {
            return format("HH:mm", millis);
        }
        if (days == 1) {
            return "昨天";
        }
        return format(sameYear(millis) ? "MM-dd" : "yyyy-MM-dd", millis);
    }

    /** A message time: as formatChatTime, with the time of day after any day. */
    public static String formatMessageTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        int days = daysAgo(millis);
        if (days == 0) {
            return format("HH:mm", millis);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", millis);
        }
        return format(sameYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
    }

    /** The plain text of a styled text; spans are dropped. */
    public static String spannableToString(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static int daysAgo(long millis) {
        Calendar then = startOfDay(millis);
        Calendar today = startOfDay(System.currentTimeMillis());
        return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / 86400000.0);
    }

    private static boolean sameYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
