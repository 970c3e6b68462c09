/*
 * Integer command codes shared with the wallet: WalletOperator puts them in request JSON or the
 * AIDL query, and handleResponse reads one back from the "command" field.
 */
package com.cmcc.wallet.nfc.api.core.utils;

/**
 * 定义和包指令
 */
public final class CommandCodes {

    /**
     * 空操作指令
     */
    public static final int COMMAND_NONE = 0;

    /**
     * 更新指令
     */
    public static final int COMMAND_UPDATE = 100;

    /**
     * One above COMMAND_UPDATE; WalletOperator's update always sends COMMAND_UPDATE and passes
     * isUpdate as a separate field.
     */
    public static final int COMMAND_UPDATE_SILENT = 101;

    /**
     * 安装指令
     */
    public static final int COMMAND_INSTALL = 110;

    /**
     * 设置默认卡指令
     */
    public static final int COMMAND_SET_DEFAULT = 120;

    /**
     * 查询指令
     */
    public static final int COMMAND_QUERY = 130;

    /**
     * 认证错误时返回的指令
     */
    public static final int COMMAND_ERROR = 140;

    public static final int COMMAND_ERROR_ALT = 141;
    public static final int COMMAND_150 = 150;
    public static final int COMMAND_160 = 160;
    public static final int COMMAND_170 = 170;
    public static final int COMMAND_180 = 180;
    public static final int COMMAND_190 = 190;

    /**
     * 卸载指令
     */
    public static final int COMMAND_UNINSTALL = 200;

}
