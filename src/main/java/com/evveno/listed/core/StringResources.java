/*
 * Holds named int constants and nothing else: no methods, no state and no code that runs when a
 * value is read. Each field is a `static final int` set from a literal, so javac copies the number
 * into every class that reads it; after a value here is edited, those classes keep the old number
 * until they are recompiled. Every value is set by hand on its own field. Declaration order has no
 * effect on the numbers, and the list is grouped by name rather than sorted by value.
 */
package com.evveno.listed.core;

/**
 * The class is final, so it cannot be subclassed. Its values lie between 2131165184 and
 * 2131165386. The smallest value in ViewIdResources is 2131623936, so no value here equals one
 * there. Both classes use plain `int`, though, so the compiler will not flag a field from the
 * wrong class.
 */
public final class StringResources {

    /**
     * These three are declared first but are not the lowest values. app_name (…211) falls
     * numerically between activity_settings_label (…210) and appbar_scrolling_view_behavior
     * (…212). header_host and header_user_agent (…229, …230) come right after
     * google_play_app_link_to_app_detail_page_prefix (…228).
     */
    public static final int app_name = 2131165211;
    public static final int header_host = 2131165229;
    public static final int header_user_agent = 2131165230;

    /**
     * This run has 19 fields, each one above the previous, from 2131165184 up to 2131165202. Any
     * field with a literal value can be a `case` label. Two fields with the same number used in
     * one `switch` would fail to compile as duplicate labels, so a new field needs a number not
     * already used in this class.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    public static final int abc_toolbar_collapse_description = 2131165202;
    /**
     * The count picks up at 2131165204. The value in between, 2131165203, belongs to
     * status_bar_notification_info_overflow, which is declared near the end of the class.
     */
    public static final int aciviy_login_button = 2131165204;
    public static final int aciviy_login_input_account = 2131165205;
    public static final int aciviy_login_input_password = 2131165206;
    public static final int activity_article_list_label = 2131165207;
    public static final int activity_folder_list_label = 2131165208;
    public static final int activity_login_label = 2131165209;
    public static final int activity_settings_label = 2131165210;
    /**
     * The five auth_error fields run from 2131165213 to 2131165217. appbar_scrolling_view_behavior
     * is declared after them but is numerically lower, at …212.
     */
    public static final int auth_error_auth_failure = 2131165213;
    public static final int auth_error_network_error = 2131165214;
    public static final int auth_error_network_timeout = 2131165215;
    public static final int auth_error_parse_error = 2131165216;
    public static final int auth_error_server_error = 2131165217;
    public static final int appbar_scrolling_view_behavior = 2131165212;
    public static final int bottom_sheet_behavior = 2131165219;
    public static final int character_counter_pattern = 2131165220;
    public static final int dialog_about_item_license_content = 2131165221;
    public static final int dialog_about_item_rate_app_content = 2131165222;
    public static final int dialog_about_title = 2131165223;
    public static final int dialog_license_title = 2131165224;
    public static final int dialog_login_message = 2131165225;
    public static final int dialog_mark_all_as_read_positive_button = 2131165226;
    public static final int dialog_mark_all_as_read_title = 2131165227;
    public static final int google_play_app_link_to_app_detail_page_prefix = 2131165228;
    public static final int intent_action_refresh = 2131165276;
    /**
     * From here to request_tag_upload the values form one unbroken sequence: 71 fields from
     * 2131165307 to 2131165377, each one higher than the one above it. In order, that is menu_
     * (307–315), notification_ (316–319), pref_header_ (320–323), pref_summary_ (324–338),
     * pref_title_ (339–351), preference_header (352), prefs_ (353–374) and request_tag_ (375–377).
     */
    public static final int menu_about = 2131165307;
    public static final int menu_read = 2131165308;
    public static final int menu_setting = 2131165309;
    public static final int menu_share = 2131165310;
    public static final int menu_starred = 2131165311;
    public static final int menu_sync_error = 2131165312;
    public static final int menu_sync_on = 2131165313;
    public static final int menu_unread = 2131165314;
    public static final int menu_unstarred = 2131165315;
    public static final int notification_content_downloading_count = 2131165316;
    public static final int notification_content_starred_downloading = 2131165317;
    public static final int notification_content_sync_start = 2131165318;
    public static final int notification_content_unread_downloading = 2131165319;
    public static final int pref_header_account = 2131165320;
    public static final int pref_header_cache = 2131165321;
    public static final int pref_header_read = 2131165322;
    public static final int pref_header_sync = 2131165323;
    /**
     * These 15 pref_summary_ fields take 2131165324 through 2131165338. The _on_ and _off_ pairs
     * are not adjacent in value; for example, auto_sync_on_wifi is …327 for off and …333 for on.
     */
    public static final int pref_summary_account_login = 2131165324;
    public static final int pref_summary_account_login_reverse = 2131165325;
    public static final int pref_summary_image_cache_not_allowed = 2131165326;
    public static final int pref_summary_off_auto_sync_on_wifi = 2131165327;
    public static final int pref_summary_off_browser_for_opening_article = 2131165328;
    public static final int pref_summary_off_confirm_before_marking_all_as_read = 2131165329;
    public static final int pref_summary_off_mark_read_on_scroll = 2131165330;
    public static final int pref_summary_off_show_summary_in_article_list = 2131165331;
    public static final int pref_summary_off_sync_on_launch_reverse = 2131165332;
    public static final int pref_summary_on_auto_sync_on_wifi = 2131165333;
    public static final int pref_summary_on_browser_for_opening_article = 2131165334;
    public static final int pref_summary_on_confirm_before_marking_all_as_read = 2131165335;
    public static final int pref_summary_on_mark_read_on_scroll = 2131165336;
    public static final int pref_summary_on_show_summary_in_article_list = 2131165337;
    public static final int pref_summary_on_sync_on_launch = 2131165338;
    public static final int pref_title_account_login = 2131165339;
    public static final int pref_title_auto_sync_on_wifi = 2131165340;
    public static final int pref_title_background_sync_interval = 2131165341;
    public static final int pref_title_browser_for_opening_article = 2131165342;
    public static final int pref_title_confirm_before_marking_all_as_read = 2131165343;
    public static final int pref_title_days_to_store_read_articles = 2131165344;
    public static final int pref_title_days_to_sync_starred_articles = 2131165345;
    public static final int pref_title_days_to_sync_unread_articles = 2131165346;
    public static final int pref_title_image_cache_size_limit = 2131165347;
    public static final int pref_title_load_and_cache_images_when_reading = 2131165348;
    public static final int pref_title_mark_read_on_scroll = 2131165349;
    public static final int pref_title_show_summary_in_article_list = 2131165350;
    public static final int pref_title_sync_on_launch = 2131165351;
    public static final int preference_header = 2131165352;
    /**
     * These 22 prefs_ fields use 2131165353 through 2131165374 in declaration order. Inserting a
     * field in the middle would shift nothing automatically, because each number is written out by
     * hand.
     */
    public static final int prefs_account_login = 2131165353;
    public static final int prefs_auto_sync_on_wifi_only = 2131165354;
    public static final int prefs_browser_for_opening_article = 2131165355;
    public static final int prefs_confirm_before_marking_all_as_read = 2131165356;
    public static final int prefs_days_to_store_read_articles = 2131165357;
    public static final int prefs_days_to_sync_starred_articles = 2131165358;
    public static final int prefs_days_to_sync_unread_articles = 2131165359;
    public static final int prefs_image_cache_size_limit = 2131165360;
    public static final int prefs_initialized = 2131165361;
    public static final int prefs_instant_sync = 2131165362;
    public static final int prefs_load_and_cache_images_when_reading = 2131165363;
    public static final int prefs_load_img_use_data = 2131165364;
    public static final int prefs_mark_read_on_scroll = 2131165365;
    public static final int prefs_newest_starred_timestamp = 2131165366;
    public static final int prefs_newest_unread_timestamp = 2131165367;
    public static final int prefs_settings_title = 2131165368;
    public static final int prefs_show_summary_in_article_list = 2131165369;
    public static final int prefs_starred_timestamp_temp = 2131165370;
    public static final int prefs_sync_alarm_on = 2131165371;
    public static final int prefs_sync_interval = 2131165372;
    public static final int prefs_sync_on_launch = 2131165373;
    public static final int prefs_unread_timestamp_temp = 2131165374;
    public static final int request_tag_download = 2131165375;
    public static final int request_tag_login = 2131165376;
    public static final int request_tag_upload = 2131165377;
    /**
     * This field is declared late but fills the value 2131165203, between
     * abc_toolbar_collapse_description (…202) and aciviy_login_button (…204).
     */
    public static final int status_bar_notification_info_overflow = 2131165203;
    /**
     * The toast_ fields run from 2131165381 to 2131165386. 2131165386 is the largest value in the
     * class and still sits 16318261 below Integer.MAX_VALUE (2147483647), so every value here is
     * positive as an int.
     */
    public static final int toast_exit_app = 2131165381;
    public static final int toast_mark_read = 2131165382;
    public static final int toast_mark_starred = 2131165383;
    public static final int toast_mark_unread = 2131165384;
    public static final int toast_mark_unstarred = 2131165385;
    public static final int toast_rate_app_error = 2131165386;

}
