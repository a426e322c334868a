package app.chat;

import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/** The words a chat message may not contain, as the server last sent them, and their version. */
public final class SensitiveWordFilter {
    public static final Set<String> sensitiveWords = new LinkedHashSet<>();
    public static String sensitiveVersion = "";
    public static final Gson gson = new Gson();

    private SensitiveWordFilter() {
    }

    /** Lower case without white space, so "A b" and "ab" match the same word. */
    public static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("\\s+", "");
    }
}
