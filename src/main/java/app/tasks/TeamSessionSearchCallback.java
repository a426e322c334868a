package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat.ChatHttpClient;
import app.chat.TokenCallback;
import app.chat.ui.TeamInfo;
import app.chat.ui.TypedCallback;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The second step of the global search: the groups whose name matches the keyword. Then the
 * message search runs with the friends of the first step and these groups; a reply of an older
 * search (another seq) is dropped.
 */
public final class TeamSessionSearchCallback implements TokenCallback {
    public final int seq;
    public final GlobalSearchActivity activity;
    public final String userId;
    public final String keyword;
    public final ArrayList friends;

    public TeamSessionSearchCallback(int seq, GlobalSearchActivity activity, String userId, String keyword, ArrayList friends) {
        this.seq = seq;
        this.activity = activity;
        this.userId = userId;
        this.keyword = keyword;
        this.friends = friends;
    }

    @Override
    public void onSuccess(Map<String, ?> result) {
        ArrayList<TeamInfo> teams = new ArrayList<>();
        Object code = result.get("code");
        Object data = result.get("data");
        if (code instanceof Number && ((Number) code).intValue() == 200 && data instanceof List) {
            for (Object item : (List) data) {
                if (item instanceof Map) {
                    Map team = (Map) item;
                    teams.add(new TeamInfo(intOf(team.get("scene"), 2), intOf(team.get("memberNum"), 0),
                            textOf(team.get("sid")), textOf(team.get("head")), textOf(team.get("title"))));
                }
            }
        }
        searchMessages(teams);
    }

    @Override
    public void onFailure(String msg) {
        searchMessages(new ArrayList<>());
    }

    private void searchMessages(ArrayList<TeamInfo> teams) {
        if (seq != activity.loadState) {
            return;
        }
        ChatHttpClient.post("/gzjt-im/web/message/searchAll",
                MapsKt.mapOf(new Pair("userId", userId), new Pair("keyword", keyword)),
                new TypedCallback(seq, activity, friends, teams));
    }

    private static int intOf(Object value, int fallback) {
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    private static String textOf(Object value) {
        return value == null ? "" : value.toString();
    }
}
