/*
 * Holds shared constants for the wallet payment code: map keys, pay-channel type names, trade
 * result codes and result strings, all as plain static finals with no behaviour.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet;

public class WalletConstants {

	public static final String PARAMS_KEY = "params";
	public static final String AMOUNT_KEY = "amount";
	public static final String SUBJECT_KEY = "subject";
	public static final String ORDER_NO_KEY = "order_no";
	public static final String PARTNER_NO_KEY = "partner_no";

	public static final String COUPON_CODE_KEY = "couponCode";
	public static final String HAS_CAN_USE_COUPON_KEY = "has_can_use_copon";
	public static final String IS_USE_COUPON_KEY = "is_use_copon";

	public static final String SHOW_COUPON_KEY = "showCoupon";
	public static final String SHOW_GARNONIX_COIN_KEY = "showGarnonixCoin";
	public static final String COUPON_AMOUNT_KEY = "couponAmount";
	public static final String COIN_NUM_KEY = "coinNum";

	public static final int MAX_COUNT = 10;

	public static final int COIN_LIMIT = 350;



	/**
	 * The PAY_TYPE_ values are compared with TextUtils.equals against SupportChannel.type in
	 * SupportChannelAdapter to choose a channel icon, so each string must match the type value
	 * exactly, case included.
	 */
	public static final String PAY_TYPE_ALIPAY = "ALIPAY";
	
	public static final String PAY_TYPE_WEIXIN = "WEIXIN";

	public static final String PAY_TYPE_CMPAY = "CMPAY";

	public static final String PAY_TYPE_BESTPAY = "BESTPAY";

	public static final String PAY_TYPE_UNIONPAY = "UNIONPAY";

	public static final String TRADE_SUCCESS_CODE = "9000";

	public static final String TRADE_CANCEL_CODE = "6001";

	/**
	 * Result values are strings, not ints, so compare them with equals rather than ==.
	 */
	public static final String RESULT_OK = "0";

	public static final String RESULT_FAIL = "-1";

	public static final String RESULT_CANCELLED = "-2";
}
