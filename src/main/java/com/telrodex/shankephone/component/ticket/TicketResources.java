package com.telrodex.shankephone.component.ticket;

/**
 * The ticket component's resource ids under the name its classes use: each field is the R field of the same name.
 */
public final class TicketResources {

    public static final class color {
        public static final int ticket_2CA855 = R.color.ticket_2CA855;
        public static final int ticket_666666 = R.color.ticket_666666;
        public static final int ticket__2CA855 = R.color.ticket__2CA855;
    }

    public static final class dimen {
        public static final int basicview_ticket_select_station_view_edt_height = R.dimen.basicview_ticket_select_station_view_edt_height;
        public static final int basicview_ticket_select_station_view_end_station_margin_top = R.dimen.basicview_ticket_select_station_view_end_station_margin_top;
        public static final int ticket_mappop_width = R.dimen.ticket_mappop_width;
        public static final int ticket_st_map_pop_station_name_size_large = R.dimen.ticket_st_map_pop_station_name_size_large;
        public static final int ticket_st_map_pop_station_name_size_small = R.dimen.ticket_st_map_pop_station_name_size_small;
        public static final int ticket_st_order_line_name_size = R.dimen.ticket_st_order_line_name_size;
        public static final int ticket_st_order_line_name_size2 = R.dimen.ticket_st_order_line_name_size2;
    }

    public static final class id {
        public static final int bottom_sheet = R.id.bottom_sheet;
        public static final int btn_end_station = R.id.btn_end_station;
        public static final int btn_entry_gate = R.id.btn_entry_gate;
        public static final int btn_start_station = R.id.btn_start_station;
        public static final int img_advertisement = R.id.img_advertisement;
        public static final int img_back = R.id.img_back;
        public static final int img_fm_icon = R.id.img_fm_icon;
        public static final int img_garnonix_coin = R.id.img_garnonix_coin;
        public static final int lly_parent = R.id.lly_parent;
        public static final int lly_path = R.id.lly_path;
        public static final int lv_station = R.id.lv_station;
        public static final int path_info = R.id.path_info;
        public static final int path_title = R.id.path_title;
        public static final int recyclerview = R.id.recyclerview;
        public static final int rly_bottom_views = R.id.rly_bottom_views;
        public static final int route_map = R.id.route_map;
        public static final int ticket_mappop_tv_line2 = R.id.ticket_mappop_tv_line2;
        public static final int ticket_marker_shop_desc = R.id.ticket_marker_shop_desc;
        public static final int ticket_marker_shop_icon = R.id.ticket_marker_shop_icon;
        public static final int tv_line = R.id.tv_line;
        public static final int tv_path_empty = R.id.tv_path_empty;
        public static final int tv_shop_desc = R.id.tv_shop_desc;
        public static final int tv_shop_name = R.id.tv_shop_name;
        public static final int tv_station = R.id.tv_station;
    }

    public static final class layout {
        public static final int activity_rout = R.layout.activity_rout;
        public static final int ticket_dialog_coin_event = R.layout.ticket_dialog_coin_event;
        public static final int ticket_fm_marker_view = R.layout.ticket_fm_marker_view;
        public static final int ticket_item_map_pop_list = R.layout.ticket_item_map_pop_list;
        public static final int ticket_layout_popup = R.layout.ticket_layout_popup;
        public static final int ticket_map_garnonix_coin_image = R.layout.ticket_map_garnonix_coin_image;
        public static final int ticket_map_shop_view = R.layout.ticket_map_shop_view;
    }

    public static final class string {
        public static final int basiclib_cancel = R.string.basiclib_cancel;
        public static final int basiclib_ticket_no_login_client = R.string.basiclib_ticket_no_login_client;
        public static final int basicview_ticket_hint_select_end_station = R.string.basicview_ticket_hint_select_end_station;
        public static final int basicview_ticket_hint_select_start_station = R.string.basicview_ticket_hint_select_start_station;
        public static final int ticket_check_order = R.string.ticket_check_order;
        public static final int ticket_end_station_must_belong_to_this_line = R.string.ticket_end_station_must_belong_to_this_line;
        public static final int ticket_end_station_must_not_belong_to_this_line = R.string.ticket_end_station_must_not_belong_to_this_line;
        public static final int ticket_max_buy_ticket = R.string.ticket_max_buy_ticket;
        public static final int ticket_no_get_ticket_device = R.string.ticket_no_get_ticket_device;
        public static final int ticket_qr_tickty_help = R.string.ticket_qr_tickty_help;
        public static final int ticket_st_order_detail_start = R.string.ticket_st_order_detail_start;
        public static final int ticket_st_pre_open = R.string.ticket_st_pre_open;
        public static final int ticket_st_slelect_different_station = R.string.ticket_st_slelect_different_station;
        public static final int ticket_start_station_must_belong_to_this_line = R.string.ticket_start_station_must_belong_to_this_line;
        public static final int ticket_start_station_must_not_belong_to_this_line = R.string.ticket_start_station_must_not_belong_to_this_line;
        public static final int ticket_street_ticket_dialog_btn = R.string.ticket_street_ticket_dialog_btn;
    }
}
