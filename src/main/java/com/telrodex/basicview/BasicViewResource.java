package com.telrodex.basicview;

/**
 * Resource ids of the basicview views, each the R field of the same name.
 */
public final class BasicViewResource {
    public static final class ColorRes2 {
        public static final int basiclib_color_485465 = R.color.basiclib_color_485465;
        public static final int basiclib_title_bar_dis_bg = R.color.basiclib_title_bar_dis_bg;
        public static final int basiclib_title_bar_title = R.color.basiclib_title_bar_title;
        public static final int basiclib_white = R.color.basiclib_white;
        public static final int basicview_color_111111 = R.color.basicview_color_111111;
        public static final int basicview_color_AAAAAA = R.color.basicview_color_AAAAAA;
        public static final int basicview_color_FD8109 = R.color.basicview_color_FD8109;
        public static final int basicview_color_FD820C = R.color.basicview_color_FD820C;
        public static final int basicview_color_FF9808 = R.color.basicview_color_FF9808;
        public static final int basicview_select_station_money = R.color.basicview_select_station_money;
        public static final int basicview_ticket_history_txt_color = R.color.basicview_ticket_history_txt_color;
        public static final int basicview_ticket_type_bg = R.color.basicview_ticket_type_bg;
    }
    public static final class DimenRes {
        public static final int basicview_ticket_history_item_hr_margin1 = R.dimen.basicview_ticket_history_item_hr_margin1;
        public static final int basicview_ticket_history_item_hr_margin2 = R.dimen.basicview_ticket_history_item_hr_margin2;
        public static final int basicview_ticket_history_item_hr_margin3 = R.dimen.basicview_ticket_history_item_hr_margin3;
        public static final int basicview_ticket_history_item_txt_size = R.dimen.basicview_ticket_history_item_txt_size;
        public static final int basicview_ticket_history_view_height = R.dimen.basicview_ticket_history_view_height;
    }
    public static final class DrawableRes2 {
        public static final int basicview_guide = R.drawable.basicview_guide;
        public static final int basicview_home_title_left_bg = R.drawable.basicview_home_title_left_bg;
        public static final int basicview_home_title_left_un_bg = R.drawable.basicview_home_title_left_un_bg;
        public static final int basicview_home_title_right_bg = R.drawable.basicview_home_title_right_bg;
        public static final int basicview_home_title_right_un_bg = R.drawable.basicview_home_title_right_un_bg;
        public static final int basicview_icon_arrow = R.drawable.basicview_icon_arrow;
        public static final int basicview_icon_city = R.drawable.basicview_icon_city;
        public static final int basicview_icon_city_discovery = R.drawable.basicview_icon_city_discovery;
        public static final int basicview_icon_journery_non = R.drawable.basicview_icon_journery_non;
        public static final int basicview_journery_empty = R.drawable.basicview_journery_empty;
        public static final int basicview_ticket_circular_bg_green = R.drawable.basicview_ticket_circular_bg_green;
        public static final int basicview_ticket_circular_bg_red = R.drawable.basicview_ticket_circular_bg_red;
        public static final int basicview_ticket_his_bg = R.drawable.basicview_ticket_his_bg;
        public static final int icon_menu_buy_ticket_selected = R.drawable.icon_menu_buy_ticket_selected;
        public static final int icon_menu_buy_ticket_unselected = R.drawable.icon_menu_buy_ticket_unselected;
        public static final int icon_menu_discovery_selected = R.drawable.icon_menu_discovery_selected;
        public static final int icon_menu_discovery_unselected = R.drawable.icon_menu_discovery_unselected;
        public static final int icon_menu_home_selected = R.drawable.icon_menu_home_selected;
        public static final int icon_menu_home_unselected = R.drawable.icon_menu_home_unselected;
        public static final int icon_menu_my_selected = R.drawable.icon_menu_my_selected;
        public static final int icon_menu_my_unselected = R.drawable.icon_menu_my_unselected;
        public static final int icon_menu_road_expenses_selected = R.drawable.icon_menu_road_expenses_selected;
        public static final int icon_menu_road_expenses_unselected = R.drawable.icon_menu_road_expenses_unselected;
    }
    public static final class IdRes2 {
        public static final int check_not_remind = R.id.check_not_remind;
        public static final int distance = R.id.distance;
        public static final int history_view = R.id.history_view;
        public static final int hsv_scroll = R.id.hsv_scroll;
        public static final int img_change_station = R.id.img_change_station;
        public static final int img_end = R.id.img_end;
        public static final int img_shop = R.id.img_shop;
        public static final int img_start = R.id.img_start;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_buy_ticket = R.id.iv_buy_ticket;
        public static final int iv_del_end = R.id.iv_del_end;
        public static final int iv_del_start = R.id.iv_del_start;
        public static final int iv_discovery = R.id.iv_discovery;
        public static final int iv_menu_home = R.id.iv_menu_home;
        public static final int iv_menu_road_expenses = R.id.iv_menu_road_expenses;
        public static final int iv_my = R.id.iv_my;
        public static final int iv_tag_city = R.id.iv_tag_city;
        public static final int left = R.id.left;
        public static final int ll_pop = R.id.ll_pop;
        public static final int lly_baopin = R.id.lly_baopin;
        public static final int lly_buy_ticket = R.id.lly_buy_ticket;
        public static final int lly_city = R.id.lly_city;
        public static final int lly_discovery = R.id.lly_discovery;
        public static final int lly_his_parent = R.id.lly_his_parent;
        public static final int lly_homt_bottom = R.id.lly_homt_bottom;
        public static final int lly_item_parent = R.id.lly_item_parent;
        public static final int lly_left = R.id.lly_left;
        public static final int lly_menu_home = R.id.lly_menu_home;
        public static final int lly_menu_road_expenses = R.id.lly_menu_road_expenses;
        public static final int lly_my = R.id.lly_my;
        public static final int lly_parent = R.id.lly_parent;
        public static final int lly_right = R.id.lly_right;
        public static final int lly_sale_info = R.id.lly_sale_info;
        public static final int lly_title_tag = R.id.lly_title_tag;
        public static final int not_remind_view = R.id.not_remind_view;
        public static final int notice_content = R.id.notice_content;
        public static final int notice_title = R.id.notice_title;
        public static final int one_button = R.id.one_button;
        public static final int qq = R.id.qq;
        public static final int right = R.id.right;
        public static final int rl_month_discount = R.id.rl_month_discount;
        public static final int rl_title_parent = R.id.rl_title_parent;
        public static final int rll_station_info = R.id.rll_station_info;
        public static final int rly_station_info_child = R.id.rly_station_info_child;
        public static final int rrl_ticket_info = R.id.rrl_ticket_info;
        public static final int sale_info = R.id.sale_info;
        public static final int select_progress_bar = R.id.select_progress_bar;
        public static final int select_progress_bar_money = R.id.select_progress_bar_money;
        public static final int select_station_guide = R.id.select_station_guide;
        public static final int select_view_city_discount = R.id.select_view_city_discount;
        public static final int select_view_month = R.id.select_view_month;
        public static final int sina = R.id.sina;
        public static final int tv_buy_ticket = R.id.tv_buy_ticket;
        public static final int tv_cancle = R.id.tv_cancle;
        public static final int tv_city = R.id.tv_city;
        public static final int tv_discovery = R.id.tv_discovery;
        public static final int tv_discovery_title = R.id.tv_discovery_title;
        public static final int tv_end_station = R.id.tv_end_station;
        public static final int tv_introduction = R.id.tv_introduction;
        public static final int tv_menu_home = R.id.tv_menu_home;
        public static final int tv_menu_road_expenses = R.id.tv_menu_road_expenses;
        public static final int tv_metro_map = R.id.tv_metro_map;
        public static final int tv_my = R.id.tv_my;
        public static final int tv_real_map = R.id.tv_real_map;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_shop_name = R.id.tv_shop_name;
        public static final int tv_start_station = R.id.tv_start_station;
        public static final int tv_time = R.id.tv_time;
        public static final int two_button = R.id.two_button;
        public static final int wechat = R.id.wechat;
        public static final int wechat_circle = R.id.wechat_circle;
    }
    public static final class LayoutRes {
        public static final int basicview_custom_board = R.layout.basicview_custom_board;
        public static final int basicview_layout_home_bottom = R.layout.basicview_layout_home_bottom;
        public static final int basicview_layout_home_title = R.layout.basicview_layout_home_title;
        public static final int basicview_layout_select_station = R.layout.basicview_layout_select_station;
        public static final int basicview_layout_ticket_history = R.layout.basicview_layout_ticket_history;
        public static final int basicview_notice_two_dialog = R.layout.basicview_notice_two_dialog;
    }
    public static final class StringRes {
        public static final int basiclib_cancel = R.string.basiclib_cancel;
        public static final int basiclib_dialog_head = R.string.basiclib_dialog_head;
        public static final int basiclib_ok = R.string.basiclib_ok;
        public static final int basicview_baopin_business_time = R.string.basicview_baopin_business_time;
        public static final int basicview_baopin_discount = R.string.basicview_baopin_discount;
        public static final int basicview_baopin_discount_zhe = R.string.basicview_baopin_discount_zhe;
        public static final int basicview_baopin_distance = R.string.basicview_baopin_distance;
        public static final int basicview_baopin_distance_km = R.string.basicview_baopin_distance_km;
        public static final int basicview_baopin_distance_m = R.string.basicview_baopin_distance_m;
        public static final int basicview_coin_dialog_content_one = R.string.basicview_coin_dialog_content_one;
        public static final int basicview_coin_dialog_content_one_append = R.string.basicview_coin_dialog_content_one_append;
        public static final int basicview_coin_dialog_content_one_append_end = R.string.basicview_coin_dialog_content_one_append_end;
        public static final int basicview_coin_dialog_content_three = R.string.basicview_coin_dialog_content_three;
        public static final int basicview_coin_dialog_content_two = R.string.basicview_coin_dialog_content_two;
        public static final int basicview_coin_dialog_title = R.string.basicview_coin_dialog_title;
        public static final int basicview_discount_des = R.string.basicview_discount_des;
        public static final int basicview_garnonix_yuan = R.string.basicview_garnonix_yuan;
        public static final int basicview_invite_no_install_qq = R.string.basicview_invite_no_install_qq;
        public static final int basicview_invite_no_install_sina = R.string.basicview_invite_no_install_sina;
        public static final int basicview_invite_no_install_wechect = R.string.basicview_invite_no_install_wechect;
        public static final int basicview_ticket_common_ticket_introduction = R.string.basicview_ticket_common_ticket_introduction;
        public static final int basicview_ticket_qr_ticket_introduction = R.string.basicview_ticket_qr_ticket_introduction;
    }
    public static final class StyleRes {
        public static final int basiclib_DialogTheme = R.style.basiclib_DialogTheme;
    }
    public static final class string {
        public static final int basicview_baopin_distance = R.string.basicview_baopin_distance;
        public static final int basicview_baopin_distance_km = R.string.basicview_baopin_distance_km;
        public static final int basicview_baopin_distance_m = R.string.basicview_baopin_distance_m;
    }
}
