/*
 * Holds the fixed values shared by the coffee ordering screens: string key names, int codes for
 * status, order type, sort type, cart action, package flag and mode, display text for promotions,
 * gender and relation labels, and event ids. Nothing here has state or behaviour. Because every
 * field is a static final primitive or String constant, callers get the value inlined at compile
 * time, so changing a value means recompiling every class that uses it.
 */
package com.telrodex.shankephone.coffee.utils;

public class CoffeeConstants {
	//商品排序相关start
	public static final int STATUS_ALL = 0;
	/**
	 * STATUS_ONLINE is 1 and STATUS_CLOSED is 3; no constant here takes the value 2, so a status
	 * of 2 matches none of these names.
	 */
	public static final int STATUS_ONLINE = 1;
	/**已下架*/
	public static final int STATUS_CLOSED = 3;
	/**
	 * Key names are plain strings: two keys with the same text would read and write the same entry
	 * wherever they index one keyed container, so each new key needs distinct text.
	 */
	public static final String EXTRA_IS_FROM_HOT_LIST = "isfrom_hot_list";
	public static final String EXTRA_SHOP_START_TIME = "shop_start_time";
	public static final String EXTRA_SHOP_END_TIME = "shop_end_time";
	/** 普通订单 */
	public static final int ORDER_TYPE_NORMAL = 0;
	/** 配送订单 */
	public static final int ORDER_TYPE_DELIVERY = 1;
	/** 兑换订单 */
	public static final int ORDER_TYPE_EXCHANGE = 2;
	/** 第一行优惠文字 */
	public static final String PROMOTION_TYPE_FIRST = "买就送";
	/** 第二行优惠文字 */
	public static final String PROMOTION_TYPE_SECOND = "折扣";
	/** 第三行优惠文字 */
	public static final String PROMOTION_TYPE_THIRD = "换购";
	
	/** 是 */
	public static final String FLAG_YES = "Y";
	/** 否 */
	public static final String FLAG_NO = "N";
	
    /** 默认排序方式 */
    public static final int SORT_TYPE_DEFAULT = 0;
    /** 按照价格排序 */
    public static final int SORT_TYPE_PRICE = 1;
    /** 按照销售量排序 */
    public static final int SORT_TYPE_SALES = 2;
    /** 综合 */
    public static final int SORT_TYPE_COMPREHENSIVE = 3;
    /** 评分 */
    public static final int SORT_TYPE_RATING = 4;
    /** 最新 */
    public static final int SORT_TYPE_NEW = 5;
	/**
	 * These hold the same text as FLAG_ONE, FLAG_ONE_STRING and FLAG_ZERO_STRING, so comparing
	 * against either name gives the same result; they differ from FLAG_YES and FLAG_NO, which use
	 * "Y" and "N".
	 */
	public static final String FLAG_TRUE_STRING = "1";
	public static final String FLAG_FALSE_STRING = "0";
    
  //商品排序相关end

	/** 提货方式（堂食 or 外带 ）*/
	public static final String EXTRA_DRINK_TYPE = "coffee_drink_type";
	/** 堂食 */
	public static final String EXTRA_TANGSHI = "coffee_tangshi";
	/** 外带 */
	public static final String EXTRA_TAKE_AWAY = "coffee_take_away";
	/** 用户类型 */
	public static final String EXTRA_USER_TYPE = "user_type";
	/** 热销点击类型 */
	public static final String HOT_SALE_CLICK_TYPE = "hot_sale_click_type";
	/** 可购买的最大数量 */
	public static final String MAX_PURCHASE_QUANTITY = "99";
	public static final String EXTRA_CLICK_SOURCE = "coffee_click_source";
	public static final String EXTRA_DISTRIBUTION_FEE = "coffee_distributionFee";
	/**
	 * The key text is read by value, so it must be used through this constant exactly as spelled
	 * rather than retyped.
	 */
	public static final String EXTRA_FREE_AMOUNT = "coffee_free_ammount";

	/**
	 * Chinese name of Guangzhou, held as the default city name.
	 */
	public static final String DEFAULT_CITY_NAME = "广州";

	/**
	 * State codes are Strings rather than ints, so they must be compared with equals, not ==; 5
	 * has no label here while 6 and 7 are labelled below.
	 */
	public static final String STATE_CODE_5 = "5";

	/**
	 * 申请退 款
	 */
	public static final String STATE_CODE_6 = "6";

	/**
	 * 取消预约
	 */
	public static final String STATE_CODE_7 = "7";
	// 统计相关开始

	// 首页的进入自由点餐图标的埋点
	public static final String EVENT_ID_2005 = "510000002_2005";
	// 自由点餐列表页的点击埋点
	public static final String EVENT_ID_2003 = "510000002_2003";
	// 我的订单的取消订单埋点
	public static final String EVENT_ID_2006 = "510000002_2006";
	// 我的订单的支付跳转的埋点
	public static final String EVENT_ID_2007 = "510000002_2007";
	// 商品详情页的加入肌车的点击埋点
	public static final String EVENT_ID_2002 = "510000002_2002";
	// 点击购物车的图标的埋点
	public static final String EVENT_ID_2004 = "510000002_2004";
	// 首页的，页面浏览的埋点
	public static final String EVENT_ID_0001 = "510000002_0001";
	// 首页的[取单]的埋点
	public static final String EVENT_ID_2010 = "510000002_2010";

	// 统计相关结束
	public static final String EXTRA_ADDRESS_LATITUDE = "coffee_address_latitude";
	/**
	 * Latitude and longitude travel under separate keys, so both must be written for a location to
	 * be read back whole.
	 */
	public static final String EXTRA_ADDRESS_LONGITUDE = "coffee_address_longitude";

	/**
	 * Holds the same "7" as STATE_CODE_7, so a state string that equals one always equals the
	 * other and the two cannot be told apart by value.
	 */
	public static final String STATE_CODE_7_ALT = "7";

	/** 开始时间 */
	public static final String EXTRA_SHOP_START_DATE = "shop_start_date";
	/** 结束时间 */
	public static final String EXTRA_SHOP_END_DATE = "shop_end_date";

	// 个人中心相关开始
	public static final String KEY_ORDER_PAY_DEFAULT = "coffee_order_pay_00";
	/** 用于判断是否是从我的订单列表中跳转到"去支付"按钮发起支付的 */
	public static final String EXTRA_FROM_ORDER_LIST_PAY = "coffee_from_order_list_pay";
	/**
	 * Key names for the fields of a user address record: edit or add mode, the whole record, its
	 * id, name, gender, phone, area, detail address, add type and coordinates.
	 */
	public static final String EXTRA_USER_TYPE_EDIT = "user_type_edit";
	public static final String EXTRA_USER_TYPE_ADD = "user_type_add";
	public static final String EXTRA_USER_INFO = "user_info";
	public static final String EXTRA_ADDRESS_ID = "address_id";
	public static final String EXTRA_USER_NAME = "user_name";
	public static final String EXTRA_USER_GENDER = "user_gender";
	public static final String EXTRA_USER_PHONE = "user_phone";
	public static final String EXTRA_USER_AREA = "user_area";
	public static final String EXTRA_USER_DETAIL_ADDRESS = "user_detail_address";
	public static final String EXTRA_USER_ADD_TYPE = "user_add_type";
	public static final String EXTRA_USER_LONGITUDE = "user_longitude";
	public static final String EXTRA_USER_LATITUDE = "user_latitude";
	/**
	 * Gender codes are single letters, "M" and "F", while the matching labels below are the
	 * Chinese display words; the labels are declared female first, so pair them by name, not by
	 * position.
	 */
	public static final String GENDER_MALE = "M";
	public static final String GENDER_FEMALE = "F";
	public static final String GENDER_FEMALE_LABEL = "女生";
	public static final String GENDER_MALE_LABEL = "先生";
	/**
	 * Same text as FLAG_TRUE_STRING and FLAG_ONE_STRING.
	 */
	public static final String FLAG_ONE = "1";
	// 个人中心相关结束


	public static final String EXTRA_LAT_LNG_LIST = "LatLngList";
	public static final String EXTRA_OFFICE_LIST = "officeList";
	/**
	 * Six labels at indexes 0 to 5: home, company, parents, friend, partner, other; any code
	 * holding an index into this array depends on both this order and this count.
	 */
	public static final String[] RELATION_LABELS = { "家", "公司", "父母", "朋友", "爱人", "其他" };
	/** 跳转回来时的resultCode */
	public static final String EXTRA_RESULT_CODE = "result_code";
	/** 默认的requestCode */
	public static final int REQUEST_CODE_DEFAULT = 10;
	/**
	 * Key names for the pickup address, name, phone and gender.
	 */
	public static final String EXTRA_TAKE_ADDRESS = "take_address";
	public static final String EXTRA_TAKE_NAME = "take_name";
	public static final String EXTRA_TAKE_PHONE = "take_phone";
	public static final String EXTRA_TAKE_GENDER = "take_gender";
	/** 是否需要在之前添加购物车 */
	public static final String EXTRA_IS_NEED_ADD_SHOPCART = "is_need_add_shopcart";
	/** 是否需要在之前查询购物车数据，因为可能发生前一个页面与后续页面间购物车数据不同步的问题 */
	public static final String EXTRA_IS_NEED_CHECK_SHOPCART = "is_need_check_shopcart";
	/** 自由点餐店铺OfficeCode */
	public static final String EXTRA_OFFICE_CODE = "officeCode";
	/** 增加商品 */
	public static final int ACTION_ADD = 1;
	/** 减少商品 */
	public static final int ACTION_REMOVE = 2;
	/**
	 * Key names for goods detail values; package status travels under EXTRA_GOOD_IS_PACKAGE using
	 * PACKAGE_NO or PACKAGE_YES.
	 */
	public static final String EXTRA_GOODS_ID = "coffee_goodsId";
	public static final String EXTRA_GOODS_NAME = "coffee_goods_name";
	public static final String EXTRA_GOODS_PRICE = "coffee_goods_price";
	public static final String EXTRA_GOODS_IMG = "coffee_goods_img";
	public static final String EXTRA_GOOD_IS_PACKAGE = "coffee_good_is_package";
	/**
	 * Package flags are ints compared with ==, unlike the String "0" and "1" flags in this class.
	 */
	public static final int PACKAGE_NO = 0;
	public static final int PACKAGE_YES = 1;
	public static final String EXTRA_GOODS_PACKAGE_ID = "coffee_goods_package_id";
	public static final String EXTRA_SHOP_NAME = "coffee_shop_name";
	public static final String EXTRA_PIC_DETAIL = "coffee_pic_detail";
	public static final String DETAIL_GOOD_APP = "detail_ttastGoodApp";
	/**
	 * Duplicates of FLAG_TRUE_STRING and FLAG_FALSE_STRING; either pair matches the same values.
	 */
	public static final String FLAG_ONE_STRING = "1";
	public static final String FLAG_ZERO_STRING = "0";
	public static final String EXTRA_ORDER_ID = "coffee_order_id";
	/** 用于判断商品是否是从热销商品点击进入详情页的 */
	public static final String EXTRA_FROM_SKP_HOT_GOODS_CLICK = "coffee_from_skp_hot_goods_click";
	/**
	 * The key text begins "frome_" as written, and readers must use these same constants to match
	 * it.
	 */
	public static final String EXTRA_FROM_TYPE = "frome_type";
	public static final String EXTRA_FROM_STROKE = "frome_stroke";
	/**
	 * Plain ordinals 0, 1 and 2; their meaning comes only from how callers branch on them.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
}
