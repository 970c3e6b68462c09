package com.telrodex.shankephone.component.fengmai;

/**
 * The FengMai component's resource ids under the name its classes use: each field is the R field of the same name.
 */
public final class AppResources {

    public static final class anim {
        public static final int fm_page_slide_out_right = R.anim.fm_page_slide_out_right;
    }

    public static final class color {
        public static final int basiclib_white = R.color.basiclib_white;
        public static final int fm_color_00B94C = R.color.fm_color_00B94C;
        public static final int fm_color_FF1842 = R.color.fm_color_FF1842;
        public static final int fm_color_categroy_unselect_bg = R.color.fm_color_categroy_unselect_bg;
        public static final int fm_color_f6f7fb = R.color.fm_color_f6f7fb;
        public static final int fm_color_transparent = R.color.fm_color_transparent;
        public static final int fm_color_white = R.color.fm_color_white;
        public static final int fm_text_color = R.color.fm_text_color;
        public static final int fm_text_color_orange = R.color.fm_text_color_orange;
    }

    public static final class dimen {
        public static final int fm_shop_car_item_height = R.dimen.fm_shop_car_item_height;
    }

    public static final class drawable {
        public static final int fm_icon_add_unclick = R.drawable.fm_icon_add_unclick;
        public static final int basiclib_selector_back = R.drawable.basiclib_selector_back;
        public static final int basicview_ticket_shape_buy_shape = R.drawable.basicview_ticket_shape_buy_shape;
        public static final int fm_detail_icon_back = R.drawable.fm_detail_icon_back;
        public static final int fm_event_list_gray_btn = R.drawable.fm_event_list_gray_btn;
        public static final int fm_ic_left_white = R.drawable.fm_ic_left_white;
        public static final int fm_logo_rectangle = R.drawable.fm_logo_rectangle;
        public static final int fm_logo_square = R.drawable.fm_logo_square;
        public static final int fm_subway_item_place_hold = R.drawable.fm_subway_item_place_hold;
        public static final int icon_fengmai_detail_default = R.drawable.icon_fengmai_detail_default;
    }

    public static final class id {
        public static final int baidu_btn = R.id.baidu_btn;
        public static final int banner = R.id.banner;
        public static final int btn_window_store_map = R.id.btn_window_store_map;
        public static final int cancel_btn2 = R.id.cancel_btn2;
        public static final int container = R.id.container;
        public static final int distance = R.id.distance;
        public static final int fl_shopping_cart_bottom = R.id.fl_shopping_cart_bottom;
        public static final int gaode_btn = R.id.gaode_btn;
        public static final int img_count_down = R.id.img_count_down;
        public static final int img_count_up = R.id.img_count_up;
        public static final int img_good = R.id.img_good;
        public static final int img_goods = R.id.img_goods;
        public static final int img_shop = R.id.img_shop;
        public static final int ivGoodIcon = R.id.ivGoodIcon;
        public static final int ivQrCode = R.id.ivQrCode;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_baopin = R.id.iv_baopin;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_distance_icon = R.id.iv_distance_icon;
        public static final int iv_goods = R.id.iv_goods;
        public static final int iv_goods_detail = R.id.iv_goods_detail;
        public static final int iv_goods_pic = R.id.iv_goods_pic;
        public static final int iv_location = R.id.iv_location;
        public static final int iv_minus = R.id.iv_minus;
        public static final int iv_navigation = R.id.iv_navigation;
        public static final int iv_plus = R.id.iv_plus;
        public static final int iv_right = R.id.iv_right;
        public static final int iv_shop_cart = R.id.iv_shop_cart;
        public static final int iv_store = R.id.iv_store;
        public static final int iv_store_cion = R.id.iv_store_cion;
        public static final int layout_not_opened = R.id.layout_not_opened;
        public static final int line = R.id.line;
        public static final int llAddress = R.id.llAddress;
        public static final int ll_baidu = R.id.ll_baidu;
        public static final int ll_can_buy = R.id.ll_can_buy;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_count = R.id.ll_count;
        public static final int ll_gaode = R.id.ll_gaode;
        public static final int ll_parent = R.id.ll_parent;
        public static final int ll_phone = R.id.ll_phone;
        public static final int ll_tencent = R.id.ll_tencent;
        public static final int llly_desc = R.id.llly_desc;
        public static final int lly_baopin = R.id.lly_baopin;
        public static final int lly_baopin_detail = R.id.lly_baopin_detail;
        public static final int lly_baopin_parent = R.id.lly_baopin_parent;
        public static final int lly_distance = R.id.lly_distance;
        public static final int lly_near_station = R.id.lly_near_station;
        public static final int lly_parent = R.id.lly_parent;
        public static final int lly_store = R.id.lly_store;
        public static final int lly_title_new = R.id.lly_title_new;
        public static final int mCustomTitleBar = R.id.mCustomTitleBar;
        public static final int mMapView = R.id.mMapView;
        public static final int mRecyclerView = R.id.mRecyclerView;
        public static final int main_layout = R.id.main_layout;
        public static final int nestedScrollview = R.id.nestedScrollview;
        public static final int ptr_pages = R.id.ptr_pages;
        public static final int ptr_refresh_layout = R.id.ptr_refresh_layout;
        public static final int recyeler = R.id.recyeler;
        public static final int rlShopInfo = R.id.rlShopInfo;
        public static final int rl_container = R.id.rl_container;
        public static final int rl_distance = R.id.rl_distance;
        public static final int rl_info = R.id.rl_info;
        public static final int rl_item = R.id.rl_item;
        public static final int rl_shop_info = R.id.rl_shop_info;
        public static final int rv_left = R.id.rv_left;
        public static final int rv_right = R.id.rv_right;
        public static final int rv_store = R.id.rv_store;
        public static final int searchView = R.id.searchView;
        public static final int shopCartMain = R.id.shopCartMain;
        public static final int tencent_btn = R.id.tencent_btn;
        public static final int titleBar = R.id.titleBar;
        public static final int title_bar = R.id.title_bar;
        public static final int tvAddress = R.id.tvAddress;
        public static final int tvAmount = R.id.tvAmount;
        public static final int tvContent = R.id.tvContent;
        public static final int tvGoodsCategory = R.id.tvGoodsCategory;
        public static final int tvGoodsName = R.id.tvGoodsName;
        public static final int tvGoodsPrice = R.id.tvGoodsPrice;
        public static final int tvLook = R.id.tvLook;
        public static final int tvNumber = R.id.tvNumber;
        public static final int tvOldPrice = R.id.tvOldPrice;
        public static final int tvOrder = R.id.tvOrder;
        public static final int tvPhone = R.id.tvPhone;
        public static final int tvRealPrice = R.id.tvRealPrice;
        public static final int tvShopName = R.id.tvShopName;
        public static final int tvStatus = R.id.tvStatus;
        public static final int tvTakeCode = R.id.tvTakeCode;
        public static final int tvTime = R.id.tvTime;
        public static final int tv_address = R.id.tv_address;
        public static final int tv_amount = R.id.tv_amount;
        public static final int tv_around_name = R.id.tv_around_name;
        public static final int tv_buy_now = R.id.tv_buy_now;
        public static final int tv_call = R.id.tv_call;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_choose_complete = R.id.tv_choose_complete;
        public static final int tv_confirm_order = R.id.tv_confirm_order;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_count_buy_count = R.id.tv_count_buy_count;
        public static final int tv_count_down = R.id.tv_count_down;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_desc_title = R.id.tv_desc_title;
        public static final int tv_distance = R.id.tv_distance;
        public static final int tv_distance_line = R.id.tv_distance_line;
        public static final int tv_good_name = R.id.tv_good_name;
        public static final int tv_goods_info = R.id.tv_goods_info;
        public static final int tv_goods_name = R.id.tv_goods_name;
        public static final int tv_item_station_name = R.id.tv_item_station_name;
        public static final int tv_mall_name = R.id.tv_mall_name;
        public static final int tv_member_price = R.id.tv_member_price;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_nearly_station = R.id.tv_nearly_station;
        public static final int tv_newer_price = R.id.tv_newer_price;
        public static final int tv_number = R.id.tv_number;
        public static final int tv_ori_price = R.id.tv_ori_price;
        public static final int tv_phone = R.id.tv_phone;
        public static final int tv_real_price = R.id.tv_real_price;
        public static final int tv_sale_price = R.id.tv_sale_price;
        public static final int tv_sale_tips = R.id.tv_sale_tips;
        public static final int tv_shop_name = R.id.tv_shop_name;
        public static final int tv_shopping_cart_count = R.id.tv_shopping_cart_count;
        public static final int tv_single_price = R.id.tv_single_price;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_store_name = R.id.tv_store_name;
        public static final int tv_tem_num = R.id.tv_tem_num;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_total_amount = R.id.tv_total_amount;
    }

    public static final class layout {
        public static final int activity_bao_pin_detail_un_buy = R.layout.activity_bao_pin_detail_un_buy;
        public static final int activity_bao_pin_list = R.layout.activity_bao_pin_list;
        public static final int activity_subway_area_list = R.layout.activity_subway_area_list;
        public static final int dialog_baopin_tel = R.layout.dialog_baopin_tel;
        public static final int fm_activity_pay_success = R.layout.fm_activity_pay_success;
        public static final int fm_activity_search_store = R.layout.fm_activity_search_store;
        public static final int fm_activity_start = R.layout.fm_activity_start;
        public static final int fm_activity_store = R.layout.fm_activity_store;
        public static final int fm_activity_xieyi = R.layout.fm_activity_xieyi;
        public static final int fm_baopin_qiang_item = R.layout.fm_baopin_qiang_item;
        public static final int fm_baopin_time_list = R.layout.fm_baopin_time_list;
        public static final int fm_fragment_home_store_list = R.layout.fm_fragment_home_store_list;
        public static final int fm_fragment_store = R.layout.fm_fragment_store;
        public static final int fm_fragment_store_list = R.layout.fm_fragment_store_list;
        public static final int fm_item_coffee_hot = R.layout.fm_item_coffee_hot;
        public static final int fm_item_goods_categroy = R.layout.fm_item_goods_categroy;
        public static final int fm_item_search_store = R.layout.fm_item_search_store;
        public static final int fm_item_store_classify = R.layout.fm_item_store_classify;
        public static final int fm_item_store_list = R.layout.fm_item_store_list;
        public static final int fm_item_title = R.layout.fm_item_title;
        public static final int fm_map_shop_view = R.layout.fm_map_shop_view;
        public static final int fm_order_confirm_commodity_item = R.layout.fm_order_confirm_commodity_item;
        public static final int fm_refund_detail_layout = R.layout.fm_refund_detail_layout;
        public static final int fm_refund_rule_layout = R.layout.fm_refund_rule_layout;
        public static final int fm_store_location_info_window = R.layout.fm_store_location_info_window;
        public static final int fm_store_location_layout = R.layout.fm_store_location_layout;
        public static final int item_baopin_list = R.layout.item_baopin_list;
        public static final int item_baopin_store_list = R.layout.item_baopin_store_list;
        public static final int item_newer_purchase = R.layout.item_newer_purchase;
        public static final int item_subway_area_list = R.layout.item_subway_area_list;
        public static final int layout_baopin_shop_cart = R.layout.layout_baopin_shop_cart;
        public static final int map_navagation_sheet = R.layout.map_navagation_sheet;
    }

    public static final class mipmap {
        public static final int fm_logo_square = R.mipmap.fm_logo_square;
    }

    public static final class string {
        public static final int basiclib_dialog_head = R.string.basiclib_dialog_head;
        public static final int fm_arrival_shop_time = R.string.fm_arrival_shop_time;
        public static final int fm_baopin_detail_dat = R.string.fm_baopin_detail_dat;
        public static final int fm_baopin_detail_dot = R.string.fm_baopin_detail_dot;
        public static final int fm_baopin_qiang_btn = R.string.fm_baopin_qiang_btn;
        public static final int fm_baopin_stock_not_enouth = R.string.fm_baopin_stock_not_enouth;
        public static final int fm_baopin_un_buy_distance = R.string.fm_baopin_un_buy_distance;
        public static final int fm_cancel = R.string.fm_cancel;
        public static final int fm_clear_shop_cart = R.string.fm_clear_shop_cart;
        public static final int fm_dialog_text_know = R.string.fm_dialog_text_know;
        public static final int fm_dialog_text_shop_rest = R.string.fm_dialog_text_shop_rest;
        public static final int fm_error_message_network = R.string.fm_error_message_network;
        public static final int fm_event_list_btn_text = R.string.fm_event_list_btn_text;
        public static final int fm_event_list_end_time = R.string.fm_event_list_end_time;
        public static final int fm_event_list_start_time = R.string.fm_event_list_start_time;
        public static final int fm_event_list_title_commn = R.string.fm_event_list_title_commn;
        public static final int fm_goods_max_buy_count = R.string.fm_goods_max_buy_count;
        public static final int fm_goods_renmnbi = R.string.fm_goods_renmnbi;
        public static final int fm_metro_line = R.string.fm_metro_line;
        public static final int fm_metro_no = R.string.fm_metro_no;
        public static final int fm_near_the_subway = R.string.fm_near_the_subway;
        public static final int fm_newer_purchase = R.string.fm_newer_purchase;
        public static final int fm_refund_detail = R.string.fm_refund_detail;
        public static final int fm_refund_rule = R.string.fm_refund_rule;
        public static final int fm_store_phone1 = R.string.fm_store_phone1;
        public static final int fm_sure = R.string.fm_sure;
        public static final int fm_take_food_code = R.string.fm_take_food_code;
        public static final int fm_text_near = R.string.fm_text_near;
        public static final int fm_text_oprate_time = R.string.fm_text_oprate_time;
        public static final int fm_text_store_on_business = R.string.fm_text_store_on_business;
        public static final int fm_text_store_rest = R.string.fm_text_store_rest;
        public static final int fm_title_activity_pay_complete = R.string.fm_title_activity_pay_complete;
        public static final int fm_title_activity_search_store = R.string.fm_title_activity_search_store;
        public static final int fm_title_activity_store = R.string.fm_title_activity_store;
        public static final int fm_title_xieyi = R.string.fm_title_xieyi;
        public static final int fm_xieyi_text = R.string.fm_xieyi_text;
        public static final int not_find_baidu = R.string.not_find_baidu;
        public static final int not_find_gaode = R.string.not_find_gaode;
        public static final int not_find_map_app = R.string.not_find_map_app;
        public static final int not_find_tencent = R.string.not_find_tencent;
        public static final int subway_title = R.string.subway_title;
    }

    public static final class style {
        public static final int DialogTheme = R.style.DialogTheme;
        public static final int SelectPhotoPopupAnimation = R.style.SelectPhotoPopupAnimation;
    }
}
