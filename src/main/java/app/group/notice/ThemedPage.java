package app.group.notice;

/**
 * A page that repaints itself when the theme changes; ActivityActionCallback action 11 calls it.
 */
public interface ThemedPage {
    void refreshTheme();
}
