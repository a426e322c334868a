/*
 * Names int values for layouts, grouped by name prefix into screens (activity_), list rows and
 * feed entries (community_, item_), dialogs, fragments, panels, popups and views. As in the other
 * classes of this package, each value sits in a public static non-final int field of an abstract
 * class and is read directly as LayoutRes.name. The values increase down the list, so each prefix
 * group owns one block of numbers, and within the activity_ and item_ groups those numbers are
 * consecutive.
 */
package app.ids;

/**
 * There is no instance state, so assigning a field such as LayoutRes.activity_web takes effect for
 * every reader from then on, since the field is static and not final.
 */
public abstract class LayoutRes {
    /**
     * The 67 activity_ fields run without a gap from 2131492892 here to 2131492958 at
     * activity_web, each one higher than the one before, in the same order as the sorted names.
     */
    public static int activity_about_us = 2131492892;
    public static int activity_account_security = 2131492893;
    public static int activity_add_friend = 2131492894;
    public static int activity_album = 2131492895;
    public static int activity_apply_join_group = 2131492896;
    public static int activity_audio_preview = 2131492897;
    public static int activity_auth_register = 2131492898;
    public static int activity_black_list = 2131492899;
    public static int activity_call = 2131492900;
    public static int activity_card_invite = 2131492901;
    public static int activity_card_select = 2131492902;
    public static int activity_change_password = 2131492903;
    public static int activity_change_phone = 2131492904;
    public static int activity_chat_detail = 2131492905;
    public static int activity_chat_new = 2131492906;
    public static int activity_chat_search = 2131492907;
    public static int activity_chat_theme_custom = 2131492908;
    public static int activity_community_search = 2131492909;
    public static int activity_dynamic_detail = 2131492910;
    public static int activity_emoji_detail = 2131492911;
    public static int activity_emoji_store = 2131492912;
    public static int activity_enshrine_list = 2131492913;
    public static int activity_file_preview = 2131492914;
    public static int activity_find_friend = 2131492915;
    public static int activity_find_result = 2131492916;
    public static int activity_follow_list = 2131492917;
    public static int activity_forget_pwd = 2131492918;
    public static int activity_friend_request = 2131492919;
    public static int activity_friend_user_info = 2131492920;
    public static int activity_global_search = 2131492921;
    public static int activity_global_search_detail = 2131492922;
    public static int activity_group_apply_notice = 2131492923;
    public static int activity_growth = 2131492924;
    public static int activity_help_center = 2131492925;
    public static int activity_home_theme_custom = 2131492926;
    public static int activity_image_preview = 2131492927;
    public static int activity_location_detail = 2131492928;
    public static int activity_location_picker = 2131492929;
    public static int activity_login_new = 2131492930;
    public static int activity_main_new = 2131492931;
    public static int activity_media_picker = 2131492932;
    public static int activity_merge_message_detail = 2131492933;
    public static int activity_my_theme_custom = 2131492934;
    public static int activity_nice_number_mall = 2131492935;
    public static int activity_privacy_setting = 2131492936;
    public static int activity_protocol = 2131492937;
    public static int activity_publish_dynamic = 2131492938;
    public static int activity_realname_verify = 2131492939;
    public static int activity_redbean = 2131492940;
    public static int activity_repeat = 2131492941;
    public static int activity_report_center = 2131492942;
    public static int activity_report_detail = 2131492943;
    public static int activity_report_user = 2131492944;
    public static int activity_team_info = 2131492945;
    public static int activity_team_intro = 2131492946;
    public static int activity_team_manage = 2131492947;
    public static int activity_team_name = 2131492948;
    public static int activity_team_user = 2131492949;
    public static int activity_theme_center = 2131492950;
    public static int activity_topic_detail = 2131492951;
    public static int activity_topic_selector = 2131492952;
    public static int activity_update_user = 2131492953;
    public static int activity_user_profile = 2131492954;
    public static int activity_video_feed = 2131492955;
    public static int activity_video_player = 2131492956;
    public static int activity_visitor_list = 2131492957;
    public static int activity_web = 2131492958;
    /**
     * The community_ block carries on directly from activity_web: 2131492958 plus 1 gives
     * 2131492959, and its eight fields end at 2131492966.
     */
    public static int community_detail_header = 2131492959;
    public static int community_item_comment = 2131492960;
    public static int community_item_follow_row = 2131492961;
    public static int community_item_media = 2131492962;
    public static int community_item_recommend_user = 2131492963;
    public static int community_item_topic_card = 2131492964;
    public static int community_item_topic_select = 2131492965;
    public static int community_item_waterfall = 2131492966;
    /**
     * A gap opens before the dialog_ block: 2131492966 is followed by 2131492983, 17 higher, so no
     * field here holds the values in between. From dialog_age_picker through fragment_team the 14
     * values are again consecutive.
     */
    public static int dialog_age_picker = 2131492983;
    public static int dialog_aite_member = 2131492984;
    public static int dialog_color_picker = 2131492985;
    public static int dialog_enshrine_transpond = 2131492986;
    public static int dialog_forward_way = 2131492987;
    public static int dialog_group_read_detail = 2131492988;
    public static int dialog_reject_input = 2131492989;
    public static int dialog_sign_success = 2131492990;
    /**
     * The fragment_ fields follow the dialogs with no gap, six values from 2131492991 to
     * 2131492996.
     */
    public static int fragment_friend = 2131492991;
    public static int fragment_message = 2131492992;
    public static int fragment_my = 2131492993;
    public static int fragment_placeholder = 2131492994;
    public static int fragment_square = 2131492995;
    public static int fragment_team = 2131492996;
    /**
     * The item_ fields start 3 above fragment_team and cover 49 consecutive values up to
     * item_video_feed at 2131493047; they are sorted by full name, so item_theme_color_row_double
     * comes right after item_theme_color_row and item_theme_slider_row_double right after
     * item_theme_slider_row.
     */
    public static int item_aite_member = 2131492999;
    public static int item_album_photo = 2131493000;
    public static int item_black_list = 2131493001;
    public static int item_card_select = 2131493002;
    public static int item_chat_message = 2131493003;
    public static int item_chat_search = 2131493004;
    public static int item_emoji = 2131493005;
    public static int item_emoji_grid = 2131493006;
    public static int item_emoji_package = 2131493007;
    public static int item_enshrine = 2131493008;
    public static int item_find_group = 2131493009;
    public static int item_find_result = 2131493010;
    public static int item_friend_header = 2131493011;
    public static int item_friend_request = 2131493012;
    public static int item_friend_row = 2131493013;
    public static int item_friend_section = 2131493014;
    public static int item_global_header = 2131493015;
    public static int item_global_im = 2131493016;
    public static int item_global_user = 2131493017;
    public static int item_group_notice = 2131493018;
    public static int item_growth_daily = 2131493019;
    public static int item_growth_privilege = 2131493020;
    public static int item_growth_rule = 2131493021;
    public static int item_location_poi = 2131493022;
    public static int item_media_picker = 2131493023;
    public static int item_more_panel = 2131493024;
    public static int item_more_panel_page = 2131493025;
    public static int item_my_menu = 2131493026;
    public static int item_nice_number = 2131493027;
    public static int item_privacy_switch = 2131493028;
    public static int item_read_header = 2131493029;
    public static int item_read_user = 2131493030;
    public static int item_redbean_record = 2131493031;
    public static int item_repeat_session = 2131493032;
    public static int item_report_record = 2131493033;
    public static int item_session = 2131493034;
    public static int item_team = 2131493035;
    public static int item_team_grid = 2131493036;
    public static int item_team_section = 2131493037;
    public static int item_team_user = 2131493038;
    public static int item_team_user_section = 2131493039;
    public static int item_theme = 2131493040;
    public static int item_theme_background_row = 2131493041;
    public static int item_theme_color_row = 2131493042;
    public static int item_theme_color_row_double = 2131493043;
    public static int item_theme_slider_row = 2131493044;
    public static int item_theme_slider_row_double = 2131493045;
    public static int item_theme_text_row = 2131493046;
    public static int item_video_feed = 2131493047;
    /**
     * From here the values are sparse: panel_emoji is 2131493110, 63 above item_video_feed, and
     * popup_add_menu skips one value to land on 2131493112.
     */
    public static int panel_emoji = 2131493110;
    public static int popup_add_menu = 2131493112;
    public static int popup_friend_add = 2131493113;
    /**
     * splash_activity sits here by name order rather than with the activity_ block, because its
     * name starts with splash; its value 2131493141 is 28 above popup_friend_add.
     */
    public static int splash_activity = 2131493141;
    /**
     * The last two fields are consecutive, 2131493152 and 2131493153, the first eleven above
     * splash_activity, so view_record_overlay holds the highest value in the class.
     */
    public static int view_call_floating = 2131493152;
    public static int view_record_overlay = 2131493153;
}
