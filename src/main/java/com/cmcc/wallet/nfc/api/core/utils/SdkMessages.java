/*
 * Result codes and Chinese message texts for wallet operations, kept as separate constants with no
 * logic, so pairing a code with a text is up to whoever reports them. CODE_ names carry only their
 * numbers. WalletOperator writes the codes 10000 to 10004 and the texts "和包未安装", "和包未正确响应" and
 * "请求参数格式错误" as literals rather than through these constants, so editing a value here changes
 * nothing it reports.
 */
package com.cmcc.wallet.nfc.api.core.utils;

/**
 * 定义和包消息
 */
public final class SdkMessages {

    /**
     * 和包有最新版本强制更新
     */
    public static final String MSG_FORCE_UPDATE = "和包有最新版本强制更新";

    /**
     * 查询成功
     */
    public static final String MSG_QUERY_SUCCESS = "查询成功";

    /**
     * 查询失败
     */
    public static final String MSG_QUERY_FAILED = "查询失败";

    public static final int CODE_13010 = 13010;

    /**
     * 本机sim卡与设备NFC属性查询失败
     */
    public static final String MSG_NFC_PROPERTY_QUERY_FAILED = "本机sim卡与设备NFC属性查询失败";

    public static final int CODE_13020 = 13020;

    /**
     * 本卡应用的版本更新信息查询失败
     */
    public static final String MSG_VERSION_INFO_QUERY_FAILED = "本卡应用的版本更新信息查询失败";

    public static final int CODE_13030 = 13030;

    /**
     * 本卡应用的默认卡信息查询失败
     */
    public static final String MSG_DEFAULT_CARD_QUERY_FAILED = "本卡应用的默认卡信息查询失败";

    public static final int CODE_13040 = 13040;

    /**
     * 本卡应用的安装信息查询失败
     */
    public static final String MSG_INSTALL_INFO_QUERY_FAILED = "本卡应用的安装信息查询失败";

    public static final int CODE_13050 = 13050;
    public static final int CODE_13051 = 13051;
    public static final int CODE_13052 = 13052;
    public static final int CODE_13053 = 13053;
    public static final int CODE_13054 = 13054;

    /**
     * 本机设备属性查询失败
     */
    public static final String MSG_DEVICE_PROPERTY_QUERY_FAILED = "本机设备属性查询失败";

    /**
     * 本机IMEI查询失败
     */
    public static final String MSG_IMEI_QUERY_FAILED = "本机IMEI查询失败";

    /**
     * 本机IMSI查询失败
     */
    public static final String MSG_IMSI_QUERY_FAILED = "本机IMSI查询失败";

    /**
     * 本机SEID查询失败
     */
    public static final String MSG_SEID_QUERY_FAILED = "本机SEID查询失败";

    /**
     * 本机手机号码查询失败
     */
    public static final String MSG_PHONE_NUMBER_QUERY_FAILED = "本机手机号码查询失败";

    public static final int CODE_15001 = 15001;
    public static final int CODE_15002 = 15002;
    public static final int CODE_15003 = 15003;
    public static final int CODE_15004 = 15004;
    public static final int CODE_15005 = 15005;

    /**
     * A reply whose JSON carries "code":0 reaches the callback as this value; a missing code
     * becomes 10003 instead.
     */
    public static final int CODE_0 = 0;

    /**
     * 卡片应用为空
     */
    public static final String MSG_APPLET_EMPTY = "卡片应用为空";

    /**
     * 取消修改默认卡片
     */
    public static final String MSG_DEFAULT_CARD_CHANGE_CANCELED = "取消修改默认卡片";

    /**
     * 重复设置默认卡
     */
    public static final String MSG_DEFAULT_CARD_DUPLICATE = "重复设置默认卡";

    /**
     * 指令执行失败
     */
    public static final String MSG_COMMAND_FAILED = "指令执行失败";

    /**
     * 该应用为不可激活应用
     */
    public static final String MSG_APPLET_NOT_ACTIVATABLE = "该应用为不可激活应用";

    /**
     * 设置默认卡成功
     */
    public static final String MSG_SET_DEFAULT_SUCCESS = "设置默认卡成功";

    public static final int CODE_11001 = 11001;

    /**
     * 卡片安装操作失败
     */
    public static final String MSG_INSTALL_FAILED = "卡片安装操作失败";

    /**
     * 卡片安装操作成功
     */
    public static final String MSG_INSTALL_SUCCESS = "卡片安装操作成功";

    public static final int CODE_11002 = 11002;

    /**
     * 卡片安装操作已取消
     */
    public static final String MSG_INSTALL_CANCELED = "卡片安装操作已取消";

    public static final int CODE_12001 = 12001;

    /**
     * 卡片卸载操作失败
     */
    public static final String MSG_UNINSTALL_FAILED = "卡片卸载操作失败";

    /**
     * 卡片卸载操作成功
     */
    public static final String MSG_UNINSTALL_SUCCESS = "卡片卸载操作成功";

    public static final int CODE_12002 = 12002;

    /**
     * 卡片卸载操作已取消
     */
    public static final String MSG_UNINSTALL_CANCELED = "卡片卸载操作已取消";

    public static final int CODE_14001 = 14001;

    public static final int CODE_14002 = 14002;

    /**
     * SP模式数据准备错误
     */
    public static final String MSG_SP_PREPARE_FAILED = "SP模式数据准备错误";

    /**
     * SP模式数据准备成功
     */
    public static final String MSG_SP_PREPARE_SUCCESS = "SP模式数据准备成功";

    /**
     * 取消SP模式数据准备
     */
    public static final String MSG_SP_PREPARE_CANCELED = "取消SP模式数据准备";

    /**
     * queryStatus returns 10000 when the service or a positive session id is missing, and in that
     * case also sends it to the callback with COMMAND_ERROR.
     */
    public static final int CODE_10000 = 10000;
    /**
     * queryStatus returns 10001 when the AIDL call throws RemoteException; that case calls no
     * callback.
     */
    public static final int CODE_10001 = 10001;

    /**
     * 连接AIDL服务失败
     */
    public static final String MSG_AIDL_CONNECT_FAILED = "连接AIDL服务失败";

    /**
     * 连接AIDL服务成功
     */
    public static final String MSG_AIDL_CONNECT_SUCCESS = "连接AIDL服务成功";

    /**
     * 和包未安装
     */
    public static final int CODE_10002 = 10002;

    /**
     * 和包未安装
     */
    public static final String MSG_WALLET_NOT_INSTALLED = "和包未安装";

    public static final int CODE_10006 = 10006;

    /**
     * 和包不支持NFC开放接口
     */
    public static final String MSG_NFC_API_NOT_SUPPORTED = "和包不支持NFC开放接口";

    /**
     * 和包未正确响应
     */
    public static final int CODE_10003 = 10003;

    /**
     * 和包未正确响应
     */
    public static final String MSG_WALLET_NO_RESPONSE = "和包未正确响应";

    /**
     * 请求参数格式错误
     */
    public static final int CODE_10004 = 10004;

    /**
     * 请求参数格式错误
     */
    public static final String MSG_INVALID_PARAMS = "请求参数格式错误";

    public static final int CODE_10005 = 10005;

    /**
     * 没有找到该卡片应用
     */
    public static final String MSG_APPLET_NOT_FOUND = "没有找到该卡片应用";

    public static final int CODE_16000 = 16000;
    public static final int CODE_16001 = 16001;
    public static final int CODE_16002 = 16002;
    public static final int CODE_16003 = 16003;
    public static final int CODE_16004 = 16004;
    public static final int CODE_16005 = 16005;

    /**
     * 和包客户端错误
     */
    public static final String MSG_WALLET_CLIENT_ERROR = "和包客户端错误";

    /**
     * 身份认证失败
     */
    public static final String MSG_AUTH_FAILED = "身份认证失败";

    /**
     * 身份认证成功
     */
    public static final String MSG_AUTH_SUCCESS = "身份认证成功";

    /**
     * 签名校验失败
     */
    public static final String MSG_SIGNATURE_CHECK_FAILED = "签名校验失败";

    /**
     * 签名校验通过
     */
    public static final String MSG_SIGNATURE_CHECK_PASSED = "签名校验通过";
}
