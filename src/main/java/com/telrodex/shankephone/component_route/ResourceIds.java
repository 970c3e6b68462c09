/*
 * Holds fixed integer identifiers grouped into nested classes by kind: attributes, colors,
 * dimensions, drawables, integers, layouts, strings, styleables and views. Code looks them up by
 * name instead of writing the numbers. The styleable group ties the others together: each int
 * array lists attribute identifiers, several of them copied by value from AttrIds, and the
 * matching int constants are positions in that array. Every scalar here is a compile-time
 * constant, so Java copies its value into each class that reads it, and a changed value reaches
 * those classes only when they are recompiled.
 */
package com.telrodex.shankephone.component_route;

public final class ResourceIds {
  /**
   * Attribute identifiers: alpha, keylines, statusBarBackground and the layout_ entries reappear
   * by value inside the StyleableIds arrays, so a change here must be made there too.
   */
  public static final class AttrIds {
    public static final int alpha = 2130968619;
    public static final int keylines = 2130968883;
    public static final int layout_anchor = 2130968887;
    public static final int layout_anchorGravity = 2130968888;
    public static final int layout_behavior = 2130968889;
    public static final int layout_dodgeInsetEdges = 2130968933;
    public static final int layout_insetEdge = 2130968945;
    public static final int layout_keyline = 2130968946;
    public static final int statusBarBackground = 2130969219;
  }
  public static final class ColorIds {
    public static final int notification_action_color_filter = 2131100100;
    public static final int notification_icon_bg_color = 2131100101;
    public static final int notification_material_background_media_default_color = 2131100102;
    public static final int primary_text_default_material_dark = 2131100128;
    public static final int ripple_material_light = 2131100150;
    public static final int secondary_text_default_material_dark = 2131100155;
    public static final int secondary_text_default_material_light = 2131100156;
  }
  /**
   * Fifteen dimension identifiers whose values run consecutively from 2131166565 to 2131166579 in
   * the order listed.
   */
  public static final class DimenIds {
    public static final int notification_action_icon_size = 2131166565;
    public static final int notification_action_text_size = 2131166566;
    public static final int notification_big_circle_margin = 2131166567;
    public static final int notification_content_margin_start = 2131166568;
    public static final int notification_large_icon_height = 2131166569;
    public static final int notification_large_icon_width = 2131166570;
    public static final int notification_main_column_padding_top = 2131166571;
    public static final int notification_media_narrow_margin = 2131166572;
    public static final int notification_right_icon_size = 2131166573;
    public static final int notification_right_side_padding_top = 2131166574;
    public static final int notification_small_icon_background_padding = 2131166575;
    public static final int notification_small_icon_size_as_large = 2131166576;
    public static final int notification_subtext_size = 2131166577;
    public static final int notification_top_pad = 2131166578;
    public static final int notification_top_pad_large_text = 2131166579;
  }
  /**
   * Drawable identifiers: the values step by one through the notification_bg entries, skip
   * 2131231327 and 2131231328, and jump to 2131231364 for the last entry, so the group is not
   * contiguous.
   */
  public static final class DrawableIds {
    public static final int notification_action_background = 2131231320;
    public static final int notification_bg = 2131231321;
    public static final int notification_bg_low = 2131231322;
    public static final int notification_bg_low_normal = 2131231323;
    public static final int notification_bg_low_pressed = 2131231324;
    public static final int notification_bg_normal = 2131231325;
    public static final int notification_bg_normal_pressed = 2131231326;
    public static final int notification_icon_background = 2131231329;
    public static final int notification_template_icon_bg = 2131231330;
    public static final int notification_template_icon_low_bg = 2131231331;
    public static final int notification_tile_bg = 2131231332;
    public static final int notify_panel_notification_icon_bg = 2131231364;
  }
  public static final class IntegerIds {
    public static final int cancel_button_image_alpha = 2131361797;
    public static final int status_bar_notification_info_maxnum = 2131361802;
  }
  /**
   * Fifteen layout identifiers whose values run consecutively from 2131427759 to 2131427773 in
   * listing order.
   */
  public static final class LayoutIds {
    public static final int notification_action = 2131427759;
    public static final int notification_action_tombstone = 2131427760;
    public static final int notification_media_action = 2131427761;
    public static final int notification_media_cancel_action = 2131427762;
    public static final int notification_template_big_media = 2131427763;
    public static final int notification_template_big_media_custom = 2131427764;
    public static final int notification_template_big_media_narrow = 2131427765;
    public static final int notification_template_big_media_narrow_custom = 2131427766;
    public static final int notification_template_custom_big = 2131427767;
    public static final int notification_template_icon_group = 2131427768;
    public static final int notification_template_lines_media = 2131427769;
    public static final int notification_template_media = 2131427770;
    public static final int notification_template_media_custom = 2131427771;
    public static final int notification_template_part_chronometer = 2131427772;
    public static final int notification_template_part_time = 2131427773;
  }
  public static final class StringIds {
    public static final int app_name = 2131624027;
    public static final int status_bar_notification_info_overflow = 2131625275;
  }
  /**
   * Each int array is an ordered list of attribute identifiers, and each int constant named after
   * an array plus an attribute is that attribute's index in the array; an index stays right only
   * while the array keeps its order and length.
   */
  public static final class StyleableIds {
    /**
     * Index 2 equals AttrIds.alpha, which is why ColorStateListItem_alpha is 2; the android_
     * constants point at indexes 1 and 0, whose values are not in AttrIds.
     */
    public static final int[] ColorStateListItem = { 16843173, 16843551, 2130968619 };
    public static final int ColorStateListItem_alpha = 2;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    /**
     * Holds AttrIds.keylines and AttrIds.statusBarBackground at indexes 0 and 1, as
     * CoordinatorLayout_keylines and CoordinatorLayout_statusBarBackground record.
     */
    public static final int[] CoordinatorLayout = { 2130968883, 2130969219 };
    /**
     * Index 0 holds a value not found in AttrIds and matches the android_layout_gravity constant.
     * Indexes 1 to 6 repeat AttrIds.layout_anchor through layout_keyline in ascending value order;
     * for example, index 4 is 2130968933, AttrIds.layout_dodgeInsetEdges, matching the constant 4
     * below.
     */
    public static final int[] CoordinatorLayout_Layout = { 16842931, 2130968887, 2130968888, 2130968889, 2130968933, 2130968945, 2130968946 };
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    /**
     * These two index into CoordinatorLayout, not CoordinatorLayout_Layout, although they are
     * listed after that array's constants.
     */
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
  }
  /**
   * View identifiers listed alphabetically with ascending values, from action0 at 2131296308 to
   * top at 2131297627.
   */
  public static final class ViewIds {
    public static final int action0 = 2131296308;
    public static final int action_container = 2131296316;
    public static final int action_divider = 2131296318;
    public static final int action_image = 2131296319;
    public static final int action_text = 2131296325;
    public static final int actions = 2131296326;
    public static final int bottom = 2131296373;
    public static final int cancel_action = 2131296433;
    public static final int chronometer = 2131296465;
    public static final int end = 2131296546;
    public static final int end_padder = 2131296547;
    public static final int icon = 2131296674;
    public static final int icon_group = 2131296675;
    public static final int info = 2131296762;
    public static final int left = 2131296954;
    public static final int line1 = 2131296961;
    public static final int line3 = 2131296963;
    public static final int media_actions = 2131297216;
    public static final int none = 2131297260;
    public static final int normal = 2131297261;
    public static final int notification_background = 2131297265;
    public static final int notification_main_column = 2131297266;
    public static final int notification_main_column_container = 2131297267;
    public static final int right = 2131297397;
    public static final int right_icon = 2131297400;
    public static final int right_side = 2131297403;
    public static final int start = 2131297569;
    public static final int status_bar_latest_event_content = 2131297570;
    public static final int text = 2131297590;
    public static final int text2 = 2131297591;
    public static final int time = 2131297605;
    public static final int title = 2131297608;
    public static final int top = 2131297627;
  }
}
