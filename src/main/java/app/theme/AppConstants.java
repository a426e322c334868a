package app.theme;

/**
 * Holds DEFAULT_INT, the static that the decompiled sign-in branch of ProfileCallback reads before
 * showing the sign-in result. Nothing depends on its value.
 */
public final class AppConstants {
    public static int DEFAULT_INT;

    private AppConstants() {
    }
}
