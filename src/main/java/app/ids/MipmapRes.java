/*
 * Gives each mipmap name an int id from one unbroken run of 190 values, 2131689472 to 2131689661,
 * with no gaps between neighbours. Each value is fixed by the name's place in text order, not by
 * any number inside the name. Arithmetic on ids is therefore valid only inside the runs the
 * comments below describe.
 */
package app.ids;

/**
 * Mipmap ids, sorted by name as plain text and numbered upward from 2131689472 in that order.
 * The fields are static and not final, so they are not constants and any caller can overwrite
 * them.
 */
public abstract class MipmapRes {
    /**
     * The chatfrom and chatto series each have three entries, f1 to f3, on six consecutive ids
     * from 2131689472 to 2131689477.
     */
    public static int chatfrom_f1 = 2131689472;
    /**
     * The chatfrom offset is the series index minus one, so chatfrom_f2 is 2131689472 + 1 and
     * chatfrom_f3 is 2131689472 + 2.
     */
    public static int chatfrom_f2 = 2131689473;
    public static int chatfrom_f3 = 2131689474;
    /**
     * chatto sorts after chatfrom because f comes before t, so chatto_fN equals chatfrom_fN + 3;
     * for example, chatto_f1 is 2131689472 + 3 = 2131689475.
     */
    public static int chatto_f1 = 2131689475;
    public static int chatto_f2 = 2131689476;
    public static int chatto_f3 = 2131689477;
    /**
     * emoji_01 to emoji_77 are zero-padded, so text order matches number order. emoji_NN equals
     * 2131689478 + NN - 1; for example, emoji_77 is 2131689554. This arithmetic holds only while
     * the run stays unbroken.
     */
    public static int emoji_01 = 2131689478;
    public static int emoji_02 = 2131689479;
    public static int emoji_03 = 2131689480;
    public static int emoji_04 = 2131689481;
    public static int emoji_05 = 2131689482;
    public static int emoji_06 = 2131689483;
    public static int emoji_07 = 2131689484;
    public static int emoji_08 = 2131689485;
    /**
     * emoji_09 and emoji_10 stay one step apart, 2131689486 and 2131689487, only because of the
     * zero padding.
     */
    public static int emoji_09 = 2131689486;
    public static int emoji_10 = 2131689487;
    public static int emoji_11 = 2131689488;
    public static int emoji_12 = 2131689489;
    public static int emoji_13 = 2131689490;
    public static int emoji_14 = 2131689491;
    public static int emoji_15 = 2131689492;
    public static int emoji_16 = 2131689493;
    public static int emoji_17 = 2131689494;
    public static int emoji_18 = 2131689495;
    public static int emoji_19 = 2131689496;
    public static int emoji_20 = 2131689497;
    public static int emoji_21 = 2131689498;
    public static int emoji_22 = 2131689499;
    public static int emoji_23 = 2131689500;
    public static int emoji_24 = 2131689501;
    public static int emoji_25 = 2131689502;
    public static int emoji_26 = 2131689503;
    public static int emoji_27 = 2131689504;
    public static int emoji_28 = 2131689505;
    public static int emoji_29 = 2131689506;
    public static int emoji_30 = 2131689507;
    public static int emoji_31 = 2131689508;
    public static int emoji_32 = 2131689509;
    public static int emoji_33 = 2131689510;
    public static int emoji_34 = 2131689511;
    public static int emoji_35 = 2131689512;
    public static int emoji_36 = 2131689513;
    public static int emoji_37 = 2131689514;
    public static int emoji_38 = 2131689515;
    public static int emoji_39 = 2131689516;
    public static int emoji_40 = 2131689517;
    public static int emoji_41 = 2131689518;
    public static int emoji_42 = 2131689519;
    public static int emoji_43 = 2131689520;
    public static int emoji_44 = 2131689521;
    public static int emoji_45 = 2131689522;
    public static int emoji_46 = 2131689523;
    public static int emoji_47 = 2131689524;
    public static int emoji_48 = 2131689525;
    public static int emoji_49 = 2131689526;
    public static int emoji_50 = 2131689527;
    public static int emoji_51 = 2131689528;
    public static int emoji_52 = 2131689529;
    public static int emoji_53 = 2131689530;
    public static int emoji_54 = 2131689531;
    public static int emoji_55 = 2131689532;
    public static int emoji_56 = 2131689533;
    public static int emoji_57 = 2131689534;
    public static int emoji_58 = 2131689535;
    public static int emoji_59 = 2131689536;
    public static int emoji_60 = 2131689537;
    public static int emoji_61 = 2131689538;
    public static int emoji_62 = 2131689539;
    public static int emoji_63 = 2131689540;
    public static int emoji_64 = 2131689541;
    public static int emoji_65 = 2131689542;
    public static int emoji_66 = 2131689543;
    public static int emoji_67 = 2131689544;
    public static int emoji_68 = 2131689545;
    public static int emoji_69 = 2131689546;
    public static int emoji_70 = 2131689547;
    public static int emoji_71 = 2131689548;
    public static int emoji_72 = 2131689549;
    public static int emoji_73 = 2131689550;
    public static int emoji_74 = 2131689551;
    public static int emoji_75 = 2131689552;
    public static int emoji_76 = 2131689553;
    /**
     * emoji_77 closes the run, and the next id, 2131689555, is gif_i_1, so the emoji formula
     * applied to any index past 77 lands on a gif id.
     */
    public static int emoji_77 = 2131689554;
    /**
     * gif_i_1 to gif_i_51 are not zero-padded and sort as text, so gif_i_10 to gif_i_19 sit
     * between gif_i_1 and gif_i_2. gif_i_1 is 2131689555, gif_i_10 is 2131689556 and gif_i_2 is
     * 2131689566. The id cannot be computed from the suffix; look each one up by name.
     */
    public static int gif_i_1 = 2131689555;
    /**
     * The ten two-digit names gif_i_10 to gif_i_19 take the ids right after gif_i_1, from
     * 2131689556 to 2131689565.
     */
    public static int gif_i_10 = 2131689556;
    public static int gif_i_11 = 2131689557;
    public static int gif_i_12 = 2131689558;
    public static int gif_i_13 = 2131689559;
    public static int gif_i_14 = 2131689560;
    public static int gif_i_15 = 2131689561;
    public static int gif_i_16 = 2131689562;
    public static int gif_i_17 = 2131689563;
    public static int gif_i_18 = 2131689564;
    public static int gif_i_19 = 2131689565;
    /**
     * The same gif_i names exist in RawRes with different values. A mipmap gif_i id must not be
     * passed where a raw id is expected, or the reverse.
     */
    public static int gif_i_2 = 2131689566;
    public static int gif_i_20 = 2131689567;
    public static int gif_i_21 = 2131689568;
    public static int gif_i_22 = 2131689569;
    public static int gif_i_23 = 2131689570;
    public static int gif_i_24 = 2131689571;
    public static int gif_i_25 = 2131689572;
    public static int gif_i_26 = 2131689573;
    public static int gif_i_27 = 2131689574;
    public static int gif_i_28 = 2131689575;
    public static int gif_i_29 = 2131689576;
    /**
     * Each single digit from 1 to 4 is followed by its ten two-digit names, so gif_i_1 to gif_i_5
     * sit 11 apart: 2131689555, 2131689566, 2131689577, 2131689588 and 2131689599.
     */
    public static int gif_i_3 = 2131689577;
    public static int gif_i_30 = 2131689578;
    public static int gif_i_31 = 2131689579;
    public static int gif_i_32 = 2131689580;
    public static int gif_i_33 = 2131689581;
    public static int gif_i_34 = 2131689582;
    public static int gif_i_35 = 2131689583;
    public static int gif_i_36 = 2131689584;
    public static int gif_i_37 = 2131689585;
    public static int gif_i_38 = 2131689586;
    public static int gif_i_39 = 2131689587;
    public static int gif_i_4 = 2131689588;
    public static int gif_i_40 = 2131689589;
    public static int gif_i_41 = 2131689590;
    public static int gif_i_42 = 2131689591;
    public static int gif_i_43 = 2131689592;
    public static int gif_i_44 = 2131689593;
    public static int gif_i_45 = 2131689594;
    public static int gif_i_46 = 2131689595;
    public static int gif_i_47 = 2131689596;
    public static int gif_i_48 = 2131689597;
    public static int gif_i_49 = 2131689598;
    /**
     * Only gif_i_50 and gif_i_51 follow gif_i_5, so the spacing drops here: gif_i_6 is 2131689602,
     * three past gif_i_5.
     */
    public static int gif_i_5 = 2131689599;
    public static int gif_i_50 = 2131689600;
    public static int gif_i_51 = 2131689601;
    /**
     * gif_i_6 to gif_i_9 have no two-digit names after them and run one apart, ending at
     * 2131689605, the last gif id.
     */
    public static int gif_i_6 = 2131689602;
    public static int gif_i_7 = 2131689603;
    public static int gif_i_8 = 2131689604;
    public static int gif_i_9 = 2131689605;
    /**
     * ic sorts before img because c comes before m, so the launcher ids fall between the gif run
     * and the img run.
     */
    public static int ic_launcher = 2131689606;
    /**
     * A name that is a prefix of another sorts first, so ic_launcher_round is ic_launcher + 1.
     */
    public static int ic_launcher_round = 2131689607;
    /**
     * Within the img_ names the order follows the rest of the text: img_aaa precedes
     * img_add_friends because a comes before d in the second letter.
     */
    public static int img_aaa = 2131689608;
    public static int img_add_friends = 2131689609;
    public static int img_array_left = 2131689610;
    public static int img_chat_add = 2131689611;
    /**
     * The two audio icons are adjacent, left first, because l comes before r: 2131689612 and
     * 2131689613.
     */
    public static int img_chat_audio_left = 2131689612;
    public static int img_chat_audio_right = 2131689613;
    public static int img_chat_bottom1 = 2131689614;
    /**
     * img_chat_bottom10 sorts before img_chat_bottom2 for the same reason, so the ten bottom icons
     * are not in numeric order. bottom1 is 2131689614, bottom10 is 2131689615 and bottom2 is
     * 2131689616.
     */
    public static int img_chat_bottom10 = 2131689615;
    public static int img_chat_bottom2 = 2131689616;
    public static int img_chat_bottom3 = 2131689617;
    public static int img_chat_bottom4 = 2131689618;
    public static int img_chat_bottom5 = 2131689619;
    public static int img_chat_bottom6 = 2131689620;
    public static int img_chat_bottom7 = 2131689621;
    public static int img_chat_bottom8 = 2131689622;
    public static int img_chat_bottom9 = 2131689623;
    /**
     * img_chat_delete follows img_chat_bottom9 because every bottom name starts with b, which
     * sorts before d.
     */
    public static int img_chat_delete = 2131689624;
    public static int img_chat_emojis = 2131689625;
    public static int img_chat_file = 2131689626;
    public static int img_code = 2131689627;
    public static int img_emali = 2131689628;
    public static int img_error = 2131689629;
    public static int img_eye = 2131689630;
    public static int img_friend_requests = 2131689631;
    public static int img_girl = 2131689632;
    public static int img_head = 2131689633;
    /**
     * img_home_item_msg precedes img_home_item_nomsg because m comes before n, so the two differ
     * by exactly one.
     */
    public static int img_home_item_msg = 2131689634;
    public static int img_home_item_nomsg = 2131689635;
    public static int img_keyboard = 2131689636;
    public static int img_login_bg = 2131689637;
    public static int img_logo = 2131689638;
    public static int img_my_group_chat = 2131689639;
    public static int img_nav_head = 2131689640;
    public static int img_nav_message = 2131689641;
    /**
     * By the prefix rule, img_nav_message_true sits directly after img_nav_message, at 2131689642.
     */
    public static int img_nav_message_true = 2131689642;
    public static int img_nav_user = 2131689643;
    public static int img_old_password = 2131689644;
    public static int img_other = 2131689645;
    public static int img_password = 2131689646;
    /**
     * The three add_type entries are consecutive and zero-based, so type N maps to 2131689647 + N;
     * type2 is 2131689649.
     */
    public static int img_pop_home_add_type0 = 2131689647;
    public static int img_pop_home_add_type1 = 2131689648;
    public static int img_pop_home_add_type2 = 2131689649;
    public static int img_read = 2131689650;
    public static int img_register_head = 2131689651;
    public static int img_right = 2131689652;
    public static int img_search = 2131689653;
    public static int img_title_bg = 2131689654;
    public static int img_user_code = 2131689655;
    /**
     * The underscore sorts before lowercase letters, so img_user_code and img_user_head come
     * before img_userinfo_head.
     */
    public static int img_user_head = 2131689656;
    public static int img_userinfo_head = 2131689657;
    public static int img_userinfo_me = 2131689658;
    public static int img_userinfo_path = 2131689659;
    public static int img_userinfo_sex = 2131689660;
    /**
     * input_type_sound sorts after every img_ name because n follows m, and holds the last id of
     * the run, 2131689472 + 189.
     */
    public static int input_type_sound = 2131689661;
}
