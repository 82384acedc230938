/*
 * Defines a flat table of named int constants and nothing else: no methods, no instance fields and
 * no mutable state, so other code only reads these values by name. Each field is public, static,
 * final and set by an int literal, which makes it a compile-time constant that javac copies into
 * every class that refers to it. Values lie between 2131820548 and 2131821370 and mostly rise in
 * line order, but with gaps, so a name is the only reliable way to reach a given value. Nothing
 * here depends on call order, since reading a constant variable does not need the class to be
 * initialized first.
 */
package com.norvalia;

/**
 * Declared final so it cannot be subclassed; no constructor is written, so Java supplies a public
 * no-argument one, but an instance would carry no state and each member is reached statically as
 * ResourceIds.name.
 */
public final class ResourceIds {
    /**
     * The lowest value in the table, 2131820548, with PANCard next at 2131820549. It sits below
     * Integer.MAX_VALUE (2147483647) by 15663099, so adding an offset of that size or more to any
     * value here overflows int and turns negative.
     */
    public static final int NoRecent = 2131820548;
    public static final int PANCard = 2131820549;
    /**
     * The abc_ names run without gaps from 2131820566 here to 2131820592 at
     * abc_toolbar_collapse_description, 27 constants one apart. Only inside such a run is each
     * value the previous one plus one.
     */
    public static final int abc_action_bar_home_description = 2131820566;
    public static final int abc_action_bar_up_description = 2131820567;
    public static final int abc_action_menu_overflow_description = 2131820568;
    public static final int abc_action_mode_done = 2131820569;
    public static final int abc_activity_chooser_view_see_all = 2131820570;
    public static final int abc_activitychooserview_choose_application = 2131820571;
    public static final int abc_capital_off = 2131820572;
    public static final int abc_capital_on = 2131820573;
    public static final int abc_menu_alt_shortcut_label = 2131820574;
    public static final int abc_menu_ctrl_shortcut_label = 2131820575;
    public static final int abc_menu_delete_shortcut_label = 2131820576;
    public static final int abc_menu_enter_shortcut_label = 2131820577;
    public static final int abc_menu_function_shortcut_label = 2131820578;
    public static final int abc_menu_meta_shortcut_label = 2131820579;
    public static final int abc_menu_shift_shortcut_label = 2131820580;
    public static final int abc_menu_space_shortcut_label = 2131820581;
    public static final int abc_menu_sym_shortcut_label = 2131820582;
    public static final int abc_prepend_shortcut_label = 2131820583;
    public static final int abc_search_hint = 2131820584;
    public static final int abc_searchview_description_clear = 2131820585;
    public static final int abc_searchview_description_query = 2131820586;
    public static final int abc_searchview_description_search = 2131820587;
    public static final int abc_searchview_description_submit = 2131820588;
    public static final int abc_searchview_description_voice = 2131820589;
    public static final int abc_shareactionprovider_share_with = 2131820590;
    public static final int abc_shareactionprovider_share_with_application = 2131820591;
    public static final int abc_toolbar_collapse_description = 2131820592;
    /**
     * The step from the abc_ run is 7 (2131820592 to 2131820599), so
     * abc_toolbar_collapse_description + 1 gives 2131820593, a value no constant here names, not
     * addmoney.
     */
    public static final int addmoney = 2131820599;
    public static final int aeps = 2131820611;
    public static final int aepssettlement = 2131820617;
    public static final int amount = 2131820621;
    /**
     * Because this is a constant variable, a reference such as ResourceIds.app_name compiles to
     * the literal 2131820622 inside the calling class. Changing the number here does not reach
     * callers compiled earlier until they are rebuilt as well.
     */
    public static final int app_name = 2131820622;
    public static final int appbar_scrolling_view_behavior = 2131820623;
    public static final int bal = 2131820626;
    public static final int balance = 2131820627;
    public static final int bankdetails = 2131820629;
    public static final int book_ticket = 2131820635;
    public static final int bottom_sheet_behavior = 2131820638;
    public static final int btn_logout = 2131820647;
    public static final int btn_roffer = 2131820649;
    public static final int btn_submit = 2131820650;
    public static final int btn_verify = 2131820651;
    public static final int bus_private = 2131820653;
    public static final int bus_st = 2131820655;
    public static final int c_drawer = 2131820659;
    public static final int cabletvserid = 2131820660;
    /**
     * Like every other field here, this is a constant expression, so it can be used as a switch
     * case label or an annotation element value, which a non-final or computed field could not.
     */
    public static final int cancel = 2131820661;
    public static final int changepassword = 2131820667;
    public static final int character_counter_content_description = 2131820669;
    public static final int character_counter_pattern = 2131820671;
    public static final int checkinternet = 2131820674;
    public static final int com_crashlytics_android_build_id = 2131820686;
    public static final int comingsoon = 2131820687;
    /**
     * The common_google_play_services_ names take 2131820689 through 2131820703 with no gap, and
     * the common_, connection_error and contactus names after them keep the same one-step sequence
     * up to 2131820708, twenty values in a row.
     */
    public static final int common_google_play_services_enable_button = 2131820689;
    public static final int common_google_play_services_enable_text = 2131820690;
    public static final int common_google_play_services_enable_title = 2131820691;
    public static final int common_google_play_services_install_button = 2131820692;
    public static final int common_google_play_services_install_text = 2131820693;
    public static final int common_google_play_services_install_title = 2131820694;
    public static final int common_google_play_services_notification_channel_name = 2131820695;
    public static final int common_google_play_services_notification_ticker = 2131820696;
    public static final int common_google_play_services_unknown_issue = 2131820697;
    public static final int common_google_play_services_unsupported_text = 2131820698;
    public static final int common_google_play_services_update_button = 2131820699;
    public static final int common_google_play_services_update_text = 2131820700;
    public static final int common_google_play_services_update_title = 2131820701;
    public static final int common_google_play_services_updating_text = 2131820702;
    public static final int common_google_play_services_wear_update_text = 2131820703;
    public static final int common_open_on_phone = 2131820704;
    public static final int common_signin_button_text = 2131820705;
    public static final int common_signin_button_text_long = 2131820706;
    public static final int connection_error = 2131820707;
    public static final int contactus = 2131820708;
    public static final int ctc_tequest = 2131820718;
    public static final int date = 2131820725;
    /**
     * The deviceLocationUtil_ names run from 2131820729 to 2131820742, fourteen in a row, and the
     * three dialog_ names and disc carry the sequence on to 2131820746.
     */
    public static final int deviceLocationUtil_default_rationale_request_messageBody = 2131820729;
    public static final int deviceLocationUtil_default_rationale_request_title = 2131820730;
    public static final int deviceLocationUtil_geocoder_address_not_found = 2131820731;
    public static final int deviceLocationUtil_geocoder_invalid_element = 2131820732;
    public static final int deviceLocationUtil_geocoder_invalid_latLong = 2131820733;
    public static final int deviceLocationUtil_geocoder_not_available = 2131820734;
    public static final int deviceLocationUtil_location_provided_by_lastLocation = 2131820735;
    public static final int deviceLocationUtil_location_provided_by_locationUpdates = 2131820736;
    public static final int deviceLocationUtil_location_settings_not_satisfied = 2131820737;
    public static final int deviceLocationUtil_location_settings_satisfied = 2131820738;
    public static final int deviceLocationUtil_location_updates_removed = 2131820739;
    public static final int deviceLocationUtil_location_updates_resumed = 2131820740;
    public static final int deviceLocationUtil_request_returned_null = 2131820741;
    public static final int deviceLocationUtil_requests_currently_active = 2131820742;
    public static final int dialog_no_button = 2131820743;
    public static final int dialog_ok_button = 2131820744;
    public static final int dialog_yes_button = 2131820745;
    public static final int disc = 2131820746;
    public static final int dth_activation = 2131820756;
    public static final int dthrefresh = 2131820757;
    public static final int dthserviceid = 2131820758;
    public static final int ecommerce = 2131820760;
    public static final int edit = 2131820761;
    public static final int enquiry = 2131820773;
    public static final int error_occured = 2131820781;
    public static final int fab_transformation_scrim_behavior = 2131820783;
    public static final int fab_transformation_sheet_behavior = 2131820784;
    public static final int flightbooking = 2131820791;
    public static final int footer = 2131820792;
    public static final int genralinfo = 2131820799;
    public static final int helthinsserid = 2131820807;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820808;
    public static final int home_page = 2131820813;
    public static final int hospitalserid = 2131820814;
    public static final int hotelbooking = 2131820815;
    public static final int housingsocietyserid = 2131820816;
    public static final int inconvinience = 2131820822;
    public static final int irctc_booking = 2131820826;
    public static final int kyc_upload = 2131820830;
    /**
     * Unlike the runs above, lbl_ values skip: 2131820836 here, then 2131820841 for lbl_cabletv,
     * 2131820842 for lbl_creditcard and 2131820847 for lbl_dth. A name's position in this list
     * does not give its value.
     */
    public static final int lbl__broadbandbill = 2131820836;
    public static final int lbl_cabletv = 2131820841;
    public static final int lbl_creditcard = 2131820842;
    public static final int lbl_dth = 2131820847;
    public static final int lbl_education = 2131820849;
    public static final int lbl_electricity = 2131820851;
    public static final int lbl_email = 2131820852;
    public static final int lbl_emicollection = 2131820853;
    public static final int lbl_entertainment = 2131820854;
    public static final int lbl_express = 2131820855;
    public static final int lbl_fastag = 2131820856;
    public static final int lbl_fromdate = 2131820860;
    public static final int lbl_gas = 2131820861;
    public static final int lbl_helthinsurance = 2131820863;
    public static final int lbl_hospital = 2131820864;
    public static final int lbl_housingsociety = 2131820865;
    public static final int lbl_insurance = 2131820866;
    public static final int lbl_internet = 2131820867;
    public static final int lbl_landline = 2131820868;
    public static final int lbl_lifeinsurance = 2131820870;
    public static final int lbl_loanemi = 2131820872;
    public static final int lbl_loaninstallment = 2131820873;
    public static final int lbl_lpggas = 2131820874;
    public static final int lbl_mobile = 2131820881;
    public static final int lbl_municipaltax = 2131820882;
    public static final int lbl_municiplesr = 2131820883;
    public static final int lbl_name = 2131820885;
    public static final int lbl_operator = 2131820888;
    public static final int lbl_otherutility = 2131820891;
    public static final int lbl_postpaid = 2131820893;
    public static final int lbl_prepaid = 2131820895;
    public static final int lbl_subscription = 2131820903;
    public static final int lbl_todate = 2131820904;
    public static final int lbl_water = 2131820908;
    public static final int lifeinsurance = 2131820918;
    public static final int liveservice = 2131820919;
    public static final int location_permission_dialog_message = 2131820924;
    public static final int location_permission_dialog_title = 2131820925;
    public static final int location_services_off = 2131820926;
    public static final int matm = 2131820944;
    /**
     * The mdtp_ names hold 2131820946 through 2131820975, thirty consecutive values, one per
     * constant in line order.
     */
    public static final int mdtp_ampm_circle_radius_multiplier = 2131820946;
    public static final int mdtp_cancel = 2131820947;
    public static final int mdtp_circle_radius_multiplier = 2131820948;
    public static final int mdtp_circle_radius_multiplier_24HourMode = 2131820949;
    public static final int mdtp_day_of_week_label_typeface = 2131820950;
    public static final int mdtp_day_picker_description = 2131820951;
    public static final int mdtp_deleted_key = 2131820952;
    public static final int mdtp_done_label = 2131820953;
    public static final int mdtp_from = 2131820954;
    public static final int mdtp_hour_picker_description = 2131820955;
    public static final int mdtp_item_is_selected = 2131820956;
    public static final int mdtp_minute_picker_description = 2131820957;
    public static final int mdtp_numbers_radius_multiplier_inner = 2131820958;
    public static final int mdtp_numbers_radius_multiplier_normal = 2131820959;
    public static final int mdtp_numbers_radius_multiplier_outer = 2131820960;
    public static final int mdtp_ok = 2131820961;
    public static final int mdtp_radial_numbers_typeface = 2131820962;
    public static final int mdtp_sans_serif = 2131820963;
    public static final int mdtp_select_day = 2131820964;
    public static final int mdtp_select_hours = 2131820965;
    public static final int mdtp_select_minutes = 2131820966;
    public static final int mdtp_select_year = 2131820967;
    public static final int mdtp_selection_radius_multiplier = 2131820968;
    public static final int mdtp_text_size_multiplier_inner = 2131820969;
    public static final int mdtp_text_size_multiplier_normal = 2131820970;
    public static final int mdtp_text_size_multiplier_outer = 2131820971;
    public static final int mdtp_time_placeholder = 2131820972;
    public static final int mdtp_time_separator = 2131820973;
    public static final int mdtp_to = 2131820974;
    public static final int mdtp_year_picker_description = 2131820975;
    public static final int ministatement = 2131820979;
    public static final int mobilelength = 2131820982;
    public static final int movie_booking = 2131820985;
    /**
     * Out of line order: this value, 2131820989, is greater than the 2131820987 on the next line.
     * The fields are therefore not sorted top to bottom, and a binary search that assumes this
     * order can miss entries.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131820989;
    public static final int mtransfer = 2131820987;
    /**
     * The step here is 39, from mtransfer's 2131820987 to 2131821026.
     */
    public static final int municipantax = 2131821026;
    public static final int mydetails = 2131821027;
    public static final int nav_collection = 2131821030;
    public static final int nav_complaints = 2131821031;
    public static final int nchat = 2131821036;
    public static final int networkAuth = 2131821037;
    public static final int networkError = 2131821038;
    public static final int news = 2131821043;
    public static final int nothing = 2131821048;
    public static final int notification_txt = 2131821049;
    /**
     * At 2131821117 this sits 68 above notification_txt (2131821049), the largest step between
     * neighbouring lines in this table.
     */
    public static final int numberformaterror = 2131821117;
    public static final int o_drawer = 2131821118;
    public static final int offlineservices = 2131821119;
    public static final int open_location_settings = 2131821121;
    public static final int os = 2131821129;
    /**
     * password_toggle_content_description, the four path_password names and paybill take
     * 2131821143 through 2131821148 with no gap.
     */
    public static final int password_toggle_content_description = 2131821143;
    public static final int path_password_eye = 2131821144;
    public static final int path_password_eye_mask_strike_through = 2131821145;
    public static final int path_password_eye_mask_visible = 2131821146;
    public static final int path_password_strike_through = 2131821147;
    public static final int paybill = 2131821148;
    public static final int pick_image_intent_text = 2131821155;
    public static final int pin_pwd = 2131821156;
    public static final int pinentercorrect = 2131821158;
    public static final int plsdigitsmspin = 2131821159;
    public static final int plsenteramnt = 2131821164;
    public static final int plsentercity = 2131821167;
    public static final int plsentercrectamnt = 2131821170;
    public static final int plsenterdate = 2131821174;
    public static final int plsenterdigitmobno = 2131821176;
    public static final int plsenteremail = 2131821179;
    public static final int plsenteremailformat = 2131821181;
    public static final int plsenteridno = 2131821185;
    /**
     * plsentermobileno and plsentermobno are separate fields with adjacent values, 2131821188 and
     * 2131821189, so a comparison against one does not match the other.
     */
    public static final int plsentermobileno = 2131821188;
    public static final int plsentermobno = 2131821189;
    public static final int plsentername = 2131821190;
    public static final int plsentersmspin = 2131821198;
    public static final int plsselectbank = 2131821205;
    public static final int plsselectpaymethod = 2131821209;
    public static final int plsseleramnt = 2131821213;
    public static final int plsselid = 2131821214;
    public static final int postpaidserviceid = 2131821222;
    public static final int prepaidserviceid = 2131821223;
    public static final int product_order = 2131821225;
    public static final int prrof_value = 2131821227;
    public static final int rateus = 2131821229;
    /**
     * reddeem and redeem are two distinct fields, 2131821233 and 2131821234. Code that checks for
     * one value rejects the other, so the two names cannot stand in for each other.
     */
    public static final int reddeem = 2131821233;
    public static final int redeem = 2131821234;
    public static final int refresh = 2131821237;
    public static final int refreshdata = 2131821238;
    public static final int scan = 2131821261;
    public static final int search_menu_title = 2131821262;
    public static final int serverError = 2131821271;
    public static final int setting = 2131821272;
    public static final int shareapp = 2131821275;
    public static final int smspin = 2131821278;
    public static final int status = 2131821282;
    public static final int status_bar_notification_info_overflow = 2131821283;
    public static final int subscriptionserid = 2131821286;
    public static final int syncuser = 2131821290;
    public static final int timeout = 2131821300;
    public static final int topuplist = 2131821304;
    public static final int topuprcv = 2131821305;
    public static final int topuprequest = 2131821306;
    public static final int topuprequestlist = 2131821307;
    public static final int trnstatus = 2131821313;
    public static final int tryAgain = 2131821314;
    public static final int txt_Registration = 2131821315;
    public static final int txt_complaint = 2131821322;
    public static final int txt_complaint_status = 2131821323;
    public static final int txt_lowbalmemlist = 2131821329;
    public static final int txt_mdebit = 2131821330;
    public static final int txt_pancard = 2131821337;
    public static final int txt_reports = 2131821339;
    public static final int txt_topup = 2131821341;
    public static final int txt_voucher = 2131821345;
    public static final int txt_vouchersummary = 2131821346;
    public static final int txt_wallet_transfer = 2131821347;
    public static final int type_your_message = 2131821348;
    /**
     * The ucrop_ names take 2131821349 to 2131821353. Counting from txt_voucher at 2131821345, the
     * run is unbroken through 2131821353, nine values.
     */
    public static final int ucrop_error_input_data_is_absent = 2131821349;
    public static final int ucrop_label_edit_photo = 2131821350;
    public static final int ucrop_label_original = 2131821351;
    public static final int ucrop_menu_crop = 2131821352;
    public static final int ucrop_mutate_exception_hint = 2131821353;
    /**
     * The highest value in the table, 17 above ucrop_mutate_exception_hint. From 2131820548 up to
     * 2131821370 is a span of 823 integers, but only 276 constants are declared, so looping over
     * that range meets many values with no name here.
     */
    public static final int waitMsg = 2131821370;
}
