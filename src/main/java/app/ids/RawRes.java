/*
 * Names int values for raw entries: a ringtone, two emoji config entries and 51 gif_i entries,
 * each as a public static non-final field of an abstract class. The fields are sorted by their
 * names as text and the values rise in that same order, which matters whenever a value has to be
 * worked out from a gif_i number rather than read from its field.
 */
package app.ids;

public abstract class RawRes {
    /**
     * call_ringtone holds the lowest value, 2131820544; the two emoji_config fields follow one
     * apart each, and gif_i_1 continues at 2131820547 with no gap.
     */
    public static int call_ringtone = 2131820544;
    public static int emoji_config = 2131820545;
    public static int emoji_config2 = 2131820546;
    /**
     * These gif_i names repeat those in MipmapRes but with different numbers: gif_i_1 is
     * 2131820547 here and 2131689555 there. The two sets are not interchangeable.
     */
    public static int gif_i_1 = 2131820547;
    /**
     * Because names sort as text, gif_i_10 through gif_i_19 come before gif_i_2, so gif_i_2 is the
     * twelfth gif_i field and holds 2131820547 + 11 = 2131820558, not gif_i_1 + 1. The 51 gif_i
     * values are consecutive up to 2131820597, and any mapping from suffix to value must follow
     * this text order.
     */
    public static int gif_i_10 = 2131820548;
    public static int gif_i_11 = 2131820549;
    public static int gif_i_12 = 2131820550;
    public static int gif_i_13 = 2131820551;
    public static int gif_i_14 = 2131820552;
    public static int gif_i_15 = 2131820553;
    public static int gif_i_16 = 2131820554;
    public static int gif_i_17 = 2131820555;
    public static int gif_i_18 = 2131820556;
    public static int gif_i_19 = 2131820557;
    public static int gif_i_2 = 2131820558;
    public static int gif_i_20 = 2131820559;
    public static int gif_i_21 = 2131820560;
    public static int gif_i_22 = 2131820561;
    public static int gif_i_23 = 2131820562;
    public static int gif_i_24 = 2131820563;
    public static int gif_i_25 = 2131820564;
    public static int gif_i_26 = 2131820565;
    public static int gif_i_27 = 2131820566;
    public static int gif_i_28 = 2131820567;
    public static int gif_i_29 = 2131820568;
    public static int gif_i_3 = 2131820569;
    public static int gif_i_30 = 2131820570;
    public static int gif_i_31 = 2131820571;
    public static int gif_i_32 = 2131820572;
    public static int gif_i_33 = 2131820573;
    public static int gif_i_34 = 2131820574;
    public static int gif_i_35 = 2131820575;
    public static int gif_i_36 = 2131820576;
    public static int gif_i_37 = 2131820577;
    public static int gif_i_38 = 2131820578;
    public static int gif_i_39 = 2131820579;
    public static int gif_i_4 = 2131820580;
    public static int gif_i_40 = 2131820581;
    public static int gif_i_41 = 2131820582;
    public static int gif_i_42 = 2131820583;
    public static int gif_i_43 = 2131820584;
    public static int gif_i_44 = 2131820585;
    public static int gif_i_45 = 2131820586;
    public static int gif_i_46 = 2131820587;
    public static int gif_i_47 = 2131820588;
    public static int gif_i_48 = 2131820589;
    public static int gif_i_49 = 2131820590;
    public static int gif_i_5 = 2131820591;
    public static int gif_i_50 = 2131820592;
    public static int gif_i_51 = 2131820593;
    public static int gif_i_6 = 2131820594;
    public static int gif_i_7 = 2131820595;
    public static int gif_i_8 = 2131820596;
    public static int gif_i_9 = 2131820597;
}
