/*
 * Loads a theme document from a JSON string cached in the "theme_prefs" preferences, or from the
 * bundled theme_chat.json asset when there is no usable cache, and makes one named entry under its
 * "theme" map the active theme. loadTheme needs appContext to be set first, because every
 * preference and asset access is skipped while it is null. Value lookups go through getRawValue:
 * it walks a dotted path in the active theme, falls back to the "default" entry, and expands "$"
 * references against the active theme's "tokens" map. Typed getters and parseColor then turn those
 * values into booleans, strings, ints, colors and GradientConfig objects. applyTheme stores the
 * selection, sets the AppCompat night mode, rebuilds ChatUtils.appContext with a matching uiMode
 * and posts a change event.
 */
package app.chat;

import app.chatroom.friendcontrols.RelationCallback;
import app.ids.ColorRes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.tools.ThemeManagerLoadDefaultThemeFromAssetsType;
import com.example.chatroom.tools.ThemeManagerSetupThemeType;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/* 主题引擎：优先读取本地缓存，无缓存时读取内置默认主题，并负责深色模式判断、"$" 引用解析与颜色解析。 */
public final class ThemeManager {
    /**
     * Source for the "theme_prefs" preferences and the bundled asset. While it is null, loadTheme,
     * applyTheme and clearThemeCache skip all persistence, and loadDefaultThemeFromAssets returns
     * null.
     */
    public static Context appContext;

    /**
     * One parser instance, used for both the cached payload and the bundled asset.
     */
    public static final Gson gson = new Gson();
    /**
     * The whole parsed document. Named themes are maps under its "theme" key, and the "default"
     * entry there backs up lookups that the active theme lacks. It is null until loadTheme
     * succeeds and again after clearThemeCache.
     */
    public static Map<String, Object> rootTheme;
    /**
     * The entry of rootTheme chosen by applyTheme. Every path lookup and "$" reference resolves
     * against it first, and getRawValue returns null for every path while it is null.
     */
    public static Map<String, Object> activeTheme;
    /**
     * Key of the active entry. The value "default" also means the system night setting is
     * followed, in applyTheme, resolveColorToken and isDarkMode.
     */
    public static String currentThemeId = "default";

    /**
     * Order matters here: applyTheme reads rootTheme, so rootTheme has to be filled from the cache
     * or the asset before the saved selection is applied.
     */
    public static void loadTheme() {
        Log.i("ZL_IM", "[Theme] 开始初始化主题，优先读取缓存...");

        SharedPreferences prefs = null;
        final Context context = ThemeManager.appContext;
        if (context != null) {
            prefs = context.getSharedPreferences("theme_prefs", 0);
        }
        String cachedDict = null;
        if (prefs != null) {
            cachedDict = prefs.getString("kZLThemeCachedRawDictKey", (String) null);
        }

        if (cachedDict != null) {
            // An empty cached string counts as no cache, so the asset is read instead.
            if (cachedDict.length() != 0) {
                try {
                    // Hydrate the in-memory theme tree from the last persisted payload first.
                    ThemeManager.rootTheme = ThemeManager.gson.fromJson(cachedDict, new ThemeManagerSetupThemeType().getType());
                    Log.i("ZL_IM", "[Theme] 成功读取缓存的主题配置");
                }
                catch (Exception e2) {
                    Log.i("ZL_IM", "[Theme] 缓存解析失败: " + e2.getMessage());
                    // A corrupt cache leaves rootTheme null, which sends control into the asset
                    // branch below.
                    ThemeManager.rootTheme = null;
                }
            }
        }
        // This branch runs both when nothing was cached and when the cached JSON failed to parse.
        if (ThemeManager.rootTheme == null) {
            Log.i("ZL_IM", "[Theme] 无缓存，读取本地默认 theme_chat.json");
            try {
                ThemeManager.rootTheme = loadDefaultThemeFromAssets();
            }
            catch (Exception e3) {
                Log.i("ZL_IM", "[Theme] 读取本地默认主题失败: " + e3.getMessage());
                // If both sources fail, rootTheme stays null. Both applyTheme calls below then
                // return false and activeTheme keeps whatever it held before.
                ThemeManager.rootTheme = null;
            }
        }
        final String selectedTheme = (prefs == null) ? null : prefs.getString("kZLThemeSelectedKey", (String) null);
        // A missing, empty or "light" selection maps to "default". For example, a saved "light"
        // applies the "default" entry, while a saved "dark" is looked up unchanged.
        final String s = ((selectedTheme == null || selectedTheme.length() == 0) || selectedTheme.equals("light")) ? "default" : selectedTheme;
        // If the saved id is absent from the loaded tree, the default entry is applied instead. On
        // success, that call overwrites the saved selection with "default".
        if (!applyTheme(s)) {
            applyTheme("default");
        }
    }

    /**
     * This method only starts the request. completion is wrapped in a RelationCallback, and
     * nothing in this method updates rootTheme or the cache.
     */
    public static void fetchLatestTheme(final Function1 completion) {
        Log.i("ZL_IM", "[Theme] 开始从网络拉取最新主题...");
        final RelationCallback callback = new RelationCallback(3, completion);
        ChatHttpClient.get("/gzjt-im/web/theme/current", MapsKt.emptyMap(), callback);
    }

    /**
     * Reads the whole asset into one string in chunks of 8192 chars, then parses it. It returns
     * null when appContext is null. IOExceptions from open or read propagate to loadTheme, which
     * catches them.
     */
    private static Map<String, Object> loadDefaultThemeFromAssets() throws IOException {
        Map<String, Object> map = null;
        final Context context = ThemeManager.appContext;
        if (context != null) {
            final InputStream open = context.getAssets().open("theme_chat.json");
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
            final StringWriter out = new StringWriter();
            final char[] cbuf = new char[8192];
            int read = bufferedReader.read(cbuf);
            // read returns -1 at end of stream, which ends the loop; each non-negative count is
            // appended as it arrives.
            while (read >= 0) {
                out.write(cbuf, 0, read);
                read = bufferedReader.read(cbuf);
            }
            final String string = out.toString();
            bufferedReader.close();
            open.close();
            // Keep a local bundled theme available as the offline fallback baseline.
            map = ThemeManager.gson.fromJson(string, new ThemeManagerLoadDefaultThemeFromAssetsType().getType());
        }
        return map;
    }

    /**
     * Returns false without changing any state when rootTheme, its "theme" map or the requested
     * entry is missing or is not a map. Only after a successful lookup do activeTheme,
     * currentThemeId and the saved selection change.
     */
    public static boolean applyTheme(final String themeId) {
        final Map<String, Object> map = rootTheme;
        Object value2 = null;
        if (map != null) {
            value2 = map.get("theme");
        }
        Map<String, Object> map2;
        if (value2 instanceof Map) {
            map2 = (Map<String, Object>) value2;
        }
        else {
            map2 = null;
        }
        Map<String, Object> map3;
        if (map2 != null) {
            final Object value3 = map2.get(themeId);
            if (value3 instanceof Map) {
                map3 = (Map<String, Object>) value3;
            }
            else {
                map3 = null;
            }
        }
        else {
            map3 = null;
        }
        if (map3 == null) {
            return false;
        }
        // Both fields must be set before the dark checks below, because isDarkNavigationStyle
        // reads through activeTheme and the night-mode choice reads currentThemeId.
        activeTheme = map3;
        currentThemeId = themeId;
        SharedPreferences sharedPreferences;
        Context context;
        if ((context = ThemeManager.appContext) != null) {
            sharedPreferences = context.getSharedPreferences("theme_prefs", 0);
        }
        else {
            sharedPreferences = null;
        }
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                // apply writes asynchronously; code in this class reads currentThemeId rather than
                // this preference.
                final SharedPreferences.Editor putString = edit.putString("kZLThemeSelectedKey", themeId);
                if (putString != null) {
                    putString.apply();
                }
            }
        }
        // Dark-mode awareness: sync the app night mode and emit the theme-changed notification.
        final boolean darkMode = isDarkMode();
        // The mode is 2 (always night) for a dark navigation style, -1 (follow system) for the
        // "default" theme, and 1 (never night) otherwise. For example, a non-default theme with a
        // light style forces day mode even on a device set to dark.
        AppCompatDelegate.setDefaultNightMode(ThemeManager.isDarkNavigationStyle() ? 2 : ("default".equals(ThemeManager.currentThemeId) ? -1 : 1));
        final Context context2 = IMApplication.instance;
        if (context2 != null) {
            // The application's configuration is copied so the shared instance is left as it is;
            // only the night bits of the copy are overridden.
            final Configuration configuration = new Configuration(context2.getResources().getConfiguration());
            if (darkMode) {
                // Masking with 0xFFFFFFCF clears the two night bits (0x30) before night-yes (0x20)
                // is set, so the other uiMode bits, such as the UI type, survive.
                configuration.uiMode = (configuration.uiMode & 0xFFFFFFCF) | 0x20;
            }
            else {
                // The night bits are cleared the same way, then night-no (0x10) is set. A device
                // in dark mode therefore still gets a light context for a light theme.
                configuration.uiMode = (configuration.uiMode & 0xFFFFFFCF) | 0x10;
            }
            // The resource-backed color getters prefer ChatUtils.appContext, so their resource
            // fallbacks follow this theme's dark decision instead of the device's setting.
            ChatUtils.appContext = context2.createConfigurationContext(configuration);
        }
        // Posted only after every field and the night mode are updated, so listeners see the new
        // theme.
        EventBus.postEventByName("ZLThemeDidChangeNotification", MapsKt.emptyMap());
        return true;
    }

    /**
     * Uses the "auth.themeColor" value when it parses as a color, otherwise the fixed hex color.
     */
    public static int getBrandColor() {
        return getColorOr(Color.parseColor("#5CBE7A"), "auth.themeColor");
    }

    /**
     * The fallback comes from the im_text_primary resource. It is resolved through the themed
     * ChatUtils.appContext when that is set, otherwise through the application context. With
     * neither context the fallback is 0, which is fully transparent.
     */
    public static int getTextPrimaryColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int textPrimaryDefault = context != null ? ContextCompat.getColor(context, ColorRes.im_text_primary) : 0;
        return resolveColorToken("tokens.color.textPrimary.value", textPrimaryDefault, () -> getColorOr(textPrimaryDefault, "tokens.color.textPrimary.value"));
    }

    /**
     * Resolves exactly the same token and fallback as getTextPrimaryColor, so both return the same
     * color.
     */
    public static int getTitleTextColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int textPrimaryDefault = context != null ? ContextCompat.getColor(context, ColorRes.im_text_primary) : 0;
        return resolveColorToken("tokens.color.textPrimary.value", textPrimaryDefault, () -> getColorOr(textPrimaryDefault, "tokens.color.textPrimary.value"));
    }

    /**
     * Also reads the textPrimary token with the same resource fallback.
     */
    public static int getContentTextColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int textPrimaryDefault = context != null ? ContextCompat.getColor(context, ColorRes.im_text_primary) : 0;
        return resolveColorToken("tokens.color.textPrimary.value", textPrimaryDefault, () -> getColorOr(textPrimaryDefault, "tokens.color.textPrimary.value"));
    }

    /**
     * Reads the surface token with the im_surface resource as fallback. The lambda repeats the
     * same lookup for the non-dark path in resolveColorToken.
     */
    public static int getSurfaceColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int color = context != null ? ContextCompat.getColor(context, ColorRes.im_surface) : 0;
        final String path = "tokens.color.surface.value";
        final int fallback = color;
        return resolveColorToken(path, fallback, () -> getColorOr(fallback, path));
    }

    /**
     * Same token and resource fallback as getSurfaceColor.
     */
    public static int getSecondarySurfaceColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int color = context != null ? ContextCompat.getColor(context, ColorRes.im_surface) : 0;
        final String path = "tokens.color.surface.value";
        final int fallback = color;
        return resolveColorToken(path, fallback, () -> getColorOr(fallback, path));
    }

    /**
     * Reads the textSecondary token with the im_text_secondary resource as fallback.
     */
    public static int getTextSecondaryColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int textSecondaryDefault = context != null ? ContextCompat.getColor(context, ColorRes.im_text_secondary) : 0;
        return resolveColorToken("tokens.color.textSecondary.value", textSecondaryDefault, () -> getColorOr(textSecondaryDefault, "tokens.color.textSecondary.value"));
    }

    /**
     * This getter skips resolveColorToken, so the token still applies when the default theme runs
     * in system dark mode. An absent or unparsable value falls through to getBrandColor, then to
     * auth.themeColor, then to the fixed color.
     */
    public static int getPrimaryColor() {
        final String string = getString("tokens.color.primary.value", "");
        if (string.length() > 0) {
            final Integer parseColor = parseColor(string);
            if (parseColor != null) {
                return parseColor;
            }
        }
        return getBrandColor();
    }

    /**
     * Reads the bubbleOther token with the im_bubble_other resource as fallback.
     */
    public static int getOtherBubbleColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int bubbleOtherDefault = context != null ? ContextCompat.getColor(context, ColorRes.im_bubble_other) : 0;
        return resolveColorToken("tokens.color.bubbleOther.value", bubbleOtherDefault, () -> getColorOr(bubbleOtherDefault, "tokens.color.bubbleOther.value"));
    }

    /**
     * Reads a component path rather than a tokens entry, with a fixed hex fallback and no
     * dark-mode branch.
     */
    public static int getMineBubbleColor() {
        return getColorOr(Color.parseColor("#00B2C2"), "chat.messageCell.bubble.mine.backgroundColor");
    }

    /**
     * Reads the textOnMineBubble token with the im_text_on_brand resource as fallback.
     */
    public static int getTextOnMineBubbleColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int textOnMineDefault = context != null ? ContextCompat.getColor(context, ColorRes.im_text_on_brand) : 0;
        return resolveColorToken("tokens.color.textOnMineBubble.value", textOnMineDefault, () -> getColorOr(textOnMineDefault, "tokens.color.textOnMineBubble.value"));
    }

    /**
     * Reads the border token with the im_divider resource as fallback.
     */
    public static int getBorderColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int color = context != null ? ContextCompat.getColor(context, ColorRes.im_divider) : 0;
        final String path = "tokens.color.border.value";
        final int fallback = color;
        return resolveColorToken(path, fallback, () -> getColorOr(fallback, path));
    }

    /**
     * Reads the pageBg token with the im_page_bg resource as fallback.
     */
    public static int getPageBackgroundColor() {
        Context context = ChatUtils.appContext;
        if (context == null) {
            context = IMApplication.instance;
        }
        final int pageBgDefault = context != null ? ContextCompat.getColor(context, ColorRes.im_page_bg) : 0;
        return resolveColorToken("tokens.color.pageBg.value", pageBgDefault, () -> getColorOr(pageBgDefault, "tokens.color.pageBg.value"));
    }

    /**
     * Booleans are taken as they are. Numbers count as true when intValue is nonzero, so 0.5
     * truncates to 0 and gives false. Strings go through Boolean.parseBoolean, where only "true"
     * in any case is true. Any other type, or a missing path, returns fallback.
     */
    public static boolean getBoolean(final String path, final boolean fallback) {
        final Object rawValue = getRawValue(path);
        if (rawValue instanceof Boolean) {
            return (Boolean) rawValue;
        }
        if (rawValue instanceof Number) {
            return ((Number) rawValue).intValue() != 0;
        }
        if (rawValue instanceof String) {
            return Boolean.parseBoolean((String) rawValue);
        }
        return fallback;
    }

    /**
     * Whole-valued numbers print without a decimal part, while fractional values print in double
     * form: 12.0 becomes "12" and 12.5 stays "12.5". NaN and infinities print as "NaN" and
     * "Infinity".
     */
    public static String getString(final String path, final String fallback) {
        final Object rawValue = getRawValue(path);
        if (rawValue == null) {
            return fallback;
        }
        if (rawValue instanceof String) {
            return (String) rawValue;
        }
        if (rawValue instanceof Number) {
            final double doubleValue = ((Number) rawValue).doubleValue();
            if (Double.isInfinite(doubleValue) || Double.isNaN(doubleValue)) {
                return String.valueOf(doubleValue);
            }
            // The cast round-trips only for whole values within long range. A value like 1e20
            // fails the check and prints as "1.0E20".
            final long j = (long) doubleValue;
            if (!(doubleValue == j)) {
                return String.valueOf(doubleValue);
            }
            return String.valueOf(j);
        } else {
            // Any other type, such as a map or list returned by reference resolution, is turned
            // into text with toString.
            return rawValue.toString();
        }
    }

    /**
     * Returns null when the path does not hold a map, has no "colors" list, or none of its colors
     * parse. Unparsable color entries are skipped, not replaced.
     */
    public static GradientConfig parseGradient(final String path) {
        final Object rawValue = getRawValue(path);
        Map map;
        if (rawValue instanceof Map) {
            map = (Map) rawValue;
        }
        else {
            map = null;
        }
        if (map == null) {
            return null;
        }
        final Object colorsValue = map.get("colors");
        List colors;
        if (colorsValue instanceof List) {
            colors = (List) colorsValue;
        }
        else {
            colors = null;
        }
        if (colors == null) {
            return null;
        }
        final ArrayList<Integer> parsedColors = new ArrayList<>();
        for (final Object item : colors) {
            String text;
            // A null item becomes the empty string, which parseColor rejects.
            if (item == null || (text = item.toString()) == null) {
                text = "";
            }
            final Integer color = parseColor(text);
            if (color != null) {
                parsedColors.add(color);
            }
        }
        if (parsedColors.isEmpty()) {
            return null;
        }
        final Object locationsValue = map.get("locations");
        List locations;
        if (locationsValue instanceof List) {
            locations = (List) locationsValue;
        }
        else {
            locations = null;
        }
        float[] positions;
        // Non-numeric locations become 0. An absent or empty list gives the default stops 0 and 1.
        if (locations != null && !locations.isEmpty()) {
            final ArrayList<Float> values = new ArrayList<>(locations.size());
            for (final Object item : locations) {
                final Number number = item instanceof Number ? (Number) item : null;
                values.add(number != null ? number.floatValue() : 0.0f);
            }
            positions = new float[values.size()];
            for (int i = 0; i < values.size(); i++) {
                positions[i] = values.get(i);
            }
        }
        else {
            positions = new float[] { 0.0f, 1.0f };
        }
        // Missing points give a left-to-right line from (0,0) to (1,0). Each coordinate defaults
        // on its own, so an endPoint of {"x":0.5} gives (0.5,0).
        final Object startValue = map.get("startPoint");
        final Map startPoint = startValue instanceof Map ? (Map) startValue : null;
        final Object endValue = map.get("endPoint");
        final Map endPoint = endValue instanceof Map ? (Map) endValue : null;

        final Object startXValue = startPoint != null ? startPoint.get("x") : null;
        final Number startXNumber = startXValue instanceof Number ? (Number) startXValue : null;
        final float startX = startXNumber != null ? startXNumber.floatValue() : 0.0f;

        final Object startYValue = startPoint != null ? startPoint.get("y") : null;
        final Number startYNumber = startYValue instanceof Number ? (Number) startYValue : null;
        final float startY = startYNumber != null ? startYNumber.floatValue() : 0.0f;

        final Object endXValue = endPoint != null ? endPoint.get("x") : null;
        final Number endXNumber = endXValue instanceof Number ? (Number) endXValue : null;
        final float endX = endXNumber != null ? endXNumber.floatValue() : 1.0f;

        final Object endYValue = endPoint != null ? endPoint.get("y") : null;
        final Number endYNumber = endYValue instanceof Number ? (Number) endYValue : null;
        final float endY = endYNumber != null ? endYNumber.floatValue() : 0.0f;

        // The boxed list is copied into the primitive array that GradientConfig takes.
        final int[] colorArray = new int[parsedColors.size()];
        for (int i = 0; i < parsedColors.size(); i++) {
            colorArray[i] = parsedColors.get(i);
        }
        return new GradientConfig(colorArray, positions, startX, startY, endX, endY);
    }

    /**
     * Returns null for an empty path, or while no theme has been applied. Otherwise a value from
     * the active theme wins. Only a null result consults the "default" entry, so a value that is
     * present but of the wrong type is not replaced. Maps and lists come back rebuilt by
     * resolveReferences, with "$" strings expanded.
     */
    public static Object getRawValue(final String path) {
        if (path.length() != 0) {
            final Map<String, Object> activeTheme = ThemeManager.activeTheme;
            if (activeTheme != null) {
                Object o2 = findByPath(path, activeTheme);
                // When the active theme lacks the path, fall back to the default theme.
                if (o2 == null) {
                    final Map<String, Object> map = ThemeManager.rootTheme;
                    Object value2 = null;
                    if (map != null) {
                        value2 = map.get("theme");
                    }
                    Map<String, Object> map2;
                    if (value2 instanceof Map) {
                        map2 = (Map<String, Object>) value2;
                    }
                    else {
                        map2 = null;
                    }
                    Object value3 = null;
                    if (map2 != null) {
                        value3 = map2.get("default");
                    }
                    Map<String, Object> map3;
                    if (value3 instanceof Map) {
                        map3 = (Map<String, Object>) value3;
                    }
                    else {
                        map3 = null;
                    }
                    // When the active theme is itself "default", this repeats the same lookup and
                    // yields null again.
                    if (map3 != null) {
                        o2 = findByPath(path, map3);
                    }
                }
                // References resolve against activeTheme's tokens, even for values taken from the
                // default entry.
                return resolveReferences(o2);
            }
        }
        return null;
    }

    /**
     * Numbers are truncated toward zero, so 12.9 gives 12. Strings must be plain integers: "12.5"
     * and " 12" both return fallback.
     */
    public static int getIntOr(final int fallback, final String path) {
        final Object rawValue = getRawValue(path);
        if (rawValue instanceof Number) {
            return ((Number) rawValue).intValue();
        }
        if (rawValue instanceof String) {
            final Integer parsed = StringsKt.toIntOrNull((String) rawValue);
            if (parsed != null) {
                return parsed;
            }
        }
        return fallback;
    }

    /**
     * path names a fill object. A ".type" of "image" returns surface unchanged. Any other type,
     * "color" when absent, reads ".color" with surface as fallback; for example, path "x" reads
     * "x.type" and then "x.color".
     */
    public static int getFillColor(final int surface, final String path) {
        if ("image".equals(getString(path.concat(".type"), "color"))) {
            return surface;
        }
        return getColorOr(surface, path.concat(".color"));
    }

    /**
     * The fallback comes first and the path second. A missing, empty or unparsable value keeps the
     * fallback.
     */
    public static int getColorOr(int parsed, final String path) {
        final String string = getString(path, "");
        if (string.length() != 0) {
            final Integer parseColor = parseColor(string);
            if (parseColor != null) {
                parsed = parseColor;
            }
        }
        return parsed;
    }

    /**
     * Accepts "transparent", rgba(r,g,b,a), rgb(r,g,b), #RRGGBB and #AARRGGBB after trimming and
     * lowercasing. Every other form returns null.
     */
    public static Integer parseColor(final String s) {
        if (s.length() == 0) {
            return null;
        }
        // Lowercasing lets "RGBA(" and uppercase hex digits match the checks below.
        final String lower = StringsKt.trim(s).toString().toLowerCase(Locale.ROOT);
        if (lower.equals("transparent")) {
            return 0;
        }
        String substring;
        if (lower.startsWith("rgba(") && lower.endsWith(")")) {
            substring = lower.substring(5, lower.length() - 1);
            final List<String> parts = StringsKt.split(substring, new String[] { "," }, false, 0);
            // Exactly four comma-separated parts are required. Any other count falls through to
            // the remaining formats and ends in null.
            if (parts.size() == 4) {
                final Integer red = StringsKt.toIntOrNull(StringsKt.trim(parts.get(0)).toString());
                // A channel that does not parse becomes 0; the color is not rejected.
                int intValue;
                if (red != null) {
                    intValue = red;
                }
                else {
                    intValue = 0;
                }
                final Integer green = StringsKt.toIntOrNull(StringsKt.trim(parts.get(1)).toString());
                int intValue2;
                if (green != null) {
                    intValue2 = green;
                }
                else {
                    intValue2 = 0;
                }
                final Integer blue = StringsKt.toIntOrNull(StringsKt.trim(parts.get(2)).toString());
                int intValue3;
                if (blue != null) {
                    intValue3 = blue;
                }
                else {
                    intValue3 = 0;
                }
                final String string = StringsKt.trim(parts.get(3)).toString();
                final Float alpha = StringsKt.toFloatOrNull(string);
                // Alpha is a fraction from 0 to 1, scaled by 255 and truncated, so
                // rgba(255,0,0,0.5) gets alpha 127. An unparsable alpha counts as 1.0, fully
                // opaque.
                return Color.argb((int) ((alpha != null ? alpha : 1.0f) * 255), intValue, intValue2, intValue3);
            }
        }
        if (lower.startsWith("rgb(") && lower.endsWith(")")) {
            substring = lower.substring(4, lower.length() - 1);
            final List<String> parts2 = StringsKt.split(substring, new String[] { "," }, false, 0);
            if (parts2.size() == 3) {
                final Integer red = StringsKt.toIntOrNull(StringsKt.trim(parts2.get(0)).toString());
                int intValue4;
                if (red != null) {
                    intValue4 = red;
                }
                else {
                    intValue4 = 0;
                }
                final Integer green = StringsKt.toIntOrNull(StringsKt.trim(parts2.get(1)).toString());
                int intValue5;
                if (green != null) {
                    intValue5 = green;
                }
                else {
                    intValue5 = 0;
                }
                final Integer blue = StringsKt.toIntOrNull(StringsKt.trim(parts2.get(2)).toString());
                int intValue6;
                if (blue != null) {
                    intValue6 = blue;
                }
                else {
                    intValue6 = 0;
                }
                // rgb() always gives full alpha.
                return Color.rgb(intValue4, intValue5, intValue6);
            }
        }
        if (lower.startsWith("#")) {
            final String substring2 = lower.substring(1);
            try {
                final int length = substring2.length();
                // Six digits give an opaque color, so "#112233" splits into red 0x11, green 0x22
                // and blue 0x33.
                if (length == 6) {
                    final String substring3 = substring2.substring(0, 2);
                    final int parseInt = Integer.parseInt(substring3, 16);
                    final String substring4 = substring2.substring(2, 4);
                    final int parseInt2 = Integer.parseInt(substring4, 16);
                    final String substring5 = substring2.substring(4, 6);
                    return Color.rgb(parseInt, parseInt2, Integer.parseInt(substring5, 16));
                }
                else if (length == 8) {
                    // Eight digits are read alpha first, so "#80112233" gives alpha 0x80, red
                    // 0x11, green 0x22 and blue 0x33.
                    final String substring6 = substring2.substring(0, 2);
                    final int parseInt3 = Integer.parseInt(substring6, 16);
                    final String substring7 = substring2.substring(2, 4);
                    final int parseInt4 = Integer.parseInt(substring7, 16);
                    final String substring8 = substring2.substring(4, 6);
                    final int parseInt5 = Integer.parseInt(substring8, 16);
                    final String substring9 = substring2.substring(6, 8);
                    return Color.argb(parseInt3, parseInt4, parseInt5, Integer.parseInt(substring9, 16));
                }
            }
            catch (final Exception ex2) {}
        }
        // Non-hex digits throw NumberFormatException, which is swallowed, so they end here. Other
        // lengths, such as three-digit shorthand, also end here.
        return null;
    }

    /**
     * Chooses between the theme token s and the resource fallback n. With a dark navigation style,
     * s is read directly, and n is used when s is missing or unparsable. For the "default" theme
     * while the system is in night mode, n is returned without reading the token. Otherwise
     * function0 supplies the color; every caller passes getColorOr over the same path and
     * fallback.
     */
    public static int resolveColorToken(final String s, final int n, final Function0<Integer> function0) {
        if (isDarkNavigationStyle()) {
            if (s.length() > 0) {
                final String string = getString(s, "");
                if (string.length() > 0) {
                    final Integer parseColor = parseColor(string);
                    if (parseColor != null) {
                        return parseColor;
                    }
                }
            }
            return n;
        }
        if ("default".equals(ThemeManager.currentThemeId)) {
            final Context context = IMApplication.instance;
            // Reads the application context's own configuration, not the one built in applyTheme,
            // so this check follows the device's night setting.
            if (context != null && (context.getResources().getConfiguration().uiMode & 0x30) == 0x20) {
                return n;
            }
        }
        return ((Number) function0.invoke()).intValue();
    }

    public static boolean isDarkNavigationStyle() {
        // A missing style counts as "light"; only the exact lowercase "dark" counts as dark.
        return "dark".equals(getString("common.navigationBar.style.value", "light"));
    }

    /**
     * Mirrors the branches of resolveColorToken. It is true for a dark navigation style, or for
     * the "default" theme while the system night bits read night-yes. A non-default theme with a
     * light style is always light.
     */
    public static boolean isDarkMode() {
        if (!isDarkNavigationStyle()) {
            if ("default".equals(ThemeManager.currentThemeId)) {
                final Context context = IMApplication.instance;
                if (context != null && (context.getResources().getConfiguration().uiMode & 0x30) == 0x20) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Reads only the active theme, without getRawValue's fallback to the default entry, and
     * accepts only a string value. A missing, non-string or unparsable value falls back to
     * getBrandColor.
     */
    public static int getNavigationBarTint() {
        final Map<String, Object> activeTheme = ThemeManager.activeTheme;
        if (activeTheme != null) {
            final Object resolveReferences = resolveReferences(findByPath("common.navigationBar.tintColor.value", activeTheme));
            String s;
            if (resolveReferences instanceof String) {
                s = (String) resolveReferences;
            }
            else {
                s = null;
            }
            if (s != null) {
                if (s.length() != 0) {
                    final Integer parseColor = parseColor(s);
                    if (parseColor != null) {
                        return parseColor;
                    }
                }
            }
        }
        return getBrandColor();
    }

    // Deep-merge two theme trees; values from override win, nested maps are merged recursively.
    public static Map mergeThemes(final Map base, final Map override) {
        // An empty override returns base itself rather than a copy.
        if (override.isEmpty()) {
            return base;
        }
        // Only the top level is copied. Base keys keep their order, and nested maps stay shared
        // until an override key replaces them with merged copies.
        final LinkedHashMap map = new LinkedHashMap(base);
        for (final Map.Entry<?, ?> entry : ((Map<?, ?>) override).entrySet()) {
            // Keys are cast to String, so a non-string key throws ClassCastException.
            final String key = (String) entry.getKey();
            final Object value = entry.getValue();
            final Object existing = map.get(key);
            // The merge recurses only when both sides are maps. Any other pairing, such as a map
            // over a string or a list over a list, takes the override value whole, and a null
            // override value replaces the base value.
            if (existing instanceof Map && value instanceof Map) {
                map.put(key, mergeThemes((Map) existing, (Map) value));
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Splits the path on dots and descends one map per segment. It returns null when an
     * intermediate value is not a map, or when any segment is missing or maps to null. For "a.b",
     * {"a":{"b":1}} yields 1, while {"a":5} yields null.
     */
    public static Object findByPath(final String s, final Map map) {
        Object o = map;
        for (final String next : StringsKt.split(s, new String[] { "." }, false, 0)) {
            if (o instanceof Map) {
                o = ((Map) o).get(next);
                if (o != null) {
                    continue;
                }
            }
            return null;
        }
        return o;
    }

    // Strings starting with "$" reference an entry under "tokens"; maps and lists are resolved recursively.
    public static Object resolveReferences(final Object value) {
        if (value instanceof String) {
            final String s = (String) value;
            if (s.startsWith("$")) {
                // The text after "$" is a dotted path inside the active theme's tokens map, so
                // "$color.primary" looks up tokens.color.primary.
                final String substring = s.substring(1);
                final Map<String, Object> activeTheme = ThemeManager.activeTheme;
                Object tokens = null;
                Object value2;
                if (activeTheme != null) {
                    value2 = activeTheme.get("tokens");
                }
                else {
                    value2 = null;
                }
                Map map6;
                if (value2 instanceof Map) {
                    map6 = (Map) value2;
                }
                else {
                    map6 = null;
                }
                if (map6 != null) {
                    tokens = findByPath(substring, map6);
                }
                // A token object that has a "value" key is unwrapped to that value; one without it
                // is returned as the whole map.
                if (tokens instanceof Map) {
                    final Map map7 = (Map) tokens;
                    if (map7.containsKey("value")) {
                        tokens = map7.get("value");
                    }
                }
                // The recursion lets a token point at another "$" reference. A missing token, or a
                // theme without a tokens map, yields null.
                return resolveReferences(tokens);
            }
            return value;
        }
        else if (value instanceof Map) {
            // Maps and lists are rebuilt, never changed in place, so every map or list in the
            // result is new. Map keys are converted with String.valueOf.
            final Map linkedHashMap = new LinkedHashMap();
            for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                linkedHashMap.put(String.valueOf(entry.getKey()), resolveReferences(entry.getValue()));
            }
            return linkedHashMap;
        }
        else {
            if (!(value instanceof List)) {
                return value;
            }
            final Iterable iterable = (Iterable) value;
            // The list's size is used as the initial capacity.
            final Collection collection = new ArrayList(iterable instanceof Collection ? ((Collection) iterable).size() : 10);
            final Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                collection.add(resolveReferences(iterator.next()));
            }
            return collection;
        }
    }

    // Clear cached theme state and fall back to the default theme starting point.
    public static void clearThemeCache() {
        SharedPreferences sharedPreferences = null;
        final Context context = ThemeManager.appContext;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("theme_prefs", 0);
        }
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                // Both the cached payload and the saved selection are removed in one apply. The
                // next loadTheme therefore reads the bundled asset and applies "default".
                final SharedPreferences.Editor remove = edit.remove("kZLThemeCachedRawDictKey");
                if (remove != null) {
                    final SharedPreferences.Editor remove2 = remove.remove("kZLThemeSelectedKey");
                    if (remove2 != null) {
                        remove2.apply();
                    }
                }
            }
        }
        // Return theme state to the default baseline after clearing caches.
        ThemeManager.rootTheme = null;
        // With activeTheme null, getRawValue returns null and every getter returns its fallback
        // until loadTheme runs again. applyTheme is not called, so the night mode and
        // ChatUtils.appContext set earlier stay as they were.
        ThemeManager.activeTheme = null;
        ThemeManager.currentThemeId = "default";
    }
}
