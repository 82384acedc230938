/*
 * Defines a fixed table of public int constants, one per drawable name, for other code to use as
 * identifiers; nothing here computes, looks up or changes a value. After first_drawable, the names
 * run in character-code order, and the values rise strictly with them, so no value repeats. Of the
 * 354 fields, 351 are compile-time constants set in their declarations. The other three (error,
 * imagenotavailable, success) are blank finals set once in the static initializer when the class
 * is initialized, which limits how other classes may use them.
 */
package com.ecommerce.modulelib;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one; an instance would carry no state, since every field is static. The class
 * holds values only and has no methods.
 */
public final class DrawableIds {
  /**
   * Holds the lowest value in the table, 2131230734, exactly one below
   * abc_ab_share_pack_mtrl_alpha. It is the only name that breaks the alphabetical run. Like the
   * other initialized fields, it is a constant variable, so the compiler copies 2131230734 into
   * each class that reads it. Changing it here therefore takes effect only after those classes are
   * recompiled.
   */
  public static final int first_drawable = 2131230734;

  /**
   * From here through avd_show_password, the values are consecutive with no gaps: 2131230734 up to
   * 2131230826 is 93 values for 93 names. Inserting a name in this run would need either a new
   * number outside the run or renumbering the entries after it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230735;

  public static final int abc_action_bar_item_background_material = 2131230736;

  public static final int abc_btn_borderless_material = 2131230737;

  public static final int abc_btn_check_material = 2131230738;

  public static final int abc_btn_check_material_anim = 2131230739;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230740;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230741;

  public static final int abc_btn_colored_material = 2131230742;

  public static final int abc_btn_default_mtrl_shape = 2131230743;

  public static final int abc_btn_radio_material = 2131230744;

  public static final int abc_btn_radio_material_anim = 2131230745;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230746;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230747;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230748;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230749;

  public static final int abc_cab_background_internal_bg = 2131230750;

  public static final int abc_cab_background_top_material = 2131230751;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230752;

  public static final int abc_control_background_material = 2131230753;

  public static final int abc_dialog_material_background = 2131230754;

  public static final int abc_edit_text_material = 2131230755;

  public static final int abc_ic_ab_back_material = 2131230756;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230757;

  public static final int abc_ic_clear_material = 2131230758;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230759;

  public static final int abc_ic_go_search_api_material = 2131230760;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230761;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230762;

  public static final int abc_ic_menu_overflow_material = 2131230763;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230764;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230765;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230766;

  public static final int abc_ic_search_api_material = 2131230767;

  public static final int abc_ic_star_black_16dp = 2131230768;

  public static final int abc_ic_star_black_36dp = 2131230769;

  public static final int abc_ic_star_black_48dp = 2131230770;

  public static final int abc_ic_star_half_black_16dp = 2131230771;

  public static final int abc_ic_star_half_black_36dp = 2131230772;

  public static final int abc_ic_star_half_black_48dp = 2131230773;

  public static final int abc_ic_voice_search_api_material = 2131230774;

  public static final int abc_item_background_holo_dark = 2131230775;

  public static final int abc_item_background_holo_light = 2131230776;

  public static final int abc_list_divider_material = 2131230777;

  public static final int abc_list_divider_mtrl_alpha = 2131230778;

  public static final int abc_list_focused_holo = 2131230779;

  public static final int abc_list_longpressed_holo = 2131230780;

  public static final int abc_list_pressed_holo_dark = 2131230781;

  public static final int abc_list_pressed_holo_light = 2131230782;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230783;

  public static final int abc_list_selector_background_transition_holo_light = 2131230784;

  public static final int abc_list_selector_disabled_holo_dark = 2131230785;

  public static final int abc_list_selector_disabled_holo_light = 2131230786;

  public static final int abc_list_selector_holo_dark = 2131230787;

  public static final int abc_list_selector_holo_light = 2131230788;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230789;

  public static final int abc_popup_background_mtrl_mult = 2131230790;

  public static final int abc_ratingbar_indicator_material = 2131230791;

  public static final int abc_ratingbar_material = 2131230792;

  public static final int abc_ratingbar_small_material = 2131230793;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230794;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230795;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230796;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230797;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230798;

  public static final int abc_seekbar_thumb_material = 2131230799;

  public static final int abc_seekbar_tick_mark_material = 2131230800;

  public static final int abc_seekbar_track_material = 2131230801;

  public static final int abc_spinner_mtrl_am_alpha = 2131230802;

  public static final int abc_spinner_textfield_background_material = 2131230803;

  public static final int abc_switch_thumb_material = 2131230804;

  public static final int abc_switch_track_mtrl_alpha = 2131230805;

  public static final int abc_tab_indicator_material = 2131230806;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230807;

  public static final int abc_text_cursor_material = 2131230808;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230809;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230810;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230811;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230812;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230813;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230814;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230815;

  public static final int abc_textfield_default_mtrl_alpha = 2131230816;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230817;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230818;

  public static final int abc_textfield_search_material = 2131230819;

  /**
   * abc_vector_test at 2131230820 closes the abc_ prefix group. The group spans 2131230735 to
   * 2131230820, which is 86 consecutive values, one per abc_ field.
   */
  public static final int abc_vector_test = 2131230820;

  /**
   * aepscash takes 2131230821, the value right after the last abc_ entry, so the ordering rule
   * holds across the prefix change.
   */
  public static final int aepscash = 2131230821;

  public static final int ar = 2131230822;

  public static final int arroe = 2131230823;

  public static final int arrow = 2131230824;

  public static final int avd_hide_password = 2131230825;

  public static final int avd_show_password = 2131230826;

  /**
   * The table has gaps from this entry on. bank is 2131230829, but avd_show_password is
   * 2131230826, so 2131230827 and 2131230828 belong to no field. Code that checks whether a number
   * is in this class's range cannot assume every value in the range has a name.
   */
  public static final int bank = 2131230829;

  /**
   * Again skips ahead, from 2131230829 to 2131230835, leaving the five values 2131230830 through
   * 2131230834 unused.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230835;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230836;

  public static final int btn_checkbox_unchecked_mtrl = 2131230837;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230838;

  public static final int btn_radio_off_mtrl = 2131230842;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230843;

  public static final int btn_radio_on_mtrl = 2131230844;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230845;

  public static final int bus = 2131230846;

  public static final int buttonshape = 2131230847;

  public static final int buttonshape2 = 2131230848;

  public static final int cabletv = 2131230849;

  public static final int calendar = 2131230850;

  public static final int changepwd = 2131230853;

  public static final int check_operator = 2131230856;

  public static final int circle_background = 2131230860;

  public static final int com_btn = 2131230863;

  /**
   * Starts a consecutive run of 19 values, 2131230864 through 2131230882, which covers
   * common_full_open_on_phone and all 18 common_google_signin_btn_ entries.
   */
  public static final int common_full_open_on_phone = 2131230864;

  public static final int common_google_signin_btn_icon_dark = 2131230865;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230866;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230867;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230868;

  public static final int common_google_signin_btn_icon_disabled = 2131230869;

  public static final int common_google_signin_btn_icon_light = 2131230870;

  public static final int common_google_signin_btn_icon_light_focused = 2131230871;

  public static final int common_google_signin_btn_icon_light_normal = 2131230872;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230873;

  public static final int common_google_signin_btn_text_dark = 2131230874;

  public static final int common_google_signin_btn_text_dark_focused = 2131230875;

  public static final int common_google_signin_btn_text_dark_normal = 2131230876;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230877;

  public static final int common_google_signin_btn_text_disabled = 2131230878;

  public static final int common_google_signin_btn_text_light = 2131230879;

  public static final int common_google_signin_btn_text_light_focused = 2131230880;

  public static final int common_google_signin_btn_text_light_normal = 2131230881;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230882;

  /**
   * confirmation is 2131230884, so the single value 2131230883 between it and the last common_
   * entry has no name.
   */
  public static final int confirmation = 2131230884;

  public static final int copy = 2131230885;

  public static final int credit_card_black_24dp = 2131230886;

  public static final int ctc = 2131230890;

  public static final int d31 = 2131230892;

  public static final int dblist = 2131230898;

  public static final int design_bottom_navigation_item_background = 2131230899;

  public static final int design_fab_background = 2131230900;

  public static final int design_ic_visibility = 2131230901;

  public static final int design_ic_visibility_off = 2131230902;

  public static final int design_password_eye = 2131230903;

  public static final int design_snackbar_background = 2131230904;

  public static final int dialog_btn_rounded = 2131230905;

  public static final int dialog_circle = 2131230906;

  public static final int dialog_round = 2131230907;

  public static final int discount_ledger = 2131230908;

  public static final int drawer_chat = 2131230910;

  public static final int drawer_contactus = 2131230911;

  public static final int drawer_homepage = 2131230912;

  public static final int drawer_ministatement = 2131230913;

  public static final int drawer_notification = 2131230914;

  public static final int drawer_rateus = 2131230915;

  public static final int drawer_share = 2131230916;

  public static final int drawer_signout = 2131230917;

  public static final int drawer_synchronize = 2131230918;

  public static final int drawer_trnstatus = 2131230919;

  public static final int drawer_wallet = 2131230920;

  public static final int eccomerce = 2131230921;

  public static final int edit_focus = 2131230922;

  public static final int edit_unfocus = 2131230923;

  public static final int edittext_background = 2131230924;

  /**
   * A blank final with no initializer. Java requires it to be assigned exactly once in a static
   * initializer; the assignment below gives it 2131230926, between edittext_background 2131230924
   * and fastag 2131230927. Because it is not initialized with a constant expression, it is not a
   * constant variable. Other classes read it at run time instead of inlining it, reading it
   * triggers class initialization, and it cannot serve as a switch case label or appear in another
   * constant expression.
   */
  public static final int error;

  /**
   * fastag is 2131230927, one above error's 2131230926, so the value assigned in the static block
   * keeps the rising order of the table.
   */
  public static final int fastag = 2131230927;

  public static final int flight = 2131230929;

  public static final int googleg_disabled_color_18 = 2131230931;

  public static final int googleg_standard_color_18 = 2131230932;

  public static final int gpay = 2131230933;

  public static final int home = 2131230935;

  public static final int homepagelogo = 2131230938;

  public static final int hotel = 2131230939;

  public static final int ic_abtus_sms = 2131230940;

  public static final int ic_add = 2131230941;

  public static final int ic_addmoney = 2131230943;

  public static final int ic_arr = 2131230945;

  public static final int ic_arrow = 2131230946;

  public static final int ic_chat = 2131230952;

  public static final int ic_collection = 2131230957;

  public static final int ic_collectiono = 2131230958;

  public static final int ic_complainreg = 2131230960;

  public static final int ic_complainsts = 2131230961;

  public static final int ic_debitmoney = 2131230963;

  public static final int ic_dialog_error = 2131230964;

  public static final int ic_dialog_info = 2131230965;

  public static final int ic_dialog_warning = 2131230966;

  public static final int ic_discount_matrix = 2131230967;

  public static final int ic_download = 2131230971;

  public static final int ic_drew = 2131230972;

  public static final int ic_dth = 2131230973;

  public static final int ic_dthactivation = 2131230974;

  public static final int ic_ecommerce = 2131230978;

  public static final int ic_electricity = 2131230979;

  public static final int ic_emi = 2131230980;

  public static final int ic_flight = 2131230982;

  public static final int ic_format_list_bulleted_black_24dp = 2131230983;

  public static final int ic_gas = 2131230984;

  public static final int ic_google = 2131230985;

  public static final int ic_hotel = 2131230987;

  public static final int ic_insurance = 2131230988;

  public static final int ic_internet = 2131230989;

  public static final int ic_irctc = 2131230990;

  public static final int ic_kyc = 2131230992;

  public static final int ic_landline = 2131230993;

  public static final int ic_lastrecharge = 2131230994;

  public static final int ic_list_outstanding = 2131230999;

  public static final int ic_loan = 2131231000;

  public static final int ic_logout = 2131231002;

  public static final int ic_member_debit = 2131231003;

  /**
   * The three ic_mtrl_chip_ entries take 2131231006 to 2131231008 in a row. The entry before,
   * ic_member_debit, is 2131231003, so 2131231004 and 2131231005 are unused.
   */
  public static final int ic_mtrl_chip_checked_black = 2131231006;

  public static final int ic_mtrl_chip_checked_circle = 2131231007;

  public static final int ic_mtrl_chip_close_circle = 2131231008;

  public static final int ic_news = 2131231009;

  public static final int ic_notice = 2131231010;

  public static final int ic_notification_count = 2131231011;

  public static final int ic_notifications = 2131231012;

  public static final int ic_otherutils = 2131231014;

  public static final int ic_person_registration_24dp = 2131231017;

  public static final int ic_phones = 2131231020;

  public static final int ic_postpaid = 2131231022;

  public static final int ic_prepaid = 2131231023;

  public static final int ic_profile = 2131231024;

  public static final int ic_rateus = 2131231028;

  public static final int ic_rechargereport = 2131231030;

  public static final int ic_refersh = 2131231031;

  public static final int ic_refund = 2131231033;

  public static final int ic_regestration = 2131231034;

  public static final int ic_report = 2131231036;

  public static final int ic_reports = 2131231037;

  public static final int ic_setting = 2131231039;

  public static final int ic_share = 2131231041;

  public static final int ic_smartphone = 2131231043;

  public static final int ic_status = 2131231044;

  public static final int ic_success = 2131231045;

  public static final int ic_summary = 2131231046;

  public static final int ic_support = 2131231047;

  public static final int ic_topup = 2131231049;

  public static final int ic_topuplist = 2131231050;

  public static final int ic_topuprev = 2131231051;

  public static final int ic_transactionstatus = 2131231055;

  public static final int ic_up = 2131231057;

  public static final int ic_user_req = 2131231059;

  public static final int ic_voucher = 2131231060;

  public static final int ic_voucher_summary = 2131231061;

  public static final int ic_vouchersummary = 2131231062;

  public static final int ic_wallet = 2131231063;

  public static final int ic_wallet_black = 2131231064;

  public static final int ic_wallet_history = 2131231065;

  public static final int ic_water = 2131231067;

  public static final int ic_wifi = 2131231068;

  /**
   * icon is 2131231081, which is 13 above ic_wifi at 2131231068, leaving 2131231069 through
   * 2131231080 without names.
   */
  public static final int icon = 2131231081;

  public static final int icon2 = 2131231082;

  public static final int icon_white = 2131231083;

  /**
   * The second blank final, set in the static initializer to 2131231084. That value sits between
   * icon_white 2131231083 and img 2131231085, so it fills the only free slot and keeps the order.
   * It shares error's limits: it cannot be used as a case label, and it is read at run time rather
   * than copied into callers.
   */
  public static final int imagenotavailable;

  /**
   * img at 2131231085 is the last value before the table's largest gap.
   */
  public static final int img = 2131231085;

  /**
   * information jumps to 2131231512, which is 427 above img. The 426 values 2131231086 through
   * 2131231511 belong to no field. A reader that assumes densely packed values, for example one
   * that indexes an array by value minus first_drawable, would have to size that array for the
   * whole span, not for the field count.
   */
  public static final int information = 2131231512;

  public static final int insurance_selected = 2131231513;

  public static final int internal_circle_background = 2131231514;

  public static final int internet_selected = 2131231515;

  public static final int irctc = 2131231516;

  public static final int landline = 2131231519;

  public static final int lasttentransaction = 2131231520;

  public static final int ledger = 2131231521;

  public static final int ledger_report = 2131231522;

  public static final int lifeins = 2131231523;

  public static final int loanemi = 2131231525;

  public static final int loginback = 2131231526;

  public static final int lower_arrow = 2131231528;

  public static final int lpggas = 2131231529;

  /**
   * matm at 2131231540 skips the ten values 2131231530 through 2131231539 after lpggas at
   * 2131231529.
   */
  public static final int matm = 2131231540;

  public static final int mdtp_done_background_color = 2131231541;

  public static final int mdtp_done_background_color_dark = 2131231542;

  public static final int mdtp_material_button_background = 2131231543;

  public static final int mdtp_material_button_selected = 2131231544;

  public static final int member_outstanding = 2131231545;

  public static final int memberdebit = 2131231546;

  public static final int memberledger = 2131231547;

  public static final int memberlist = 2131231548;

  public static final int moneytransfer = 2131231549;

  public static final int moviebook = 2131231550;

  public static final int mtrl_tabs_default_indicator = 2131231559;

  public static final int municipalser = 2131231560;

  public static final int navigation_empty_icon = 2131231564;

  public static final int notification_action_background = 2131231567;

  public static final int notification_bg = 2131231569;

  public static final int notification_bg_low = 2131231570;

  public static final int notification_bg_low_normal = 2131231571;

  public static final int notification_bg_low_pressed = 2131231572;

  public static final int notification_bg_normal = 2131231573;

  public static final int notification_bg_normal_pressed = 2131231574;

  public static final int notification_icon_background = 2131231575;

  public static final int notification_template_icon_bg = 2131231576;

  public static final int notification_template_icon_low_bg = 2131231577;

  public static final int notification_tile_bg = 2131231578;

  public static final int notify_panel_notification_icon_bg = 2131231579;

  /**
   * other_utility at 2131231603 follows notify_panel_notification_icon_bg at 2131231579, leaving
   * 23 values, 2131231580 through 2131231602, unused.
   */
  public static final int other_utility = 2131231603;

  public static final int otherutlity = 2131231604;

  public static final int pancard = 2131231606;

  public static final int plus = 2131231611;

  /**
   * prepaid at 2131231637 is 26 above plus at 2131231611, one of the wider gaps in the upper part
   * of the table.
   */
  public static final int prepaid = 2131231637;

  public static final int product_order = 2131231639;

  public static final int recharge_report = 2131231645;

  public static final int rechargereport = 2131231646;

  public static final int refund = 2131231647;

  public static final int registaration = 2131231648;

  public static final int report_background = 2131231650;

  public static final int report_btn_background = 2131231651;

  public static final int right_arrow = 2131231652;

  public static final int round = 2131231655;

  public static final int rounded_editbox = 2131231657;

  public static final int rupee_black = 2131231658;

  public static final int scan = 2131231660;

  public static final int service = 2131231667;

  public static final int setting = 2131231668;

  public static final int settings = 2131231669;

  public static final int shape_btn_rounded = 2131231675;

  public static final int share = 2131231677;

  public static final int signout = 2131231678;

  public static final int subscriptions = 2131231684;

  /**
   * The third blank final, assigned 2131231685 in the static initializer. That value directly
   * follows subscriptions at 2131231684, and theme1_redeem starts at 2131231691, so the values
   * 2131231686 through 2131231690 stay unused. Like error and imagenotavailable, it is not usable
   * where Java demands a compile-time constant.
   */
  public static final int success;

  /**
   * The theme1_, theme2_ and theme3_ entries take 2131231691 through 2131231694 in a row, directly
   * after the five-value gap that follows success.
   */
  public static final int theme1_redeem = 2131231691;

  public static final int theme2_redeem = 2131231692;

  public static final int theme2_report_rtlr = 2131231693;

  public static final int theme3_redeem = 2131231694;

  public static final int tooltip_frame_dark = 2131231696;

  public static final int tooltip_frame_light = 2131231697;

  public static final int topup = 2131231698;

  public static final int topup_bal = 2131231699;

  public static final int topuplist = 2131231701;

  public static final int topupreceivelist = 2131231702;

  public static final int topuprequest = 2131231704;

  public static final int topuptarnsfer = 2131231705;

  public static final int topureceivelist = 2131231706;

  public static final int trnstatus = 2131231709;

  /**
   * The ucrop_ entries run without gaps from 2131231711 to 2131231722, twelve values for twelve
   * names, sorted as a prefix group like abc_ and common_.
   */
  public static final int ucrop_ic_angle = 2131231711;

  public static final int ucrop_ic_crop = 2131231712;

  public static final int ucrop_ic_cross = 2131231713;

  public static final int ucrop_ic_done = 2131231714;

  public static final int ucrop_ic_next = 2131231715;

  public static final int ucrop_ic_reset = 2131231716;

  public static final int ucrop_ic_rotate = 2131231717;

  public static final int ucrop_ic_scale = 2131231718;

  public static final int ucrop_shadow_upside = 2131231719;

  public static final int ucrop_vector_ic_crop = 2131231720;

  public static final int ucrop_vector_loader = 2131231721;

  public static final int ucrop_vector_loader_animated = 2131231722;

  public static final int utilityreport = 2131231725;

  public static final int viewplan_button = 2131231727;

  public static final int voucher_summery = 2131231729;

  public static final int voucherentry = 2131231730;

  public static final int wallettransfer = 2131231733;

  public static final int water = 2131231734;

  public static final int water_selected = 2131231735;

  public static final int water_unselected = 2131231736;

  public static final int whatsapp = 2131231737;

  /**
   * Holds the highest value, 2131231738. The table spans 2131230734 to 2131231738, that is 1005
   * possible values for 354 names, so about two thirds of the range is unused. The top value is
   * still 16251909 below Integer.MAX_VALUE, so new entries above it fit in an int.
   */
  public static final int white_background_border = 2131231738;

  static {
    // Runs once, when the class is initialized, before any of the three blank finals can be read
    // from outside. Deleting any of these assignments leaves a blank final unassigned, and
    // assigning one twice is rejected. Both are compile errors.
    error = 2131230926;
    // Must stay between 2131231083 and 2131231085 to keep the strictly rising order, and
    // 2131231084 is the only value there.
    imagenotavailable = 2131231084;
    // Any value from 2131231685 to 2131231690 would keep the order between subscriptions and
    // theme1_redeem. 2131231685 is the lowest of these.
    success = 2131231685;
  }
}
