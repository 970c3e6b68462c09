/*
 * View-side user info filled by UserInfoDataMapper from a UserInfoPO, plus a token field that only
 * setToken fills. Boolean accessors such as hasAuth() and trainAuthStatus() have no is or get
 * prefix, so tools that look for bean-style getters will not see these fields. toString writes one
 * field per line.
 */
package com.telrodex.shankephone.component.fengmai.data.vo.user;

/**
 * Description: 逢麦用户信息
 */

public class UserInfoVO {
    private String userId;
    private String accountName;
    private boolean hasTradePwd;
    private boolean hasSecureQuestion;
    private boolean hasAuth;
    private boolean trainAuthStatus;
    /**
     * Null when the source bind code was anything other than "0", "1" or "2".
     */
    private CardStatus cardStatus;
    /**
     * Not filled by UserInfoDataMapper, so it is null unless a caller sets it afterwards.
     */
    private String token;
    private String certId;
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

    public boolean hasTradePwd() {
        return hasTradePwd;
    }

    public void setHasTradePwd(boolean hasTradePwd) {
        this.hasTradePwd = hasTradePwd;
    }

    public boolean hasSecureQuestion() {
        return hasSecureQuestion;
    }

    public void setHasSecureQuestion(boolean hasSecureQuestion) {
        this.hasSecureQuestion = hasSecureQuestion;
    }

    public boolean hasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public CardStatus getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(CardStatus cardStatus) {
        this.cardStatus = cardStatus;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public boolean trainAuthStatus() {
        return trainAuthStatus;
    }

    public void setTrainAuthStatus(boolean trainAuthStatus) {
        this.trainAuthStatus = trainAuthStatus;
    }

    @Override
    public String toString() {
        // Each field is written as name=value on its own line between braces, and null fields
        // appear as the text null.
        return "{" +
                "userId=" + userId + '\n' +
                "accountName=" + accountName + '\n' +
                "hasTradePwd=" + hasTradePwd + '\n' +
                "hasSecureQuestion=" + hasSecureQuestion + '\n' +
                "hasAuth=" + hasAuth + '\n' +
                "trainAuthStatus=" + trainAuthStatus + '\n' +
                "certId=" + certId + '\n' +
                "realName=" + realName + '\n' +
                "token=" + token + '\n' +
                "cardStatus=" + cardStatus + '\n' +
                '}';
    }
}
