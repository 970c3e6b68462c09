/*
 * Response of the member-info query, with the member's values placed directly on the response
 * rather than under a result field. It reports the current and next level with their rights, point
 * totals, trial level and trial counts, and the profile nickname and picture, all as strings.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseResponse;

/**
 * 查询会员信息及奖励接口返回数据定义
 */
public class RequestMemberInfoRs extends BaseResponse {
    public String cardNo;      // 卡号
    public String level;       // 当前等级
    public String levelRights; // 当前等级权益
    public String points;      // 累计积分
    public String tryLevel;    // 可试用等级
    public String tryTime;     // 试用等级次数
    public String status;      // 奖励状态
    public String nextlevel;       // 下一等级
    public String nextlevelRights; // 下一等级权益
    /**
     * Given as a string beside points, and nothing here computes it from points, so both are kept
     * exactly as received.
     */
    public String nextUpPoints;    // 距离下一等级还差积分
    public String remainTryTime;   // 剩余试用次数
    public String nickName;        // 昵称
    public String headPicUrl;      // 头像地址

    @Override
    public String toString() {
        return "RequestMemberInfoRs{" +
                "cardNo='" + cardNo + '\'' +
                ", level='" + level + '\'' +
                ", levelRights='" + levelRights + '\'' +
                ", points='" + points + '\'' +
                ", tryLevel='" + tryLevel + '\'' +
                ", tryTime='" + tryTime + '\'' +
                ", status='" + status + '\'' +
                ", nextlevel='" + nextlevel + '\'' +
                ", nextlevelRights='" + nextlevelRights + '\'' +
                ", nextUpPoints='" + nextUpPoints + '\'' +
                ", remainTryTime='" + remainTryTime + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headPicUrl='" + headPicUrl + '\'' +
                '}';
    }
}
