/*
 * Holds a second table of named int constants, again with no methods or state. Each `static final
 * int` is set from a literal, so readers compile the number directly into their own code, and
 * changing a value requires recompiling those readers. Fields are listed in character-code order
 * of their names, not by value, so the position of a line says nothing about its number. Values
 * run from 2131623936 to 2131624114, well above every value in StringResources.
 */
package com.evveno.listed.core;

/**
 * The class is final and has only static members. Because the constants are plain ints, a method
 * expecting one of these values will also accept a StringResources value without any compile
 * error. The numbers themselves still never coincide, since 2131165386 (the top of
 * StringResources) is below 2131623936 (the bottom of this class).
 */
public final class ViewIdResources {

    /**
     * about is declared first but is near the top of the range at 2131624112. The smallest value
     * is action_bar_activity_content (2131623936), declared four lines below.
     */
    public static final int about = 2131624112;
    public static final int action0 = 2131624091;
    public static final int action_bar = 2131624026;
    /**
     * action_bar_activity_content, action_bar_spinner, action_menu_divider and
     * action_menu_presenter take the four lowest values, 2131623936 to 2131623939. home follows at
     * …940, even though it is declared much later.
     */
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624025;
    public static final int action_bar_root = 2131624021;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131623995;
    public static final int action_bar_title = 2131623994;
    public static final int action_context_bar = 2131624027;
    public static final int action_divider = 2131624095;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624023;
    public static final int action_mode_bar_stub = 2131624022;
    public static final int action_mode_close_button = 2131623996;
    public static final int activity_chooser_view_content = 2131623997;
    public static final int alertTitle = 2131624009;
    public static final int always = 2131623987;
    public static final int app_bar = 2131624041;
    /**
     * The article_list_ fields span 2131624048 to 2131624054, but not in name order. item is …048,
     * title …049, date_and_source …050, date …051, starred …052, source …053 and summary …054.
     * article_list_recycler_view sits apart at …069.
     */
    public static final int article_list_date = 2131624051;
    public static final int article_list_date_and_source = 2131624050;
    public static final int article_list_item = 2131624048;
    public static final int article_list_recycler_view = 2131624069;
    public static final int article_list_source = 2131624053;
    public static final int article_list_starred = 2131624052;
    public static final int article_list_summary = 2131624054;
    public static final int article_list_title = 2131624049;
    /**
     * The six article_view_ fields from article_header to host run consecutively from 2131624072
     * to 2131624077. scroll_view (…070) and view_pager (…043) are separate from that run.
     */
    public static final int article_view_article_header = 2131624072;
    public static final int article_view_article_info = 2131624075;
    public static final int article_view_article_main = 2131624076;
    public static final int article_view_article_source = 2131624073;
    public static final int article_view_article_title = 2131624074;
    public static final int article_view_host = 2131624077;
    public static final int article_view_scroll_view = 2131624070;
    public static final int article_view_view_pager = 2131624043;
    public static final int beginning = 2131623985;
    public static final int bottom = 2131623965;
    public static final int buttonPanel = 2131624004;
    public static final int cancel_action = 2131624092;
    public static final int center = 2131623966;
    public static final int center_horizontal = 2131623967;
    public static final int center_vertical = 2131623968;
    public static final int checkbox = 2131624018;
    public static final int chronometer = 2131624098;
    public static final int clip_horizontal = 2131623980;
    public static final int clip_vertical = 2131623981;
    public static final int collapseActionView = 2131623988;
    public static final int contentPanel = 2131624010;
    public static final int coordinator_layout = 2131624045;
    public static final int custom = 2131624016;
    public static final int customPanel = 2131624015;
    public static final int decor_content_parent = 2131624024;
    public static final int default_activity_button = 2131624000;
    public static final int design_bottom_sheet = 2131624056;
    public static final int design_menu_item_action_area = 2131624063;
    public static final int design_menu_item_action_area_stub = 2131624062;
    public static final int design_menu_item_text = 2131624061;
    public static final int design_navigation_view = 2131624060;
    /**
     * The five dialog_ fields form the run 2131624064 to 2131624068: about_title, about_content,
     * license_title, license_copyright, license_license. That order differs from the alphabetical
     * order of the declarations.
     */
    public static final int dialog_about_content = 2131624065;
    public static final int dialog_about_title = 2131624064;
    public static final int dialog_license_copyright = 2131624067;
    public static final int dialog_license_license = 2131624068;
    public static final int dialog_license_title = 2131624066;
    public static final int disableHome = 2131623950;
    public static final int edit_query = 2131624028;
    public static final int end = 2131623969;
    public static final int end_padder = 2131624103;
    public static final int enterAlways = 2131623957;
    public static final int enterAlwaysCollapsed = 2131623958;
    public static final int exitUntilCollapsed = 2131623959;
    public static final int expand_activities_button = 2131623998;
    public static final int expanded_menu = 2131624017;
    public static final int fab = 2131624044;
    public static final int fill = 2131623982;
    public static final int fill_horizontal = 2131623983;
    public static final int fill_vertical = 2131623970;
    public static final int fixed = 2131623992;
    public static final int fragment_article_view_article = 2131624071;
    public static final int fragment_article_webview = 2131624079;
    public static final int fragment_container = 2131624080;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623951;
    public static final int icon = 2131624002;
    public static final int ifRoom = 2131623989;
    public static final int image = 2131623999;
    public static final int info = 2131624102;
    public static final int item_touch_helper_previous_elevation = 2131623941;
    public static final int left = 2131623971;
    public static final int line1 = 2131624096;
    public static final int line3 = 2131624100;
    public static final int listMode = 2131623947;
    public static final int list_item = 2131624001;
    public static final int media_actions = 2131624094;
    /**
     * The same name, menu_share, exists in StringResources with the value 2131165310. Here it is
     * 2131624114, the largest value in this class, so the two classes' fields are not
     * interchangeable even when their names match.
     */
    public static final int menu_share = 2131624114;
    public static final int middle = 2131623986;
    public static final int mini = 2131623984;
    public static final int multiply = 2131623975;
    public static final int navigation_header_container = 2131624059;
    public static final int never = 2131623990;
    public static final int none = 2131623952;
    public static final int normal = 2131623948;
    public static final int parallax = 2131623963;
    public static final int parentPanel = 2131624006;
    public static final int pin = 2131623964;
    public static final int progress_circular = 2131623942;
    public static final int progress_horizontal = 2131623943;
    public static final int radio = 2131624020;
    public static final int refresh_action_view = 2131624104;
    public static final int right = 2131623972;
    public static final int screen = 2131623976;
    public static final int scroll = 2131623960;
    public static final int scrollIndicatorDown = 2131624014;
    public static final int scrollIndicatorUp = 2131624011;
    public static final int scrollView = 2131624012;
    public static final int scrollable = 2131623993;
    /**
     * The search_ fields and submit_area share the run 2131624029 to 2131624039. submit_area
     * (…037) sits between search_close_btn (…036) and search_go_btn (…038), and search_bar (…029)
     * is one below search_badge (…030).
     */
    public static final int search_badge = 2131624030;
    public static final int search_bar = 2131624029;
    public static final int search_button = 2131624031;
    public static final int search_close_btn = 2131624036;
    public static final int search_edit_frame = 2131624032;
    public static final int search_go_btn = 2131624038;
    public static final int search_mag_icon = 2131624033;
    public static final int search_plate = 2131624034;
    public static final int search_src_text = 2131624035;
    public static final int search_voice_btn = 2131624039;
    public static final int select_dialog_listview = 2131624040;
    public static final int settings = 2131624111;
    public static final int shortcut = 2131624019;
    public static final int showCustom = 2131623953;
    public static final int showHome = 2131623954;
    public static final int showTitle = 2131623955;
    public static final int snackbar_action = 2131624058;
    public static final int snackbar_text = 2131624057;
    public static final int snap = 2131623961;
    public static final int spacer = 2131624005;
    public static final int split_action_bar = 2131623944;
    public static final int src_atop = 2131623977;
    public static final int src_in = 2131623978;
    public static final int src_over = 2131623979;
    public static final int start = 2131623973;
    public static final int status_bar_latest_event_content = 2131624093;
    public static final int status_read = 2131624113;
    public static final int status_sync = 2131624110;
    public static final int submit_area = 2131624037;
    /**
     * The subs_list_ fields fall into two runs. expandable_view and recycler_view are …089 and
     * …090. item, image, count, title and item_item run from …105 to …109 in that order.
     */
    public static final int subs_list_expandable_view = 2131624089;
    public static final int subs_list_item = 2131624105;
    public static final int subs_list_item_count = 2131624107;
    public static final int subs_list_item_image = 2131624106;
    public static final int subs_list_item_item = 2131624109;
    public static final int subs_list_item_title = 2131624108;
    public static final int subs_list_recycler_view = 2131624090;
    public static final int tabMode = 2131623949;
    public static final int tabs = 2131624046;
    public static final int text = 2131624101;
    public static final int text2 = 2131624099;
    public static final int textSpacerNoButtons = 2131624013;
    public static final int time = 2131624097;
    public static final int title = 2131624003;
    public static final int title_template = 2131624008;
    public static final int toolbar = 2131624042;
    public static final int top = 2131623974;
    public static final int topPanel = 2131624007;
    public static final int touch_outside = 2131624055;
    public static final int up = 2131623945;
    public static final int useLogo = 2131623956;
    public static final int view_offset_helper = 2131623946;
    public static final int viewpager = 2131624047;
    public static final int webview_progress_bar = 2131624078;
    public static final int withText = 2131623991;
    /**
     * The last field declared is not the largest value. wrap_content is 2131623962, in the low
     * block shared by fields such as scroll (…960) and snap (…961).
     */
    public static final int wrap_content = 2131623962;

}
