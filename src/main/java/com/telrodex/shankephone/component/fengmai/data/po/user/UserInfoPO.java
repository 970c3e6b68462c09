/*
 * Gson model of the user info response, extending BasePO. The results object is parsed into the
 * inner UserExtendInfo. The isSetQuestion, isSetTradePwd and bindFlag keys become two flags and a
 * bind status code string. UserInfoDataMapper reads it to build a UserInfoVO, and it requires
 * userExtendInfo to be present.
 */
package com.telrodex.shankephone.component.fengmai.data.po.user;

import com.telrodex.shankephone.component.fengmai.data.po.BasePO;
import com.google.gson.annotations.SerializedName;

/**
 * Description: 逢麦用户信息
 */

public class UserInfoPO extends BasePO {
    /**
     * JSON key results. If it is absent this stays null, and UserInfoDataMapper.transform then
     * throws instead of building a partial result.
     */
    @SerializedName("results")
    private UserExtendInfo userExtendInfo;
    @SerializedName("isSetQuestion")
    private boolean hasSecureQuestion;
    @SerializedName("isSetTradePwd")
    private boolean hasTradePwd; // 是否设置了支付密码
    /**
     * Kept as the raw code string. The mapper recognises only "0", "1" and "2", and a null here
     * makes its switch throw.
     */
    @SerializedName(value = "bindFlag")
    private String bindCardStatus;// 0: 用户没绑卡，1:用户绑卡，2:用户解绑卡
    /**
     * No annotation, so the JSON key is trainAuthStatus itself; its getter has the same name
     * without an is or get prefix.
     */
    private boolean trainAuthStatus; // 是否已经实名购票

    public boolean isHasTradePwd() {
        return hasTradePwd;
    }

    public void setHasTradePwd(boolean hasTradePwd) {
        this.hasTradePwd = hasTradePwd;
    }

    public boolean isHasSecureQuestion() {
        return hasSecureQuestion;
    }

    public void setHasSecureQuestion(boolean hasSecureQuestion) {
        this.hasSecureQuestion = hasSecureQuestion;
    }

    public String getBindCardStatus() {
        return bindCardStatus;
    }

    public void setBindCardStatus(String bindCardStatus) {
        this.bindCardStatus = bindCardStatus;
    }

    public UserExtendInfo getUserExtendInfo() {
        return userExtendInfo;
    }

    public void setUserExtendInfo(UserExtendInfo userExtendInfo) {
        this.userExtendInfo = userExtendInfo;
    }

    public boolean trainAuthStatus() {
        return trainAuthStatus;
    }

    public void setTrainAuthStatus(boolean trainAuthStatus) {
        this.trainAuthStatus = trainAuthStatus;
    }

    public class UserExtendInfo {
        @SerializedName(value = "userId")
        private String userId;
        private String accountName;
        /**
         * JSON key authStatus, a real-name flag kept separate from trainAuthStatus on the outer
         * object.
         */
        @SerializedName(value = "authStatus")
        private boolean hasAuth; // 是否实名
        @SerializedName(value = "authCertId")
        private String certId; // 身份证号（实名时的）
        private String realName;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public boolean isHasAuth() {
            return hasAuth;
        }

        public void setHasAuth(boolean hasAuth) {
            this.hasAuth = hasAuth;
        }

        public String getCertId() {
            return certId;
        }

        public void setCertId(String certId) {
            this.certId = certId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

}
