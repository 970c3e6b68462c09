package com.cmcc.wallet.nfc.api.core.operate;

import android.content.Context;

/**
 * 和包指令请求的接口类
 */
public interface OperateApi extends RequestSender {

    /**
     * 通过和包服务查询
     *
     * @param appAid    应用AID
     * @param extraData 额外参数
     * @return 查询结果码
     */
    int queryStatus(String appAid, String extraData);

    /**
     * 安装指令，启动Activity指令请求和包
     *
     * @param context 启动上下文
     * @param appAid  应用AID
     */
    void install(Context context, String appAid);

    /**
     * 更新指令，启动Activity指令请求和包
     *
     * @param context  启动上下文
     * @param appAid   应用AID
     * @param isUpdate 是否更新
     */
    void update(Context context, String appAid, boolean isUpdate);

    /**
     * 卸载指令，启动Activity指令请求和包
     *
     * @param context 启动上下文
     * @param appAid  应用AID
     */
    void uninstall(Context context, String appAid);

    /**
     * 设置默认卡指令，启动Activity指令请求和包
     *
     * @param context  启动上下文
     * @param appAid   应用AID
     * @param forceSet 是否强制设置
     */
    void setDefault(Context context, String appAid, boolean forceSet);
}
