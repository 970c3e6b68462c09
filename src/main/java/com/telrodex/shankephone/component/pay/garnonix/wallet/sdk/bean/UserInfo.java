package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean;

import java.io.Serializable;

/**
 * A bank of the bind-card bank list: name (realName), code (idNo), logo URL (phone), display name (nickname) and index letter (email).
 */
public class UserInfo implements Serializable {
    private String realName;
    private String idNo;
    private String nickname;
    private String phone;
    private String email;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
