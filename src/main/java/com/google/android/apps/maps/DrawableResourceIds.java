/*
 * Builds a lookup table from drawable names, held as strings, to the int IDs in R.drawable, boxed
 * as Integer. Code that has only a name can find the matching resource ID with get. The single
 * constructor does nothing but call put, one entry at a time, and the class declares no other
 * methods, so after construction everything is plain HashMap behavior. The map is raw-typed, so
 * keys and values come back as Object and a caller has to cast them.
 */
package com.google.android.apps.maps;

import java.util.HashMap;

/**
 * Map of drawable resource names to their resource IDs.
 */
public final class DrawableResourceIds extends HashMap {
  /**
   * The constructor is the only place that fills this map. All 530 name-to-ID pairs are added
   * before it returns, so a caller that holds an instance always sees the full table. The map is
   * not wrapped as unmodifiable, so a caller can still put or remove entries later.
   */
  public DrawableResourceIds() {
    // The initial capacity of 530 and load factor of 1.0 are sized to the entry count. A HashMap
    // does not rehash while its entry count stays at or below capacity times load factor, and 530
    // entries is at most 530 × 1.0 = 530, so filling the map never resizes it. Adding one more
    // entry pushes the count past 530, and the map may then grow during construction. Raise this
    // number when entries are added to keep the no-resize guarantee.
    super(530, 1.0F);
    // The key "activities_details_header" is stored with the boxed int from the R.drawable field
    // of the same spelling, and the calls below follow that pattern. There is no import of R, so
    // the name resolves to a class R in this package. Because the map is raw,
    // get("activities_details_header") returns Object, and a caller casts it to Integer and calls
    // intValue() before passing it to an API that takes an int.
    put("activities_details_header",
        Integer.valueOf(R.drawable.activities_details_header));
    // Lookup is an exact, case-sensitive match through String.hashCode and String.equals. There is
    // no prefix or fuzzy matching. get("ad_marker") returns null even though "ad_marker_large" and
    // "ad_marker_store" are keys, and get("AD_MARKER_LARGE") returns null as well.
    put("ad_marker_large", Integer.valueOf(R.drawable.ad_marker_large));
    put("ad_marker_store", Integer.valueOf(R.drawable.ad_marker_store));
    put("ad_panel_bg", Integer.valueOf(R.drawable.ad_panel_bg));
    put("ad_placemark", Integer.valueOf(R.drawable.ad_placemark));
    put("addfriend_dialog_icon",
        Integer.valueOf(R.drawable.addfriend_dialog_icon));
    // The off and on forms are two separate keys with separate values. Code that shows one or the
    // other has to pick the key string itself; nothing in this map links "address_off" to
    // "address_on" or derives one name from the other.
    put("address_off", Integer.valueOf(R.drawable.address_off));
    put("address_on", Integer.valueOf(R.drawable.address_on));
    put("ads_frame_20x20", Integer.valueOf(R.drawable.ads_frame_20x20));
    // A name that was never put makes get return null. Unboxing that null, as in int id =
    // (Integer) map.get(name), throws NullPointerException. A caller that may pass an unknown name
    // should test the result for null or call containsKey first.
    put("alert", Integer.valueOf(R.drawable.alert));
    put("android_check_background",
        Integer.valueOf(R.drawable.android_check_background));
    put("android_list_actions_icon",
        Integer.valueOf(R.drawable.android_list_actions_icon));
    // Integer.valueOf may return a shared cached Integer for small values and a new object for
    // others. Compare values from this map with equals or by intValue(), not with ==, or two equal
    // IDs can compare as different.
    put("arrows", Integer.valueOf(R.drawable.arrows));
    put("avatar_unknown", Integer.valueOf(R.drawable.avatar_unknown));
    put("bg_maps_details", Integer.valueOf(R.drawable.bg_maps_details));
    put("blue_location", Integer.valueOf(R.drawable.blue_location));
    put("bottombar_portrait_565",
        Integer.valueOf(R.drawable.bottombar_portrait_565));
    put("browser_icon", Integer.valueOf(R.drawable.browser_icon));
    // The keys are written in ascending string order. An underscore sorts before any lowercase
    // letter, so a name comes directly before its longer suffixed forms, as "btn_back_to_nav" does
    // here. The order only helps a reader: HashMap lookups don't depend on it, and iterating the
    // map yields entries in bucket order, not in this order.
    put("btn_back_to_nav", Integer.valueOf(R.drawable.btn_back_to_nav));
    put("btn_back_to_nav_down_pressed",
        Integer.valueOf(R.drawable.btn_back_to_nav_down_pressed));
    put("btn_back_to_nav_up_normal",
        Integer.valueOf(R.drawable.btn_back_to_nav_up_normal));
    // A new drawable needs both a field in R.drawable and its own put line here. Until that line
    // exists, get with the new name returns null, even though the resource itself is in the app.
    put("btn_buzz_post", Integer.valueOf(R.drawable.btn_buzz_post));
    put("btn_buzz_post_down_pressed",
        Integer.valueOf(R.drawable.btn_buzz_post_down_pressed));
    put("btn_buzz_post_up_normal",
        Integer.valueOf(R.drawable.btn_buzz_post_up_normal));
    // btn_check starts a family of names made from a base plus state suffixes such as _off, _on,
    // _pressed and _selected. Each of them is its own entry. get on a suffixed name that is not
    // listed, such as "btn_check_off_focused", returns null and does not fall back to "btn_check"
    // or to any other member of the family.
    put("btn_check", Integer.valueOf(R.drawable.btn_check));
    put("btn_check_off", Integer.valueOf(R.drawable.btn_check_off));
    put("btn_check_off_disable",
        Integer.valueOf(R.drawable.btn_check_off_disable));
    put("btn_check_off_disable_focused",
        Integer.valueOf(R.drawable.btn_check_off_disable_focused));
    put("btn_check_off_longpress",
        Integer.valueOf(R.drawable.btn_check_off_longpress));
    put("btn_check_off_pressed",
        Integer.valueOf(R.drawable.btn_check_off_pressed));
    put("btn_check_off_selected",
        Integer.valueOf(R.drawable.btn_check_off_selected));
    put("btn_check_on", Integer.valueOf(R.drawable.btn_check_on));
    put("btn_check_on_disable",
        Integer.valueOf(R.drawable.btn_check_on_disable));
    put("btn_check_on_disable_focused",
        Integer.valueOf(R.drawable.btn_check_on_disable_focused));
    put("btn_check_on_longpress",
        Integer.valueOf(R.drawable.btn_check_on_longpress));
    put("btn_check_on_pressed",
        Integer.valueOf(R.drawable.btn_check_on_pressed));
    put("btn_check_on_selected",
        Integer.valueOf(R.drawable.btn_check_on_selected));
    // Because the map is a raw HashMap, put accepts any Object as key or value. A caller that
    // later stores a String or a Long under one of these names still compiles, and the next cast
    // of that value to Integer throws ClassCastException.
    put("btn_layer", Integer.valueOf(R.drawable.btn_layer));
    put("btn_layer_down_pressed",
        Integer.valueOf(R.drawable.btn_layer_down_pressed));
    put("btn_layer_up_normal",
        Integer.valueOf(R.drawable.btn_layer_up_normal));
    put("btn_list", Integer.valueOf(R.drawable.btn_list));
    put("btn_list_down_pressed",
        Integer.valueOf(R.drawable.btn_list_down_pressed));
    put("btn_list_up_normal", Integer.valueOf(R.drawable.btn_list_up_normal));
    // "btn_measure_clear" and "btn_measure_up_clear" are distinct keys even though both end in
    // clear. A name built by dropping or inserting the "up_" part reaches a different entry, or
    // none.
    put("btn_measure", Integer.valueOf(R.drawable.btn_measure));
    put("btn_measure_clear", Integer.valueOf(R.drawable.btn_measure_clear));
    put("btn_measure_down_pressed",
        Integer.valueOf(R.drawable.btn_measure_down_pressed));
    put("btn_measure_up_clear",
        Integer.valueOf(R.drawable.btn_measure_up_clear));
    put("btn_measure_up_normal",
        Integer.valueOf(R.drawable.btn_measure_up_normal));
    // The class is final and does not override put, so every put in this constructor runs
    // HashMap.put directly. No subclass code can run while the map is only partly filled.
    put("btn_myloc", Integer.valueOf(R.drawable.btn_myloc));
    put("btn_myloc_down_pressed",
        Integer.valueOf(R.drawable.btn_myloc_down_pressed));
    put("btn_myloc_up_normal",
        Integer.valueOf(R.drawable.btn_myloc_up_normal));
    // Each value is read from a field of R.drawable. If a drawable is deleted from the resources,
    // its field disappears and the matching line here stops compiling, so this table cannot keep a
    // name whose field is gone. Renaming a drawable means changing the key string and the field
    // name together, or the key no longer matches the resource name.
    put("btn_next_up", Integer.valueOf(R.drawable.btn_next_up));
    put("btn_next_up_disabled",
        Integer.valueOf(R.drawable.btn_next_up_disabled));
    put("btn_next_up_normal",
        Integer.valueOf(R.drawable.btn_next_up_normal));
    put("btn_next_up_pressed",
        Integer.valueOf(R.drawable.btn_next_up_pressed));
    put("btn_prev_down", Integer.valueOf(R.drawable.btn_prev_down));
    put("btn_prev_down_disabled",
        Integer.valueOf(R.drawable.btn_prev_down_disabled));
    put("btn_prev_down_normal",
        Integer.valueOf(R.drawable.btn_prev_down_normal));
    put("btn_prev_down_pressed",
        Integer.valueOf(R.drawable.btn_prev_down_pressed));
    // btn_zoom_down and btn_zoom_up each have a base key and three suffixed keys: _disabled,
    // _normal and _pressed. A caller that chooses by state has to build or hold the full name;
    // this map holds no state logic of its own.
    put("btn_zoom_down", Integer.valueOf(R.drawable.btn_zoom_down));
    put("btn_zoom_down_disabled",
        Integer.valueOf(R.drawable.btn_zoom_down_disabled));
    put("btn_zoom_down_normal",
        Integer.valueOf(R.drawable.btn_zoom_down_normal));
    put("btn_zoom_down_pressed",
        Integer.valueOf(R.drawable.btn_zoom_down_pressed));
    put("btn_zoom_up", Integer.valueOf(R.drawable.btn_zoom_up));
    put("btn_zoom_up_disabled",
        Integer.valueOf(R.drawable.btn_zoom_up_disabled));
    put("btn_zoom_up_normal", Integer.valueOf(R.drawable.btn_zoom_up_normal));
    put("btn_zoom_up_pressed",
        Integer.valueOf(R.drawable.btn_zoom_up_pressed));
    // Going from an ID back to a name means calling containsValue or walking entrySet, and both
    // scan every entry. If two names were ever given the same ID, such a walk would return
    // whichever one bucket order reaches first.
    put("bubble_directions", Integer.valueOf(R.drawable.bubble_directions));
    put("bubble_divider", Integer.valueOf(R.drawable.bubble_divider));
    put("buzz_photo_loading", Integer.valueOf(R.drawable.buzz_photo_loading));
    put("change_avatar", Integer.valueOf(R.drawable.change_avatar));
    put("change_btn_normal", Integer.valueOf(R.drawable.change_btn_normal));
    put("change_btn_pressed", Integer.valueOf(R.drawable.change_btn_pressed));
    put("change_btn_selected",
        Integer.valueOf(R.drawable.change_btn_selected));
    put("chevron", Integer.valueOf(R.drawable.chevron));
    put("clock", Integer.valueOf(R.drawable.clock));
    put("close_window", Integer.valueOf(R.drawable.close_window));
    put("comment_bubble", Integer.valueOf(R.drawable.comment_bubble));
    put("comment_bubble_heading",
        Integer.valueOf(R.drawable.comment_bubble_heading));
    put("comment_number_background",
        Integer.valueOf(R.drawable.comment_number_background));
    // HashMap does no locking. After the constructor returns, several threads can call get as long
    // as none of them writes. A put, remove or clear that runs alongside reads needs outside
    // synchronization, or readers can get inconsistent results.
    put("coupon_android", Integer.valueOf(R.drawable.coupon_android));
    put("da_blue_dot", Integer.valueOf(R.drawable.da_blue_dot));
    put("da_bottom_panel_gray",
        Integer.valueOf(R.drawable.da_bottom_panel_gray));
    put("da_bottom_panel_right",
        Integer.valueOf(R.drawable.da_bottom_panel_right));
    // da_btn_arrow_left and da_btn_arrow_right come with _default and _press forms, while the btn_
    // families above use _normal and _pressed. Building a name from a state word needs the suffix
    // that family uses, or get returns null; "da_btn_arrow_left_pressed" is not a key.
    put("da_btn_arrow_left", Integer.valueOf(R.drawable.da_btn_arrow_left));
    put("da_btn_arrow_left_default",
        Integer.valueOf(R.drawable.da_btn_arrow_left_default));
    put("da_btn_arrow_left_press",
        Integer.valueOf(R.drawable.da_btn_arrow_left_press));
    put("da_btn_arrow_right", Integer.valueOf(R.drawable.da_btn_arrow_right));
    put("da_btn_arrow_right_default",
        Integer.valueOf(R.drawable.da_btn_arrow_right_default));
    put("da_btn_arrow_right_press",
        Integer.valueOf(R.drawable.da_btn_arrow_right_press));
    put("da_btn_check_buttonless_on",
        Integer.valueOf(R.drawable.da_btn_check_buttonless_on));
    // The da_ prefix is part of the key. "da_btn_zoom_down" and "btn_zoom_down" are different
    // entries that read different R.drawable fields, and nothing here lets one stand in for the
    // other when a lookup misses.
    put("da_btn_zoom_down", Integer.valueOf(R.drawable.da_btn_zoom_down));
    put("da_btn_zoom_down_disabled",
        Integer.valueOf(R.drawable.da_btn_zoom_down_disabled));
    put("da_btn_zoom_down_normal",
        Integer.valueOf(R.drawable.da_btn_zoom_down_normal));
    put("da_btn_zoom_down_pressed",
        Integer.valueOf(R.drawable.da_btn_zoom_down_pressed));
    put("da_btn_zoom_up", Integer.valueOf(R.drawable.da_btn_zoom_up));
    put("da_btn_zoom_up_disabled",
        Integer.valueOf(R.drawable.da_btn_zoom_up_disabled));
    put("da_btn_zoom_up_normal",
        Integer.valueOf(R.drawable.da_btn_zoom_up_normal));
    put("da_btn_zoom_up_pressed",
        Integer.valueOf(R.drawable.da_btn_zoom_up_pressed));
    put("da_chevron", Integer.valueOf(R.drawable.da_chevron));
    put("da_circle", Integer.valueOf(R.drawable.da_circle));
    put("da_compass_needle", Integer.valueOf(R.drawable.da_compass_needle));
    put("da_countdown_navigate",
        Integer.valueOf(R.drawable.da_countdown_navigate));
    put("da_crosshairs", Integer.valueOf(R.drawable.da_crosshairs));
    put("da_depart", Integer.valueOf(R.drawable.da_depart));
    put("da_destination_side_bar",
        Integer.valueOf(R.drawable.da_destination_side_bar));
    put("da_dialog_divider_horizontal_light",
        Integer.valueOf(R.drawable.da_dialog_divider_horizontal_light));
    put("da_dot", Integer.valueOf(R.drawable.da_dot));
    // "da_empty" and the later "empty" differ only by prefix, as do "da_ic_dialog_menu_generic"
    // and "ic_dialog_menu_generic". Each pair is two entries with their own fields; removing the
    // prefix from a name gives a different lookup.
    put("da_empty", Integer.valueOf(R.drawable.da_empty));
    put("da_generic_exit_left",
        Integer.valueOf(R.drawable.da_generic_exit_left));
    put("da_generic_exit_right",
        Integer.valueOf(R.drawable.da_generic_exit_right));
    put("da_generic_exit_unknown",
        Integer.valueOf(R.drawable.da_generic_exit_unknown));
    put("da_horizontal_separator",
        Integer.valueOf(R.drawable.da_horizontal_separator));
    put("da_ic_dialog_menu_generic",
        Integer.valueOf(R.drawable.da_ic_dialog_menu_generic));
    put("da_ic_list_call", Integer.valueOf(R.drawable.da_ic_list_call));
    put("da_ic_list_navigate",
        Integer.valueOf(R.drawable.da_ic_list_navigate));
    put("da_ic_list_see_all_details",
        Integer.valueOf(R.drawable.da_ic_list_see_all_details));
    put("da_ic_menu_add", Integer.valueOf(R.drawable.da_ic_menu_add));
    put("da_ic_menu_close_clear_cancel",
        Integer.valueOf(R.drawable.da_ic_menu_close_clear_cancel));
    put("da_ic_menu_layers",
        Integer.valueOf(R.drawable.da_ic_menu_layers));
    put("da_ic_menu_listview",
        Integer.valueOf(R.drawable.da_ic_menu_listview));
    // Mute and unmute are two keys, "da_ic_menu_mute" and "da_ic_menu_unmute". A caller that
    // toggles between them has to switch the whole string; the map holds no pairing between them.
    put("da_ic_menu_mute", Integer.valueOf(R.drawable.da_ic_menu_mute));
    put("da_ic_menu_route_info",
        Integer.valueOf(R.drawable.da_ic_menu_route_info));
    put("da_ic_menu_search",
        Integer.valueOf(R.drawable.da_ic_menu_search));
    put("da_ic_menu_streetview",
        Integer.valueOf(R.drawable.da_ic_menu_streetview));
    put("da_ic_menu_streetview_launch",
        Integer.valueOf(R.drawable.da_ic_menu_streetview_launch));
    put("da_ic_menu_unmute", Integer.valueOf(R.drawable.da_ic_menu_unmute));
    put("da_ic_menu_yak", Integer.valueOf(R.drawable.da_ic_menu_yak));
    put("da_ic_my_location", Integer.valueOf(R.drawable.da_ic_my_location));
    put("da_ic_navigation", Integer.valueOf(R.drawable.da_ic_navigation));
    put("da_ic_route_options",
        Integer.valueOf(R.drawable.da_ic_route_options));
    put("da_ic_volume_off_small",
        Integer.valueOf(R.drawable.da_ic_volume_off_small));
    put("da_ic_volume_small",
        Integer.valueOf(R.drawable.da_ic_volume_small));
    put("da_ic_volume_vibrate_small",
        Integer.valueOf(R.drawable.da_ic_volume_vibrate_small));
    put("da_info_bubble", Integer.valueOf(R.drawable.da_info_bubble));
    put("da_invisible", Integer.valueOf(R.drawable.da_invisible));
    // The da_layer_ and da_marker_ names share endings such as atms, gas, parking and restaurants.
    // Swapping one prefix for the other finds an entry for those endings, but "da_layer_traffic"
    // has no da_marker_ partner, so get("da_marker_traffic") returns null.
    put("da_layer_atms", Integer.valueOf(R.drawable.da_layer_atms));
    put("da_layer_gas", Integer.valueOf(R.drawable.da_layer_gas));
    put("da_layer_parking", Integer.valueOf(R.drawable.da_layer_parking));
    put("da_layer_parking_p",
        Integer.valueOf(R.drawable.da_layer_parking_p));
    put("da_layer_restaurants",
        Integer.valueOf(R.drawable.da_layer_restaurants));
    put("da_layer_satellite",
        Integer.valueOf(R.drawable.da_layer_satellite));
    put("da_layer_traffic", Integer.valueOf(R.drawable.da_layer_traffic));
    put("da_list_search", Integer.valueOf(R.drawable.da_list_search));
    put("da_marker_atms", Integer.valueOf(R.drawable.da_marker_atms));
    put("da_marker_blue", Integer.valueOf(R.drawable.da_marker_blue));
    put("da_marker_destination",
        Integer.valueOf(R.drawable.da_marker_destination));
    put("da_marker_gas", Integer.valueOf(R.drawable.da_marker_gas));
    put("da_marker_parking", Integer.valueOf(R.drawable.da_marker_parking));
    put("da_marker_red", Integer.valueOf(R.drawable.da_marker_red));
    put("da_marker_restaurants",
        Integer.valueOf(R.drawable.da_marker_restaurants));
    put("da_marker_shadow", Integer.valueOf(R.drawable.da_marker_shadow));
    put("da_marker_yellow", Integer.valueOf(R.drawable.da_marker_yellow));
    // The da_mode_ keys here are "da_mode_drive_large", "da_mode_walk_large" and
    // "da_mode_walk_small". A size-and-mode name built from these words, such as
    // "da_mode_drive_small", is not among them, so get returns null for it.
    put("da_mode_drive_large",
        Integer.valueOf(R.drawable.da_mode_drive_large));
    put("da_mode_walk_large",
        Integer.valueOf(R.drawable.da_mode_walk_large));
    put("da_mode_walk_small",
        Integer.valueOf(R.drawable.da_mode_walk_small));
    put("da_mute_indicator", Integer.valueOf(R.drawable.da_mute_indicator));
    put("da_next_step_bar", Integer.valueOf(R.drawable.da_next_step_bar));
    put("da_notification_icon_active",
        Integer.valueOf(R.drawable.da_notification_icon_active));
    put("da_notification_icon_suspended",
        Integer.valueOf(R.drawable.da_notification_icon_suspended));
    put("da_on_map_button", Integer.valueOf(R.drawable.da_on_map_button));
    // The da_on_map_button family has a base key and the states _disabled, _disabled_focused,
    // _normal, _pressed and _selected. With the underscore sorting first,
    // "da_on_map_button_disabled" comes before "da_on_map_button_disabled_focused", as the order
    // rule predicts.
    put("da_on_map_button_disabled",
        Integer.valueOf(R.drawable.da_on_map_button_disabled));
    put("da_on_map_button_disabled_focused",
        Integer.valueOf(R.drawable.da_on_map_button_disabled_focused));
    put("da_on_map_button_normal",
        Integer.valueOf(R.drawable.da_on_map_button_normal));
    put("da_on_map_button_pressed",
        Integer.valueOf(R.drawable.da_on_map_button_pressed));
    put("da_on_map_button_selected",
        Integer.valueOf(R.drawable.da_on_map_button_selected));
    put("da_picker_contacts",
        Integer.valueOf(R.drawable.da_picker_contacts));
    put("da_picker_speak_destination",
        Integer.valueOf(R.drawable.da_picker_speak_destination));
    put("da_picker_starred_items",
        Integer.valueOf(R.drawable.da_picker_starred_items));
    put("da_picker_type_destination",
        Integer.valueOf(R.drawable.da_picker_type_destination));
    put("da_popup_bottom_medium",
        Integer.valueOf(R.drawable.da_popup_bottom_medium));
    put("da_popup_center_bright",
        Integer.valueOf(R.drawable.da_popup_center_bright));
    put("da_popup_top", Integer.valueOf(R.drawable.da_popup_top));
    put("da_progress_dialog",
        Integer.valueOf(R.drawable.da_progress_dialog));
    put("da_route_selector_bg",
        Integer.valueOf(R.drawable.da_route_selector_bg));
    put("da_route_selector_bg_default",
        Integer.valueOf(R.drawable.da_route_selector_bg_default));
    put("da_route_selector_bg_selected",
        Integer.valueOf(R.drawable.da_route_selector_bg_selected));
    put("da_route_selector_single",
        Integer.valueOf(R.drawable.da_route_selector_single));
    put("da_route_summary_bg",
        Integer.valueOf(R.drawable.da_route_summary_bg));
    put("da_splash_screen_logo",
        Integer.valueOf(R.drawable.da_splash_screen_logo));
    put("da_square", Integer.valueOf(R.drawable.da_square));
    put("da_top_bar_shadow", Integer.valueOf(R.drawable.da_top_bar_shadow));
    put("da_top_panel_gray", Integer.valueOf(R.drawable.da_top_panel_gray));
    put("da_top_panel_gray_normal",
        Integer.valueOf(R.drawable.da_top_panel_gray_normal));
    put("da_top_panel_gray_selected",
        Integer.valueOf(R.drawable.da_top_panel_gray_selected));
    put("da_top_panel_green", Integer.valueOf(R.drawable.da_top_panel_green));
    put("da_top_panel_green_normal",
        Integer.valueOf(R.drawable.da_top_panel_green_normal));
    put("da_top_panel_green_selected",
        Integer.valueOf(R.drawable.da_top_panel_green_selected));
    // The da_traffic_dot_ keys end in empty, gray, green, red and yellow. A caller that maps a
    // traffic level to one of these words and appends it gets a hit only for those five endings;
    // any other word returns null.
    put("da_traffic_dot_empty",
        Integer.valueOf(R.drawable.da_traffic_dot_empty));
    put("da_traffic_dot_gray",
        Integer.valueOf(R.drawable.da_traffic_dot_gray));
    put("da_traffic_dot_green",
        Integer.valueOf(R.drawable.da_traffic_dot_green));
    put("da_traffic_dot_red",
        Integer.valueOf(R.drawable.da_traffic_dot_red));
    put("da_traffic_dot_yellow",
        Integer.valueOf(R.drawable.da_traffic_dot_yellow));
    put("da_traffic_lookahead_button",
        Integer.valueOf(R.drawable.da_traffic_lookahead_button));
    put("da_traffic_lookahead_normal",
        Integer.valueOf(R.drawable.da_traffic_lookahead_normal));
    put("da_traffic_lookahead_pushed",
        Integer.valueOf(R.drawable.da_traffic_lookahead_pushed));
    // Among the da_turn_ names, the directional ones are put only in a right-hand form, such as
    // "da_turn_right", "da_turn_sharp_right" and "da_turn_fork_right". There is no "da_turn_left"
    // key, so get with that name returns null and the caller has to handle the null.
    put("da_turn_arrive", Integer.valueOf(R.drawable.da_turn_arrive));
    put("da_turn_ferry", Integer.valueOf(R.drawable.da_turn_ferry));
    put("da_turn_fork_right",
        Integer.valueOf(R.drawable.da_turn_fork_right));
    put("da_turn_generic_merge",
        Integer.valueOf(R.drawable.da_turn_generic_merge));
    put("da_turn_generic_roundabout",
        Integer.valueOf(R.drawable.da_turn_generic_roundabout));
    put("da_turn_ramp_right",
        Integer.valueOf(R.drawable.da_turn_ramp_right));
    put("da_turn_right", Integer.valueOf(R.drawable.da_turn_right));
    // A caller can build a roundabout name from a number. "da_turn_roundabout_" + 3 gives
    // "da_turn_roundabout_3", which is found. Only 1 through 7 are put, so 0 gives
    // "da_turn_roundabout_0" and 8 gives "da_turn_roundabout_8", and both return null.
    put("da_turn_roundabout_1",
        Integer.valueOf(R.drawable.da_turn_roundabout_1));
    put("da_turn_roundabout_2",
        Integer.valueOf(R.drawable.da_turn_roundabout_2));
    put("da_turn_roundabout_3",
        Integer.valueOf(R.drawable.da_turn_roundabout_3));
    put("da_turn_roundabout_4",
        Integer.valueOf(R.drawable.da_turn_roundabout_4));
    put("da_turn_roundabout_5",
        Integer.valueOf(R.drawable.da_turn_roundabout_5));
    put("da_turn_roundabout_6",
        Integer.valueOf(R.drawable.da_turn_roundabout_6));
    put("da_turn_roundabout_7",
        Integer.valueOf(R.drawable.da_turn_roundabout_7));
    // "_exit" is a literal suffix, not a number. "da_turn_roundabout_exit" is found only when that
    // exact word is appended, and it sorts after the numbered forms because a digit is lower than
    // a lowercase letter.
    put("da_turn_roundabout_exit",
        Integer.valueOf(R.drawable.da_turn_roundabout_exit));
    put("da_turn_sharp_right",
        Integer.valueOf(R.drawable.da_turn_sharp_right));
    put("da_turn_slight_right",
        Integer.valueOf(R.drawable.da_turn_slight_right));
    // The gray and green square backgrounds each have a base key plus _normal and _selected.
    // "da_turn_square_gray_bg_normal" and "da_turn_square_green_bg_normal" are separate entries;
    // the color word is part of the key.
    put("da_turn_square_gray_bg",
        Integer.valueOf(R.drawable.da_turn_square_gray_bg));
    put("da_turn_square_gray_bg_normal",
        Integer.valueOf(R.drawable.da_turn_square_gray_bg_normal));
    put("da_turn_square_gray_bg_selected",
        Integer.valueOf(R.drawable.da_turn_square_gray_bg_selected));
    put("da_turn_square_green_bg",
        Integer.valueOf(R.drawable.da_turn_square_green_bg));
    put("da_turn_square_green_bg_normal",
        Integer.valueOf(R.drawable.da_turn_square_green_bg_normal));
    put("da_turn_square_green_bg_selected",
        Integer.valueOf(R.drawable.da_turn_square_green_bg_selected));
    put("da_turn_straight", Integer.valueOf(R.drawable.da_turn_straight));
    put("da_turn_unknown", Integer.valueOf(R.drawable.da_turn_unknown));
    put("da_turn_uturn", Integer.valueOf(R.drawable.da_turn_uturn));
    put("da_vertical_separator",
        Integer.valueOf(R.drawable.da_vertical_separator));
    // All the "da_" names come before "dark_map_lab_icon" because an underscore sorts below 'r',
    // and "dav_" names follow because 'r' sorts below 'v'. A new entry goes where its full string
    // falls in that order.
    put("dark_map_lab_icon",
        Integer.valueOf(R.drawable.dark_map_lab_icon));
    put("dav_glass", Integer.valueOf(R.drawable.dav_glass));
    put("dav_one_way_16_256",
        Integer.valueOf(R.drawable.dav_one_way_16_256));
    // The numbers in the dav_road names are literal text. "dav_road_" + 6 + "_" + 16 builds
    // "dav_road_6_16", a key. "dav_road_6_32" is a different entry, and a pair such as 10 and 32
    // builds "dav_road_10_32", which is not put and returns null.
    put("dav_road_10_16", Integer.valueOf(R.drawable.dav_road_10_16));
    put("dav_road_14_16", Integer.valueOf(R.drawable.dav_road_14_16));
    put("dav_road_6_16", Integer.valueOf(R.drawable.dav_road_6_16));
    put("dav_road_6_32", Integer.valueOf(R.drawable.dav_road_6_32));
    put("dav_road_8_16", Integer.valueOf(R.drawable.dav_road_8_16));
    put("dav_road_8_32", Integer.valueOf(R.drawable.dav_road_8_32));
    put("dav_road_hybrid_6_32",
        Integer.valueOf(R.drawable.dav_road_hybrid_6_32));
    put("dav_route_line", Integer.valueOf(R.drawable.dav_route_line));
    put("dav_route_line_bright",
        Integer.valueOf(R.drawable.dav_route_line_bright));
    // The day and night traffic-road names differ by an inserted "night_". "dav_traffic_road_11"
    // and "dav_traffic_road_night_11" are both keys, and the three numbers 8, 11 and 14 appear in
    // both sets, so swapping the night form for the plain form always reaches an entry for those
    // numbers.
    put("dav_traffic_road_11",
        Integer.valueOf(R.drawable.dav_traffic_road_11));
    put("dav_traffic_road_14",
        Integer.valueOf(R.drawable.dav_traffic_road_14));
    put("dav_traffic_road_8",
        Integer.valueOf(R.drawable.dav_traffic_road_8));
    put("dav_traffic_road_night_11",
        Integer.valueOf(R.drawable.dav_traffic_road_night_11));
    put("dav_traffic_road_night_14",
        Integer.valueOf(R.drawable.dav_traffic_road_night_14));
    put("dav_traffic_road_night_8",
        Integer.valueOf(R.drawable.dav_traffic_road_night_8));
    put("default_ad_icon", Integer.valueOf(R.drawable.default_ad_icon));
    put("details_off", Integer.valueOf(R.drawable.details_off));
    put("details_on", Integer.valueOf(R.drawable.details_on));
    // Both "dialog_divider_horizontal_dark" and "dialog_divider_horizontal_light" are keys, but
    // only the light form is put with the da_ prefix. get("da_dialog_divider_horizontal_dark")
    // returns null.
    put("dialog_divider_horizontal_dark",
        Integer.valueOf(R.drawable.dialog_divider_horizontal_dark));
    put("dialog_divider_horizontal_light",
        Integer.valueOf(R.drawable.dialog_divider_horizontal_light));
    put("directions_arrow_gray",
        Integer.valueOf(R.drawable.directions_arrow_gray));
    put("directions_list_pins_android",
        Integer.valueOf(R.drawable.directions_list_pins_android));
    put("directions_map_pins_android",
        Integer.valueOf(R.drawable.directions_map_pins_android));
    put("directions_mini_modes_android",
        Integer.valueOf(R.drawable.directions_mini_modes_android));
    // "divider_horizontal", "divider_horizontal_dark" and "divider_horizontal_dark_disabled" are
    // three entries. A lookup of the _dark_disabled name never falls back to the shorter forms
    // when it is missing.
    put("divider_horizontal",
        Integer.valueOf(R.drawable.divider_horizontal));
    put("divider_horizontal_dark",
        Integer.valueOf(R.drawable.divider_horizontal_dark));
    put("divider_horizontal_dark_disabled",
        Integer.valueOf(R.drawable.divider_horizontal_dark_disabled));
    put("dots_black",
        Integer.valueOf(R.drawable.dots_black));
    put("empty",
        Integer.valueOf(R.drawable.empty));
    put("empty_background",
        Integer.valueOf(R.drawable.empty_background));
    // The expander names nest suffixes: "expander_ic_minimized", "expander_ic_minimized_dimmed"
    // and "expander_ic_minimized_selector" are separate keys, and "expander_ic_maximized" has no
    // _dimmed or _selector form here.
    put("expander_android",
        Integer.valueOf(R.drawable.expander_android));
    put("expander_ic_maximized",
        Integer.valueOf(R.drawable.expander_ic_maximized));
    put("expander_ic_minimized",
        Integer.valueOf(R.drawable.expander_ic_minimized));
    put("expander_ic_minimized_dimmed",
        Integer.valueOf(R.drawable.expander_ic_minimized_dimmed));
    put("expander_ic_minimized_selector",
        Integer.valueOf(R.drawable.expander_ic_minimized_selector));
    put("external_warning",
        Integer.valueOf(R.drawable.external_warning));
    put("friend_blurred_from",
        Integer.valueOf(R.drawable.friend_blurred_from));
    put("friend_ff_user",
        Integer.valueOf(R.drawable.friend_ff_user));
    put("friend_hiding_from",
        Integer.valueOf(R.drawable.friend_hiding_from));
    put("friend_icons",
        Integer.valueOf(R.drawable.friend_icons));
    put("friend_placard",
        Integer.valueOf(R.drawable.friend_placard));
    // The profile sizes are literal text in the key. "friend_profile_" + 48 + "_" + 48 builds
    // "friend_profile_48_48", which is found. Only 32, 48 and 72 are put, so a size of 64 builds a
    // name that returns null.
    put("friend_profile_32_32",
        Integer.valueOf(R.drawable.friend_profile_32_32));
    put("friend_profile_48_48",
        Integer.valueOf(R.drawable.friend_profile_48_48));
    put("friend_profile_72_72",
        Integer.valueOf(R.drawable.friend_profile_72_72));
    put("friends_add",
        Integer.valueOf(R.drawable.friends_add));
    // These keys begin with "friends_", plural, while the names above begin with "friend_". The
    // two spellings are not interchangeable: get("friend_appwidget_top_bg") returns null.
    put("friends_appwidget_blue_dot",
        Integer.valueOf(R.drawable.friends_appwidget_blue_dot));
    put("friends_appwidget_bottom_bg",
        Integer.valueOf(R.drawable.friends_appwidget_bottom_bg));
    put("friends_appwidget_checkin_btn",
        Integer.valueOf(R.drawable.friends_appwidget_checkin_btn));
    put("friends_appwidget_content_bg",
        Integer.valueOf(R.drawable.friends_appwidget_content_bg));
    put("friends_appwidget_dividingline",
        Integer.valueOf(R.drawable.friends_appwidget_dividingline));
    put("friends_appwidget_gray_dot",
        Integer.valueOf(R.drawable.friends_appwidget_gray_dot));
    put("friends_appwidget_highlight",
        Integer.valueOf(R.drawable.friends_appwidget_highlight));
    put("friends_appwidget_highlight_bg",
        Integer.valueOf(R.drawable.friends_appwidget_highlight_bg));
    put("friends_appwidget_left_highlight",
        Integer.valueOf(R.drawable.friends_appwidget_left_highlight));
    put("friends_appwidget_left_highlight_bg",
        Integer.valueOf(R.drawable.friends_appwidget_left_highlight_bg));
    put("friends_appwidget_middle",
        Integer.valueOf(R.drawable.friends_appwidget_middle));
    put("friends_appwidget_refresh_btn",
        Integer.valueOf(R.drawable.friends_appwidget_refresh_btn));
    put("friends_appwidget_right_highlight",
        Integer.valueOf(R.drawable.friends_appwidget_right_highlight));
    put("friends_appwidget_right_highlight_bg",
        Integer.valueOf(R.drawable.friends_appwidget_right_highlight_bg));
    put("friends_appwidget_top_bg",
        Integer.valueOf(R.drawable.friends_appwidget_top_bg));
    put("friends_appwidget_watermark",
        Integer.valueOf(R.drawable.friends_appwidget_watermark));
    put("friends_list_header",
        Integer.valueOf(R.drawable.friends_list_header));
    put("fv_user_android",
        Integer.valueOf(R.drawable.fv_user_android));
    // The gohome_mode_ endings are bike, driving, navigate, public and walking, while the plain
    // mode_ keys further down end in bike, driving, transit and walk. Moving a mode word from one
    // family to the other works for bike and driving, but "gohome_mode_walk" and "mode_walking"
    // return null.
    put("gohome_mode_bike",
        Integer.valueOf(R.drawable.gohome_mode_bike));
    put("gohome_mode_driving",
        Integer.valueOf(R.drawable.gohome_mode_driving));
    put("gohome_mode_navigate",
        Integer.valueOf(R.drawable.gohome_mode_navigate));
    put("gohome_mode_public",
        Integer.valueOf(R.drawable.gohome_mode_public));
    put("gohome_mode_walking",
        Integer.valueOf(R.drawable.gohome_mode_walking));
    // The gohome_shortcut_ keys end in ball, cup, default, heart, home, laptop and pizza. A caller
    // that appends a stored choice to this prefix can use the "gohome_shortcut_default" entry when
    // get returns null for an ending that is not listed.
    put("gohome_shortcut_ball",
        Integer.valueOf(R.drawable.gohome_shortcut_ball));
    put("gohome_shortcut_cup",
        Integer.valueOf(R.drawable.gohome_shortcut_cup));
    put("gohome_shortcut_default",
        Integer.valueOf(R.drawable.gohome_shortcut_default));
    put("gohome_shortcut_heart",
        Integer.valueOf(R.drawable.gohome_shortcut_heart));
    put("gohome_shortcut_home",
        Integer.valueOf(R.drawable.gohome_shortcut_home));
    put("gohome_shortcut_laptop",
        Integer.valueOf(R.drawable.gohome_shortcut_laptop));
    put("gohome_shortcut_pizza",
        Integer.valueOf(R.drawable.gohome_shortcut_pizza));
    put("gps_direction_chevron_off",
        Integer.valueOf(R.drawable.gps_direction_chevron_off));
    put("gps_direction_chevron_on",
        Integer.valueOf(R.drawable.gps_direction_chevron_on));
    // header_button uses yet another state vocabulary: _focused, _normal and _pushed. The suffix
    // has to match that family exactly, so "header_button_pressed" returns null.
    put("header_button",
        Integer.valueOf(R.drawable.header_button));
    put("header_button_focused",
        Integer.valueOf(R.drawable.header_button_focused));
    put("header_button_normal",
        Integer.valueOf(R.drawable.header_button_normal));
    put("header_button_pushed",
        Integer.valueOf(R.drawable.header_button_pushed));
    put("heading_arrow",
        Integer.valueOf(R.drawable.heading_arrow));
    put("hotpot_appwidget_bg",
        Integer.valueOf(R.drawable.hotpot_appwidget_bg));
    put("hotpot_appwidget_bg_dark_lhs",
        Integer.valueOf(R.drawable.hotpot_appwidget_bg_dark_lhs));
    put("hotpot_appwidget_bg_lhs",
        Integer.valueOf(R.drawable.hotpot_appwidget_bg_lhs));
    put("hotpot_appwidget_bg_light_rhs",
        Integer.valueOf(R.drawable.hotpot_appwidget_bg_light_rhs));
    put("hotpot_appwidget_bg_rhs",
        Integer.valueOf(R.drawable.hotpot_appwidget_bg_rhs));
    put("hotpot_appwidget_button_center",
        Integer.valueOf(R.drawable.hotpot_appwidget_button_center));
    put("hotpot_appwidget_button_left",
        Integer.valueOf(R.drawable.hotpot_appwidget_button_left));
    put("hotpot_appwidget_button_right",
        Integer.valueOf(R.drawable.hotpot_appwidget_button_right));
    // The endings c, l and r after inner_focus_ and inner_press_ are literal single letters in the
    // key. Each focus or press name with each letter is its own entry, six in all across the two
    // groups.
    put("hotpot_appwidget_inner_focus_c",
        Integer.valueOf(R.drawable.hotpot_appwidget_inner_focus_c));
    put("hotpot_appwidget_inner_focus_l",
        Integer.valueOf(R.drawable.hotpot_appwidget_inner_focus_l));
    put("hotpot_appwidget_inner_focus_r",
        Integer.valueOf(R.drawable.hotpot_appwidget_inner_focus_r));
    put("hotpot_appwidget_inner_press_c",
        Integer.valueOf(R.drawable.hotpot_appwidget_inner_press_c));
    put("hotpot_appwidget_inner_press_l",
        Integer.valueOf(R.drawable.hotpot_appwidget_inner_press_l));
    put("hotpot_appwidget_inner_press_r",
        Integer.valueOf(R.drawable.hotpot_appwidget_inner_press_r));
    put("hotpot_blue_ball",
        Integer.valueOf(R.drawable.hotpot_blue_ball));
    put("hotpot_blue_ball_glow",
        Integer.valueOf(R.drawable.hotpot_blue_ball_glow));
    put("hotpot_blue_ball_semi_glow",
        Integer.valueOf(R.drawable.hotpot_blue_ball_semi_glow));
    put("hotpot_dropdown_arrow",
        Integer.valueOf(R.drawable.hotpot_dropdown_arrow));
    // A rating can select an icon by number. "hotpot_ic_rate_" + 3 gives "hotpot_ic_rate_3", which
    // is found. Only 0 through 5 are put, so 6 gives a name that returns null, and -1 gives
    // "hotpot_ic_rate_-1", which also returns null.
    put("hotpot_ic_rate_0",
        Integer.valueOf(R.drawable.hotpot_ic_rate_0));
    put("hotpot_ic_rate_1",
        Integer.valueOf(R.drawable.hotpot_ic_rate_1));
    put("hotpot_ic_rate_2",
        Integer.valueOf(R.drawable.hotpot_ic_rate_2));
    put("hotpot_ic_rate_3",
        Integer.valueOf(R.drawable.hotpot_ic_rate_3));
    put("hotpot_ic_rate_4",
        Integer.valueOf(R.drawable.hotpot_ic_rate_4));
    put("hotpot_ic_rate_5",
        Integer.valueOf(R.drawable.hotpot_ic_rate_5));
    put("hotpot_ic_review",
        Integer.valueOf(R.drawable.hotpot_ic_review));
    put("hotpot_icon",
        Integer.valueOf(R.drawable.hotpot_icon));
    put("hotpot_recommendations_icon",
        Integer.valueOf(R.drawable.hotpot_recommendations_icon));
    put("hotpot_small_blue_ball",
        Integer.valueOf(R.drawable.hotpot_small_blue_ball));
    // The small star names, "hotpot_small_star_off" and "hotpot_small_star_on", are entries apart
    // from "hotpot_star_off" and "hotpot_star_on". The size word sits in the middle of the key, so
    // appending it to the end does not reach them.
    put("hotpot_small_star_off",
        Integer.valueOf(R.drawable.hotpot_small_star_off));
    put("hotpot_small_star_on",
        Integer.valueOf(R.drawable.hotpot_small_star_on));
    put("hotpot_star_off",
        Integer.valueOf(R.drawable.hotpot_star_off));
    put("hotpot_star_on",
        Integer.valueOf(R.drawable.hotpot_star_on));
    put("hotpot_vertical_divider",
        Integer.valueOf(R.drawable.hotpot_vertical_divider));
    put("ic_dialog_menu_generic",
        Integer.valueOf(R.drawable.ic_dialog_menu_generic));
    put("ic_launcher_maps",
        Integer.valueOf(R.drawable.ic_launcher_maps));
    put("ic_maps_clock",
        Integer.valueOf(R.drawable.ic_maps_clock));
    put("ic_maps_indicator_endpoint_list",
        Integer.valueOf(R.drawable.ic_maps_indicator_endpoint_list));
    put("ic_maps_indicator_startpoint_list",
        Integer.valueOf(R.drawable.ic_maps_indicator_startpoint_list));
    put("ic_menu_directions",
        Integer.valueOf(R.drawable.ic_menu_directions));
    put("ic_menu_directions_options",
        Integer.valueOf(R.drawable.ic_menu_directions_options));
    put("ic_menu_invite",
        Integer.valueOf(R.drawable.ic_menu_invite));
    put("ic_menu_latitude",
        Integer.valueOf(R.drawable.ic_menu_latitude));
    put("ic_menu_latitude_checkin",
        Integer.valueOf(R.drawable.ic_menu_latitude_checkin));
    put("ic_menu_layers",
        Integer.valueOf(R.drawable.ic_menu_layers));
    put("ic_menu_mylocation",
        Integer.valueOf(R.drawable.ic_menu_mylocation));
    put("ic_menu_notifications",
        Integer.valueOf(R.drawable.ic_menu_notifications));
    put("ic_menu_rap",
        Integer.valueOf(R.drawable.ic_menu_rap));
    put("ic_menu_refresh",
        Integer.valueOf(R.drawable.ic_menu_refresh));
    put("ic_menu_reroute",
        Integer.valueOf(R.drawable.ic_menu_reroute));
    put("ic_menu_reverse_directions",
        Integer.valueOf(R.drawable.ic_menu_reverse_directions));
    put("ic_menu_revert",
        Integer.valueOf(R.drawable.ic_menu_revert));
    put("ic_menu_search",
        Integer.valueOf(R.drawable.ic_menu_search));
    put("ic_menu_see_map",
        Integer.valueOf(R.drawable.ic_menu_see_map));
    put("ic_menu_walking_steps",
        Integer.valueOf(R.drawable.ic_menu_walking_steps));
    put("ic_tab_activities",
        Integer.valueOf(R.drawable.ic_tab_activities));
    put("ic_tab_friends",
        Integer.valueOf(R.drawable.ic_tab_friends));
    put("ic_tab_selected_friends_list",
        Integer.valueOf(R.drawable.ic_tab_selected_friends_list));
    put("ic_tab_unselected_friends_list",
        Integer.valueOf(R.drawable.ic_tab_unselected_friends_list));
    // "icon45x45" comes after every "ic_" key because an underscore sorts below 'o'. The 45x45
    // text is literal and is part of the name.
    put("icon45x45",
        Integer.valueOf(R.drawable.icon45x45));
    put("inactive_phone",
        Integer.valueOf(R.drawable.inactive_phone));
    put("invited",
        Integer.valueOf(R.drawable.invited));
    put("invited_big",
        Integer.valueOf(R.drawable.invited_big));
    put("lab_bubble_buttons",
        Integer.valueOf(R.drawable.lab_bubble_buttons));
    put("lab_category",
        Integer.valueOf(R.drawable.lab_category));
    put("lab_eta",
        Integer.valueOf(R.drawable.lab_eta));
    put("lab_layer_button",
        Integer.valueOf(R.drawable.lab_layer_button));
    put("lab_measure",
        Integer.valueOf(R.drawable.lab_measure));
    put("lab_myloc_button",
        Integer.valueOf(R.drawable.lab_myloc_button));
    put("lab_scale",
        Integer.valueOf(R.drawable.lab_scale));
    put("lab_traffic_with_labels",
        Integer.valueOf(R.drawable.lab_traffic_with_labels));
    put("lab_unreleased",
        Integer.valueOf(R.drawable.lab_unreleased));
    // "labs" comes after all the "lab_" keys for the same reason: the underscore sorts before 's'.
    // get("lab") matches neither and returns null.
    put("labs",
        Integer.valueOf(R.drawable.labs));
    put("latitude_checkin_icons",
        Integer.valueOf(R.drawable.latitude_checkin_icons));
    put("latitude_checkin_notification",
        Integer.valueOf(R.drawable.latitude_checkin_notification));
    put("latitude_icon",
        Integer.valueOf(R.drawable.latitude_icon));
    put("layers_dialog_action_icons_android",
        Integer.valueOf(R.drawable.layers_dialog_action_icons_android));
    put("letters_android",
        Integer.valueOf(R.drawable.letters_android));
    put("list_selector_background_focus",
        Integer.valueOf(R.drawable.list_selector_background_focus));
    put("list_selector_background_pressed",
        Integer.valueOf(R.drawable.list_selector_background_pressed));
    put("loading_spinners_layers_220x20px",
        Integer.valueOf(R.drawable.loading_spinners_layers_220x20px));
    put("loading_tile_android",
        Integer.valueOf(R.drawable.loading_tile_android));
    put("location_off",
        Integer.valueOf(R.drawable.location_off));
    put("location_on",
        Integer.valueOf(R.drawable.location_on));
    // Each plain mode_ family has four keys: the base name plus _focused, _off and _on. For
    // example "mode_bike", "mode_bike_focused", "mode_bike_off" and "mode_bike_on" are four
    // separate entries with four fields.
    put("mode_bike",
        Integer.valueOf(R.drawable.mode_bike));
    put("mode_bike_focused",
        Integer.valueOf(R.drawable.mode_bike_focused));
    put("mode_bike_off",
        Integer.valueOf(R.drawable.mode_bike_off));
    put("mode_bike_on",
        Integer.valueOf(R.drawable.mode_bike_on));
    put("mode_driving",
        Integer.valueOf(R.drawable.mode_driving));
    put("mode_driving_focused",
        Integer.valueOf(R.drawable.mode_driving_focused));
    put("mode_driving_off",
        Integer.valueOf(R.drawable.mode_driving_off));
    put("mode_driving_on",
        Integer.valueOf(R.drawable.mode_driving_on));
    put("mode_transit",
        Integer.valueOf(R.drawable.mode_transit));
    put("mode_transit_focused",
        Integer.valueOf(R.drawable.mode_transit_focused));
    put("mode_transit_off",
        Integer.valueOf(R.drawable.mode_transit_off));
    put("mode_transit_on",
        Integer.valueOf(R.drawable.mode_transit_on));
    put("mode_walk",
        Integer.valueOf(R.drawable.mode_walk));
    put("mode_walk_focused",
        Integer.valueOf(R.drawable.mode_walk_focused));
    put("mode_walk_off",
        Integer.valueOf(R.drawable.mode_walk_off));
    put("mode_walk_on",
        Integer.valueOf(R.drawable.mode_walk_on));
    put("more_options_indicator",
        Integer.valueOf(R.drawable.more_options_indicator));
    // The negative and positive rating families mirror each other: _off, _off_dimmed, _on and
    // _selector under each prefix. Swapping "negative" for "positive" in any of these names always
    // reaches an entry.
    put("negative_rating_off",
        Integer.valueOf(R.drawable.negative_rating_off));
    put("negative_rating_off_dimmed",
        Integer.valueOf(R.drawable.negative_rating_off_dimmed));
    put("negative_rating_on",
        Integer.valueOf(R.drawable.negative_rating_on));
    put("negative_rating_selector",
        Integer.valueOf(R.drawable.negative_rating_selector));
    put("no_tile_256",
        Integer.valueOf(R.drawable.no_tile_256));
    put("notification",
        Integer.valueOf(R.drawable.notification));
    put("notification_activities",
        Integer.valueOf(R.drawable.notification_activities));
    put("photo_add",
        Integer.valueOf(R.drawable.photo_add));
    put("photo_added",
        Integer.valueOf(R.drawable.photo_added));
    put("popup_bottom_bright",
        Integer.valueOf(R.drawable.popup_bottom_bright));
    put("popup_bottom_medium",
        Integer.valueOf(R.drawable.popup_bottom_medium));
    put("popup_center_bright",
        Integer.valueOf(R.drawable.popup_center_bright));
    put("popup_center_dark",
        Integer.valueOf(R.drawable.popup_center_dark));
    put("popup_center_medium",
        Integer.valueOf(R.drawable.popup_center_medium));
    // The pointer-button names nest position and state. The base, then _bottom, _bottom_normal and
    // _bottom_selected, then _normal, _selected, _top, _top_normal and _top_selected follow the
    // ascending order. The dir_ and plain popup_pointer_button families have the same set of
    // endings.
    put("popup_dir_pointer_button",
        Integer.valueOf(R.drawable.popup_dir_pointer_button));
    put("popup_dir_pointer_button_bottom",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_bottom));
    put("popup_dir_pointer_button_bottom_normal",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_bottom_normal));
    put("popup_dir_pointer_button_bottom_selected",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_bottom_selected));
    put("popup_dir_pointer_button_normal",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_normal));
    put("popup_dir_pointer_button_selected",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_selected));
    put("popup_dir_pointer_button_top",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_top));
    put("popup_dir_pointer_button_top_normal",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_top_normal));
    put("popup_dir_pointer_button_top_selected",
        Integer.valueOf(R.drawable.popup_dir_pointer_button_top_selected));
    put("popup_pointer_button",
        Integer.valueOf(R.drawable.popup_pointer_button));
    put("popup_pointer_button_bottom",
        Integer.valueOf(R.drawable.popup_pointer_button_bottom));
    put("popup_pointer_button_bottom_normal",
        Integer.valueOf(R.drawable.popup_pointer_button_bottom_normal));
    put("popup_pointer_button_bottom_selected",
        Integer.valueOf(R.drawable.popup_pointer_button_bottom_selected));
    put("popup_pointer_button_normal",
        Integer.valueOf(R.drawable.popup_pointer_button_normal));
    put("popup_pointer_button_selected",
        Integer.valueOf(R.drawable.popup_pointer_button_selected));
    put("popup_pointer_button_top",
        Integer.valueOf(R.drawable.popup_pointer_button_top));
    put("popup_pointer_button_top_normal",
        Integer.valueOf(R.drawable.popup_pointer_button_top_normal));
    put("popup_pointer_button_top_selected",
        Integer.valueOf(R.drawable.popup_pointer_button_top_selected));
    put("popup_top",
        Integer.valueOf(R.drawable.popup_top));
    put("positive_rating_off",
        Integer.valueOf(R.drawable.positive_rating_off));
    put("positive_rating_off_dimmed",
        Integer.valueOf(R.drawable.positive_rating_off_dimmed));
    put("positive_rating_on",
        Integer.valueOf(R.drawable.positive_rating_on));
    put("positive_rating_selector",
        Integer.valueOf(R.drawable.positive_rating_selector));
    // The pp_button names use _disabled, _normal, _pressed and _selected, while the two icon
    // entries add an _android or _disabled_android ending. These endings are literal and not built
    // from the state words.
    put("pp_button_disabled",
        Integer.valueOf(R.drawable.pp_button_disabled));
    put("pp_button_icons_android",
        Integer.valueOf(R.drawable.pp_button_icons_android));
    put("pp_button_icons_disabled_android",
        Integer.valueOf(R.drawable.pp_button_icons_disabled_android));
    put("pp_button_normal",
        Integer.valueOf(R.drawable.pp_button_normal));
    put("pp_button_pressed",
        Integer.valueOf(R.drawable.pp_button_pressed));
    put("pp_button_selected",
        Integer.valueOf(R.drawable.pp_button_selected));
    put("pp_loading_android",
        Integer.valueOf(R.drawable.pp_loading_android));
    put("pp_top_ad_normal",
        Integer.valueOf(R.drawable.pp_top_ad_normal));
    put("pp_top_ad_pressed",
        Integer.valueOf(R.drawable.pp_top_ad_pressed));
    put("prev_next_android",
        Integer.valueOf(R.drawable.prev_next_android));
    put("promo_bg",
        Integer.valueOf(R.drawable.promo_bg));
    put("quick_search_box",
        Integer.valueOf(R.drawable.quick_search_box));
    put("rating_bar",
        Integer.valueOf(R.drawable.rating_bar));
    put("rating_star_off",
        Integer.valueOf(R.drawable.rating_star_off));
    put("rating_star_off_tiny",
        Integer.valueOf(R.drawable.rating_star_off_tiny));
    put("rating_star_on",
        Integer.valueOf(R.drawable.rating_star_on));
    put("rating_star_on_tiny",
        Integer.valueOf(R.drawable.rating_star_on_tiny));
    // reply_btn has _disabled, _normal, _pressed and _selected, but no base "reply_btn" key,
    // unlike several families above. get("reply_btn") returns null.
    put("reply_btn_disabled",
        Integer.valueOf(R.drawable.reply_btn_disabled));
    put("reply_btn_normal",
        Integer.valueOf(R.drawable.reply_btn_normal));
    put("reply_btn_pressed",
        Integer.valueOf(R.drawable.reply_btn_pressed));
    put("reply_btn_selected",
        Integer.valueOf(R.drawable.reply_btn_selected));
    put("reviews_off",
        Integer.valueOf(R.drawable.reviews_off));
    put("reviews_on",
        Integer.valueOf(R.drawable.reviews_on));
    put("route_icon",
        Integer.valueOf(R.drawable.route_icon));
    put("search_address_icon",
        Integer.valueOf(R.drawable.search_address_icon));
    put("search_details_icon",
        Integer.valueOf(R.drawable.search_details_icon));
    put("search_markers_android",
        Integer.valueOf(R.drawable.search_markers_android));
    put("search_markers_inexact_android",
        Integer.valueOf(R.drawable.search_markers_inexact_android));
    // The search_measles_ sizes are large, medium, small and xsmall, each followed by "_android".
    // The starring_star_on_map_ names use the same four size words with the same ending, so a size
    // word chosen once can build a key in either family.
    put("search_measles_large_android",
        Integer.valueOf(R.drawable.search_measles_large_android));
    put("search_measles_medium_android",
        Integer.valueOf(R.drawable.search_measles_medium_android));
    put("search_measles_small_android",
        Integer.valueOf(R.drawable.search_measles_small_android));
    put("search_measles_xsmall_android",
        Integer.valueOf(R.drawable.search_measles_xsmall_android));
    put("search_reviews_icon",
        Integer.valueOf(R.drawable.search_reviews_icon));
    put("search_strip_list_pins",
        Integer.valueOf(R.drawable.search_strip_list_pins));
    put("selected_background",
        Integer.valueOf(R.drawable.selected_background));
    put("shoutout_list_icon",
        Integer.valueOf(R.drawable.shoutout_list_icon));
    put("shoutout_small_icon",
        Integer.valueOf(R.drawable.shoutout_small_icon));
    put("shoutout_small_icon_black",
        Integer.valueOf(R.drawable.shoutout_small_icon_black));
    put("shoutout_tab_icon_selected",
        Integer.valueOf(R.drawable.shoutout_tab_icon_selected));
    put("shoutout_tab_icon_unselected",
        Integer.valueOf(R.drawable.shoutout_tab_icon_unselected));
    put("show_friends",
        Integer.valueOf(R.drawable.show_friends));
    put("snapto_change",
        Integer.valueOf(R.drawable.snapto_change));
    put("snapto_change_reply",
        Integer.valueOf(R.drawable.snapto_change_reply));
    put("snapto_location_background",
        Integer.valueOf(R.drawable.snapto_location_background));
    put("sponsored_link_header_background",
        Integer.valueOf(R.drawable.sponsored_link_header_background));
    // The star_ keys are "star_off", "star_off_focus", "star_on", "star_on_focus",
    // "star_on_list_view" and "star_selector". These are not the "rating_star_" or "hotpot_star_"
    // entries; the prefix decides which field is read.
    put("star_off",
        Integer.valueOf(R.drawable.star_off));
    put("star_off_focus",
        Integer.valueOf(R.drawable.star_off_focus));
    put("star_on",
        Integer.valueOf(R.drawable.star_on));
    put("star_on_focus",
        Integer.valueOf(R.drawable.star_on_focus));
    put("star_on_list_view",
        Integer.valueOf(R.drawable.star_on_list_view));
    put("star_selector",
        Integer.valueOf(R.drawable.star_selector));
    put("starring_icon",
        Integer.valueOf(R.drawable.starring_icon));
    put("starring_star_on_and_off",
        Integer.valueOf(R.drawable.starring_star_on_and_off));
    put("starring_star_on_dialog",
        Integer.valueOf(R.drawable.starring_star_on_dialog));
    put("starring_star_on_map_large_android",
        Integer.valueOf(R.drawable.starring_star_on_map_large_android));
    put("starring_star_on_map_medium_android",
        Integer.valueOf(R.drawable.starring_star_on_map_medium_android));
    put("starring_star_on_map_small_android",
        Integer.valueOf(R.drawable.starring_star_on_map_small_android));
    put("starring_star_on_map_xsmall_android",
        Integer.valueOf(R.drawable.starring_star_on_map_xsmall_android));
    put("stars_android",
        Integer.valueOf(R.drawable.stars_android));
    put("suggest_add_button",
        Integer.valueOf(R.drawable.suggest_add_button));
    put("suggest_remove_button",
        Integer.valueOf(R.drawable.suggest_remove_button));
    put("swipey_spinner",
        Integer.valueOf(R.drawable.swipey_spinner));
    // The sym_action_ names come in pairs where one adds "un": blur and unblur, hide and unhide.
    // Each half of a pair is its own key, and a caller toggling between them builds or holds both
    // names.
    put("sym_action_blur",
        Integer.valueOf(R.drawable.sym_action_blur));
    put("sym_action_call",
        Integer.valueOf(R.drawable.sym_action_call));
    put("sym_action_chat",
        Integer.valueOf(R.drawable.sym_action_chat));
    put("sym_action_directions",
        Integer.valueOf(R.drawable.sym_action_directions));
    put("sym_action_email",
        Integer.valueOf(R.drawable.sym_action_email));
    put("sym_action_hide",
        Integer.valueOf(R.drawable.sym_action_hide));
    put("sym_action_map",
        Integer.valueOf(R.drawable.sym_action_map));
    put("sym_action_privacy",
        Integer.valueOf(R.drawable.sym_action_privacy));
    put("sym_action_remove",
        Integer.valueOf(R.drawable.sym_action_remove));
    put("sym_action_sms",
        Integer.valueOf(R.drawable.sym_action_sms));
    put("sym_action_unblur",
        Integer.valueOf(R.drawable.sym_action_unblur));
    put("sym_action_unhide",
        Integer.valueOf(R.drawable.sym_action_unhide));
    put("sym_friend_invitation",
        Integer.valueOf(R.drawable.sym_friend_invitation));
    put("sym_friend_set_hidden",
        Integer.valueOf(R.drawable.sym_friend_set_hidden));
    put("target_strip",
        Integer.valueOf(R.drawable.target_strip));
    // "touchscreen_icons" comes before the "traffic_" keys because 'o' sorts below 'r'. The
    // traffic_light_ endings are green, red and yellow.
    put("touchscreen_icons", Integer.valueOf(R.drawable.touchscreen_icons));
    put("traffic_appwidget_title_background",
        Integer.valueOf(R.drawable.traffic_appwidget_title_background));
    put("traffic_light_green",
        Integer.valueOf(R.drawable.traffic_light_green));
    put("traffic_light_red",
        Integer.valueOf(R.drawable.traffic_light_red));
    put("traffic_light_yellow",
        Integer.valueOf(R.drawable.traffic_light_yellow));
    put("wallpaper_thumb",
        Integer.valueOf(R.drawable.wallpaper_thumb));
    // Each new DrawableResourceIds repeats every put and boxes every value again, and instances
    // share no state with one another. equals, inherited through AbstractMap, compares entries, so
    // two fresh instances are equal, and clone gives a shallow copy of the same type.
    put("whats_new_android",
        Integer.valueOf(R.drawable.whats_new_android));
    // This is entry 530, the initial capacity. If the same key were put twice,
    // HashMap would keep only the later value and size() would be smaller than the number of put
    // calls. That is why each name should appear once.
    put("whats_new_dots",
        Integer.valueOf(R.drawable.whats_new_dots));
  }
}
