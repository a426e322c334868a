/*
 * Holds integer identifiers as public static int fields read by name as DrawableIds.field; the
 * class is abstract with only the implicit constructor, so it cannot be instantiated directly,
 * only subclassed, and it has no methods. All 181 values share the upper 16 bits 0x7f08 and ascend
 * strictly in declaration order, but unlike a contiguous run they skip many values, so no
 * identifier can be worked out from another by adding an offset. The fields are not final, so they
 * are not compile-time constants, cannot be switch case labels, and any code may reassign one,
 * changing what every later reader sees.
 */
package app.resources;

/** auto generated class */
public abstract class DrawableIds {


    /**
     * The first value is 0x7f08002d, not 0x7f080000, so its low 16 bits are 0x002d, which is 45 in
     * decimal; no field in this class holds a smaller value.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f08002d;
    public static int abc_action_bar_item_background_material = 0x7f08002e;
    public static int abc_btn_borderless_material = 0x7f08002f;
    public static int abc_btn_check_material = 0x7f080030;
    public static int abc_btn_check_material_anim = 0x7f080031;
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080032;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f080033;
    public static int abc_btn_colored_material = 0x7f080034;
    public static int abc_btn_default_mtrl_shape = 0x7f080035;
    public static int abc_btn_radio_material = 0x7f080036;
    public static int abc_btn_radio_material_anim = 0x7f080037;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080038;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080039;
    /**
     * This field and the next hold consecutive values 0x7f08003a and 0x7f08003b even though their
     * name suffixes differ by 11, so the digits at the end of a name say nothing about its value.
     */
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08003a;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f08003b;
    public static int abc_cab_background_internal_bg = 0x7f08003c;
    public static int abc_cab_background_top_material = 0x7f08003d;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f08003e;
    public static int abc_control_background_material = 0x7f08003f;
    public static int abc_dialog_material_background = 0x7f080040;
    public static int abc_edit_text_material = 0x7f080041;
    public static int abc_ic_ab_back_material = 0x7f080042;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080043;
    public static int abc_ic_clear_material = 0x7f080044;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080045;
    public static int abc_ic_go_search_api_material = 0x7f080046;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080047;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f080048;
    public static int abc_ic_menu_overflow_material = 0x7f080049;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08004a;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f08004b;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f08004c;
    public static int abc_ic_search_api_material = 0x7f08004d;
    public static int abc_ic_voice_search_api_material = 0x7f08004e;
    public static int abc_item_background_holo_dark = 0x7f08004f;
    public static int abc_item_background_holo_light = 0x7f080050;
    public static int abc_list_divider_material = 0x7f080051;
    public static int abc_list_divider_mtrl_alpha = 0x7f080052;
    public static int abc_list_focused_holo = 0x7f080053;
    public static int abc_list_longpressed_holo = 0x7f080054;
    public static int abc_list_pressed_holo_dark = 0x7f080055;
    public static int abc_list_pressed_holo_light = 0x7f080056;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f080057;
    public static int abc_list_selector_background_transition_holo_light = 0x7f080058;
    public static int abc_list_selector_disabled_holo_dark = 0x7f080059;
    public static int abc_list_selector_disabled_holo_light = 0x7f08005a;
    public static int abc_list_selector_holo_dark = 0x7f08005b;
    public static int abc_list_selector_holo_light = 0x7f08005c;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f08005d;
    public static int abc_popup_background_mtrl_mult = 0x7f08005e;
    public static int abc_ratingbar_indicator_material = 0x7f08005f;
    public static int abc_ratingbar_material = 0x7f080060;
    public static int abc_ratingbar_small_material = 0x7f080061;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080062;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080063;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080064;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f080065;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f080066;
    public static int abc_seekbar_thumb_material = 0x7f080067;
    public static int abc_seekbar_tick_mark_material = 0x7f080068;
    public static int abc_seekbar_track_material = 0x7f080069;
    public static int abc_spinner_mtrl_am_alpha = 0x7f08006a;
    public static int abc_spinner_textfield_background_material = 0x7f08006b;
    public static int abc_star_black_48dp = 0x7f08006c;
    public static int abc_star_half_black_48dp = 0x7f08006d;
    public static int abc_switch_thumb_material = 0x7f08006e;
    public static int abc_switch_track_mtrl_alpha = 0x7f08006f;
    public static int abc_tab_indicator_material = 0x7f080070;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080071;
    public static int abc_text_cursor_material = 0x7f080072;
    public static int abc_text_select_handle_left_mtrl = 0x7f080073;
    public static int abc_text_select_handle_middle_mtrl = 0x7f080074;
    public static int abc_text_select_handle_right_mtrl = 0x7f080075;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f080076;
    public static int abc_textfield_default_mtrl_alpha = 0x7f080077;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f080078;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f080079;
    public static int abc_textfield_search_material = 0x7f08007a;
    /**
     * Closes an unbroken run that began at 0x7f08002d: 0x7b minus 0x2d is 0x4e, which is 78, so
     * the run covers 79 consecutive values, one for each of the 79 fields declared so far.
     */
    public static int abc_vector_test = 0x7f08007b;
    /**
     * Jumps from 0x7f08007b to 0x7f08007f, so no field here holds 0x7f08007c through 0x7f08007e;
     * code that steps through identifiers by adding one would reach values with no name in this
     * class.
     */
    public static int avd_hide_password = 0x7f08007f;
    public static int avd_show_password = 0x7f080080;
    /**
     * Another jump: 0x138 minus 0x80 is 0xb8, which is 184, so the 183 values strictly between
     * avd_show_password and this field have no field here; the eight btn_ fields that follow run
     * consecutively up to 0x7f08013f.
     */
    public static int btn_checkbox_checked_mtrl = 0x7f080138;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080139;
    public static int btn_checkbox_unchecked_mtrl = 0x7f08013a;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08013b;
    public static int btn_radio_off_mtrl = 0x7f08013c;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f08013d;
    public static int btn_radio_on_mtrl = 0x7f08013e;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f08013f;
    /**
     * The five design_ fields run consecutively from 0x7f080165 to 0x7f080169, after a jump of
     * 0x26, which is 38, from 0x7f08013f.
     */
    public static int design_fab_background = 0x7f080165;
    public static int design_ic_visibility = 0x7f080166;
    public static int design_ic_visibility_off = 0x7f080167;
    public static int design_password_eye = 0x7f080168;
    public static int design_snackbar_background = 0x7f080169;
    /**
     * The ic_ fields sit alone or in short runs, 0x229 and 0x22a, 0x236 through 0x238, and 0x249
     * through 0x24c in the low bits, separated by gaps, so adjacent names here are not guaranteed
     * adjacent values.
     */
    public static int ic_arrow_back_black_24 = 0x7f08020c;
    public static int ic_clear_black_24 = 0x7f080229;
    public static int ic_clock_black_24dp = 0x7f08022a;
    public static int ic_keyboard_black_24dp = 0x7f08022e;
    public static int ic_m3_chip_check = 0x7f080236;
    public static int ic_m3_chip_checked_circle = 0x7f080237;
    public static int ic_m3_chip_close = 0x7f080238;
    public static int ic_mtrl_checked_circle = 0x7f080249;
    public static int ic_mtrl_chip_checked_black = 0x7f08024a;
    public static int ic_mtrl_chip_checked_circle = 0x7f08024b;
    public static int ic_mtrl_chip_close_circle = 0x7f08024c;
    public static int ic_search_black_24 = 0x7f08025f;
    /**
     * Starts an unbroken run through the material_ fields up to 0x7f08028b: 0x28b minus 0x276 is
     * 0x15, which is 21, giving 22 values for the 22 fields in this stretch.
     */
    public static int m3_appbar_background = 0x7f080276;
    public static int m3_avd_hide_password = 0x7f080277;
    public static int m3_avd_show_password = 0x7f080278;
    public static int m3_bottom_sheet_drag_handle = 0x7f080279;
    public static int m3_password_eye = 0x7f08027a;
    public static int m3_popupmenu_background_overlay = 0x7f08027b;
    public static int m3_radiobutton_ripple = 0x7f08027c;
    public static int m3_selection_control_ripple = 0x7f08027d;
    public static int m3_tabs_background = 0x7f08027e;
    public static int m3_tabs_line_indicator = 0x7f08027f;
    public static int m3_tabs_rounded_line_indicator = 0x7f080280;
    public static int m3_tabs_transparent_background = 0x7f080281;
    public static int material_cursor_drawable = 0x7f080282;
    public static int material_ic_calendar_black_24dp = 0x7f080283;
    public static int material_ic_clear_black_24dp = 0x7f080284;
    public static int material_ic_edit_black_24dp = 0x7f080285;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080286;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080287;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080288;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080289;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f08028a;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f08028b;
    /**
     * Skips 0x7f08028c through 0x7f08028e, then starts an unbroken run up to 0x7f0802b3: 0x2b3
     * minus 0x28f is 0x24, which is 36, so 37 values for the 37 mtrl_ fields.
     */
    public static int mtrl_bottomsheet_drag_handle = 0x7f08028f;
    public static int mtrl_checkbox_button = 0x7f080290;
    public static int mtrl_checkbox_button_checked_unchecked = 0x7f080291;
    public static int mtrl_checkbox_button_icon = 0x7f080292;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080293;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080294;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080295;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080296;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080297;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080298;
    public static int mtrl_checkbox_button_unchecked_checked = 0x7f080299;
    public static int mtrl_dialog_background = 0x7f08029a;
    public static int mtrl_dropdown_arrow = 0x7f08029b;
    public static int mtrl_ic_arrow_drop_down = 0x7f08029c;
    public static int mtrl_ic_arrow_drop_up = 0x7f08029d;
    public static int mtrl_ic_cancel = 0x7f08029e;
    public static int mtrl_ic_check_mark = 0x7f08029f;
    public static int mtrl_ic_checkbox_checked = 0x7f0802a0;
    public static int mtrl_ic_checkbox_unchecked = 0x7f0802a1;
    public static int mtrl_ic_error = 0x7f0802a2;
    public static int mtrl_ic_indeterminate = 0x7f0802a3;
    public static int mtrl_navigation_bar_item_background = 0x7f0802a4;
    public static int mtrl_popupmenu_background = 0x7f0802a5;
    public static int mtrl_popupmenu_background_overlay = 0x7f0802a6;
    /**
     * The ten switch thumb fields hold ten consecutive values, 0x7f0802a7 through 0x7f0802b0;
     * names built from the same words in a different order, such as checked_pressed and
     * pressed_checked, still get distinct identifiers, so word order in a name matters when
     * choosing a field.
     */
    public static int mtrl_switch_thumb = 0x7f0802a7;
    public static int mtrl_switch_thumb_checked = 0x7f0802a8;
    public static int mtrl_switch_thumb_checked_pressed = 0x7f0802a9;
    public static int mtrl_switch_thumb_checked_unchecked = 0x7f0802aa;
    public static int mtrl_switch_thumb_pressed = 0x7f0802ab;
    public static int mtrl_switch_thumb_pressed_checked = 0x7f0802ac;
    public static int mtrl_switch_thumb_pressed_unchecked = 0x7f0802ad;
    public static int mtrl_switch_thumb_unchecked = 0x7f0802ae;
    public static int mtrl_switch_thumb_unchecked_checked = 0x7f0802af;
    public static int mtrl_switch_thumb_unchecked_pressed = 0x7f0802b0;
    public static int mtrl_switch_track = 0x7f0802b1;
    public static int mtrl_switch_track_decoration = 0x7f0802b2;
    public static int mtrl_tabs_default_indicator = 0x7f0802b3;
    /**
     * Skips 0x7f0802b4 through 0x7f0802b7; this field and the eight after it hold consecutive
     * values up to 0x7f0802c0, since 0x2c0 minus 0x2b8 is 8.
     */
    public static int navigation_empty_icon = 0x7f0802b8;
    public static int notification_action_background = 0x7f0802b9;
    public static int notification_bg = 0x7f0802ba;
    public static int notification_bg_low = 0x7f0802bb;
    public static int notification_bg_low_normal = 0x7f0802bc;
    public static int notification_bg_low_pressed = 0x7f0802bd;
    public static int notification_bg_normal = 0x7f0802be;
    public static int notification_bg_normal_pressed = 0x7f0802bf;
    public static int notification_icon_background = 0x7f0802c0;
    /**
     * Skips 0x7f0802c1, so this value is two above notification_icon_background rather than one.
     */
    public static int notification_template_icon_bg = 0x7f0802c2;
    public static int notification_template_icon_low_bg = 0x7f0802c3;
    public static int notification_tile_bg = 0x7f0802c4;
    /**
     * Skips 0x7f0802c5 in the same way, leaving this value two above notification_tile_bg.
     */
    public static int notify_panel_notification_icon_bg = 0x7f0802c6;
    /**
     * Jumps from 0x7f0802c6 to 0x7f080338: 0x338 minus 0x2c6 is 0x72, which is 114, so 113 values
     * in between have no field here.
     */
    public static int test_level_drawable = 0x7f080338;
    public static int tooltip_frame_dark = 0x7f08033e;
    /**
     * Holds the largest value in the class; all 181 values lie between 0x7f08002d and 0x7f08033f,
     * a span of 787 possible values, so 606 values in that span have no field here.
     */
    public static int tooltip_frame_light = 0x7f08033f;
}
