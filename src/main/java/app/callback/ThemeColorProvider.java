/*
 * Lazily evaluated initialiser whose result depends only on the index given at construction. Most
 * indexes look up a theme colour by key through ThemeManager with a fixed fallback, one builds an
 * HTTP client, and three return Unit. Results come back as Object, with colours as boxed Integers,
 * so callers cast to the type their index yields. Each invoke does the work again; nothing is
 * cached here.
 */
package app.callback;

import android.graphics.Color;

import java.util.concurrent.TimeUnit;

import app.chat.ThemeManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

// Initialiser picked by index: theme colours with their defaults, or the HTTP client.
public final class ThemeColorProvider implements Function0 {
    /**
     * Chooses the branch in invoke. Only 0 to 28 have cases, and any other value takes the
     * default.
     */
    public final int index;

    public ThemeColorProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        switch (index) {
            default: {
                // The default covers every index outside 0 to 28. The first argument to getColorOr
                // is the fallback and the second is the theme key.
                return ThemeManager.getColorOr(Color.parseColor("#F5F6F8"), "home.sessionList.backgroundColor");
            }
            case 27: {
                // Index 27 returns a fixed colour without any theme lookup.
                return -16777216;
            }
            case 26: {
                return ThemeManager.getColorOr(-1, "common.navigationBar.backgroundColor.value");
            }
            case 25: {
                return ThemeManager.getColorOr(-1, "home.tabBar.backgroundColor");
            }
            case 24: {
                return ThemeManager.getColorOr(Color.parseColor("#14000000"), "common.navigationBar.separatorColor.value");
            }
            case 23: {
                return ThemeManager.getColorOr(Color.parseColor("#666666"), "home.sessionList.cell.subtitleColor");
            }
            case 22: {
                return ThemeManager.getColorOr(Color.parseColor("#999999"), "home.tabBar.unselectedColor");
            }
            case 21: {
                return ThemeManager.getColorOr(-1, "home.sessionList.cell.unreadBadgeTextColor");
            }
            case 20: {
                return ThemeManager.getColorOr(-1, "chat.messageCell.bubble.other.backgroundColor");
            }
            case 19: {
                return ThemeManager.getColorOr(Color.parseColor("#999999"), "home.sessionList.cell.timeColor");
            }
            case 18: {
                return ThemeManager.getColorOr(Color.parseColor("#666666"), "chat.messageCell.nickname.color");
            }
            case 17: {
                return ThemeManager.getColorOr(-1, "chat.messageCell.bubble.mine.text.color");
            }
            case 16: {
                return ThemeManager.getColorOr(Color.parseColor("#FF3B30"), "home.sessionList.cell.unreadBadgeColor");
            }
            case 15: {
                // Page backgrounds for indexes 9, 10 and 15 go through getFillColor rather than
                // getColorOr, with the same fallback-then-key argument order.
                return ThemeManager.getFillColor(Color.parseColor("#F5F6F8"), "home.page.background");
            }
            case 14: {
                return ThemeManager.getColorOr(-16777216, "chat.messageCell.bubble.other.text.color");
            }
            case 13: {
                return ThemeManager.getColorOr(-1, "home.sessionList.cell.backgroundColor");
            }
            case 12: {
                return ThemeManager.getColorOr(-16777216, "home.sessionList.cell.titleColor");
            }
            case 11: {
                return ThemeManager.getColorOr(Color.parseColor("#F5F6F8"), "chat.inputBar.recordButton.backgroundColor");
            }
            case 10: {
                return ThemeManager.getFillColor(Color.parseColor("#F5F6F8"), "chat.page.background");
            }
            case 9: {
                return ThemeManager.getFillColor(Color.parseColor("#F2F2F7"), "my.page.background");
            }
            case 8: {
                return ThemeManager.getColorOr(-16777216, "chat.inputBar.textView.font.color");
            }
            case 7: {
                return ThemeManager.getColorOr(Color.parseColor("#1A1A1A"), "home.navigationBar.tintColor");
            }
            case 6: {
                return ThemeManager.getColorOr(Color.parseColor("#eaeaea"), "chat.inputBar.textView.backgroundColor");
            }
            case 5: {
                return ThemeManager.getColorOr(-1, "home.navigationBar.background.color");
            }
            case 4: {
                return ThemeManager.getColorOr(Color.parseColor("#F5F6F8"), "common.pageBackground.color");
            }
            case 3: {
                // Each call builds a new OkHttpClient with 10 second connect and read timeouts;
                // callers that want one shared client must keep the result.
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
                return client;
            }
            case 2: {
                // Indexes 0, 1 and 2 do nothing and return Unit.
                return unit;
            }
            case 1: {
                return unit;
            }
            case 0: {
                return unit;
            }
            // Index 28 has no body and falls out of the switch to the chat input bar background
            // lookup below.
            case 28:
        }
        return ThemeManager.getColorOr(Color.parseColor("#F5F6F8"), "chat.inputBar.backgroundColor");
    }
}
