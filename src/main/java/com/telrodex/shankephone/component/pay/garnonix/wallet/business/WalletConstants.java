/*
 * Shared constants for the wallet module: numeric error codes, string codes and flags, type names,
 * and keys. Several names hold the same value, so a value alone cannot show which name was meant.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

/**
 * WalletConstants
 * Class Remark: 钱包模块相关常量
 */
public class WalletConstants {

    /**
     * The ERROR_CODE_ values are ints, while the CODE_ values below are Strings, so each code must
     * be compared with a constant of its own type.
     */
    public static final int ERROR_CODE_21100 = 21100;
    public static final int ERROR_CODE_100100 = 100100;
    public static final int VALUE_13 = 13;
    public static final int VALUE_2 = 2;

    /**
     * String codes keep their leading zeros and must be compared with equals; parsing "0001" gives
     * 1, which no longer matches.
     */
    public static final String BANK_STATUS_0001 = "0001";
    public static final String CODE_1001 = "1001";
    public static final String CODE_1002 = "1002";
    public static final String CODE_1003 = "1003";
    public static final String CODE_1004 = "1004";
    public static final String CODE_1005 = "1005";
    public static final String CODE_1006 = "1006";
    public static final String CODE_1037 = "1037";

    /**
     * APPLY_TYPE_1 holds the same "1" as TYPE_1, STATUS_1, FLAG_ENABLED, CHANGE_CARD_ENABLED and
     * UNBIND_CARD_ENABLED.
     */
    public static final String APPLY_TYPE_1 = "1";
    public static final String APPLY_TYPE_4 = "4";
    public static final String APPLY_TYPE_5 = "5";
    public static final String APPLY_TYPE_6 = "6";

    public static final String MATCH_ALL = "all_match";
    public static final String CARD_NOT_FOUND = "card_not_found";
    public static final String ACCOUNT_UNBIND = "account_unbind";

    //0：未启用  1：启用
    public static final String FLAG_DISABLED = "0";
    public static final String FLAG_ENABLED = "1";
    public static final String BY_SMS_TYPE = "bySms";
    public static final String BY_QUESTION_TYPE = "byQuestion";
    public static final String RESET_QUESTION_TYPE = "reset_question";
    /**
     * The change-card and unbind-card flags follow the same 0/1 rule as FLAG_DISABLED and
     * FLAG_ENABLED.
     */
    public static final String CHANGE_CARD_DISABLED = "0";
    public static final String CHANGE_CARD_ENABLED = "1";
    public static final String CHANGE_BANK_CARD_TYPE = "change_bank_card";
    public static final String UNBIND_CARD_DISABLED = "0";
    public static final String UNBIND_CARD_ENABLED = "1";
    public static final String UNBIND_BANK_CARD_TYPE = "unbind_bank_card";

    /**
     * This equals FIND_TRADE_PASSWORD_KEY, and the change- and unbind-bank-card TYPE and KEY pairs
     * are equal as well; editing one leaves its partner unchanged.
     */
    public static final String FIND_TRADE_PASSWORD_TYPE = "find_trade_password";
    public static final String TYPE_3 = "3";
    public static final String TYPE_5 = "5";
    public static final String TYPE_11 = "11";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";


    public static final String STATUS_0 = "0";
    public static final String STATUS_1 = "1";
    public static final String STATUS_2 = "2";

    public static final String QUESTIONS_KEY = "questions";
    public static final String BY_SMS_KEY = "by_sms";
    public static final String FIND_TRADE_PASSWORD_KEY = "find_trade_password";
    public static final String CHANGE_BANK_CARD_KEY = "change_bank_card";
    public static final String UNBIND_BANK_CARD_KEY = "unbind_bank_card";

    public static final String RESULTS_KEY = "results";

    /**
     * The partner code is a String so that its leading zeros are kept.
     */
    public static final String PARTNER_CODE = "000371";
    public static final String PRODUCT_TITLE = "民生加银现金宝货币市场基金";

    /**
     * A value must be read back under the same EXTRA_ constant it was stored with.
     */
    public static final String EXTRA_MANUAL_HANDLING_APPLY_TYPE_KEY = "extra_manual_handling_apply_type_key";
    public static final String EXTRA_REAL_NAME_KEY = "extra_real_name_key";
    public static final String EXTRA_CERT_ID_KEY = "extra_cert_id_key";

}
