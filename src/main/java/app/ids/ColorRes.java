/*
 * Holds named int values for colors as public static fields of an abstract class, so callers read
 * them as ColorRes.name without creating an object. The fields are plain static ints, not final,
 * so they get their values when the class is first initialized, and any code can reassign them,
 * after which every later read sees the new value. Nothing here turns a value into a color; the
 * ints only mean something to the code that looks them up.
 */
package app.ids;

/**
 * Being abstract with only static members, the class is never created with new, and because its
 * fields are not final they cannot serve as case labels in a switch, which needs constant
 * expressions.
 */
public abstract class ColorRes {
    public static int black = 2131099681;
    public static int black_ap_30 = 2131099682;
    public static int black_ap_50 = 2131099683;
    public static int black_ap_80 = 2131099684;
    /**
     * Values rise down the list but jump between groups: black_ap_80 is 2131099684 and
     * colorRedPoint is 2131099699, a gap of 15, so adding one to a field's value does not give the
     * next field.
     */
    public static int colorRedPoint = 2131099699;
    public static int color_1ab0e5 = 2131099700;
    public static int color_333 = 2131099701;
    public static int color_53c067 = 2131099702;
    public static int color_649df6 = 2131099703;
    public static int color_666 = 2131099704;
    public static int color_73ce7e = 2131099705;
    public static int color_999 = 2131099706;
    public static int color_c1342d = 2131099707;
    public static int color_cca272 = 2131099708;
    public static int color_efefef = 2131099709;
    public static int color_f3b17d = 2131099710;
    public static int default_indexBar_selectedTextColor = 2131099711;
    public static int default_indexBar_textColor = 2131099712;
    public static int im_border = 2131099761;
    public static int im_brand = 2131099762;
    public static int im_brand_auth = 2131099763;
    public static int im_bubble_mine = 2131099764;
    public static int im_bubble_other = 2131099765;
    public static int im_danger = 2131099766;
    public static int im_divider = 2131099767;
    public static int im_divider_strong = 2131099768;
    public static int im_icon = 2131099769;
    public static int im_icon_secondary = 2131099770;
    public static int im_input_bar = 2131099771;
    public static int im_input_field = 2131099772;
    public static int im_mask = 2131099773;
    public static int im_page_bg = 2131099774;
    public static int im_success = 2131099775;
    public static int im_surface = 2131099776;
    public static int im_surface_alt = 2131099777;
    public static int im_text_on_brand = 2131099778;
    public static int im_text_placeholder = 2131099779;
    public static int im_text_primary = 2131099780;
    public static int im_text_secondary = 2131099781;
    public static int im_text_tertiary = 2131099782;
    public static int im_warning = 2131099783;
    public static int nice_number_disable = 2131100408;
    public static int nice_number_gradient_start = 2131100409;
    public static int nice_number_main = 2131100410;
    public static int purple_200 = 2131100465;
    public static int purple_500 = 2131100466;
    public static int purple_700 = 2131100467;
    public static int tab_color_selector = 2131100484;
    public static int teal_200 = 2131100485;
    public static int teal_700 = 2131100486;
    public static int theme_color = 2131100487;
    public static int voice_btn_bg = 2131100518;
    public static int voice_btn_border = 2131100519;
    public static int voice_card_left_bg = 2131100520;
    public static int voice_card_left_border = 2131100521;
    public static int voice_card_right_bg = 2131100522;
    public static int voice_card_right_border = 2131100523;
    public static int white = 2131100524;
}
