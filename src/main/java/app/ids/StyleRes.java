/*
 * Names int values for styles and themes as public static non-final fields of an abstract class.
 * Capitalized names come first and the two lowercase ones last, with values rising in that order
 * and gaps between them, such as 2131951616 to 2131951905 after AgeScaleText.
 */
package app.ids;

public abstract class StyleRes {
    public static int AgeScaleText = 2131951616;
    public static int BottomSheetDialog = 2131951905;
    public static int CustomCheckBox = 2131951909;
    public static int HelpMenuDivider = 2131951910;
    public static int HelpMenuItem = 2131951911;
    public static int InfoDivider = 2131951912;
    public static int InfoRowStyle = 2131951913;
    public static int InfoRowTitle = 2131951914;
    public static int InfoRowValue = 2131951915;
    public static int MDTheme = 2131951918;
    public static int MyMenuDivider = 2131951939;
    public static int PrivacyDivider = 2131951961;
    public static int RadioCheckBox = 2131951962;
    public static int TeamManageDivider = 2131952042;
    public static int bottomSheetStyleWrapper = 2131952755;
    public static int tab_menu_item = 2131952757;
}
