/*
 * Response for the receive-activity call, holding an EventReceive that joins the member's own
 * state with the activity offered to them. Unlike the other models here, its fields are private
 * and reached through getters and setters, so code that fills or reads it has to go through those
 * accessors rather than direct field access. The nested EventReceive is a static class, so it can
 * be created without an enclosing response instance.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseResponse;

/**
 * 用户领取活动接口返回数据
 */
public class GetEventReceiveRs extends BaseResponse{
    /**
     * Starts out null, and getResult returns whatever setResult last stored, including null.
     */
    private EventReceive result;        // 用户领取活动数据

    public EventReceive getResult() {
        return result;
    }

    public void setResult(EventReceive result) {
        this.result = result;
    }

    /**
     * Groups the user-side values (phone number, points, level and trial level, wallet and card)
     * with the EventInfo they relate to; every value except eventInfo is a string.
     */
    public static class EventReceive{
        private String isShow;
        private String phoneNo;
        private String points;
        private String isNew;
        private String tryLevel;
        private String tryTime;
        private String walletId;
        private String cardNo;
        private String level;
        /**
         * Nests a full EventInfo, so this object's toString also prints every field that EventInfo
         * declares.
         */
        private EventInfo eventInfo;

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getTryLevel() {
            return tryLevel;
        }

        public void setTryLevel(String tryLevel) {
            this.tryLevel = tryLevel;
        }

        public String getTryTime() {
            return tryTime;
        }

        public void setTryTime(String tryTime) {
            this.tryTime = tryTime;
        }

        public String getWalletId() {
            return walletId;
        }

        public void setWalletId(String walletId) {
            this.walletId = walletId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public EventInfo getEventInfo() {
            return eventInfo;
        }

        public void setEventInfo(EventInfo eventInfo) {
            this.eventInfo = eventInfo;
        }

        /**
         * Writes phoneNo, walletId and cardNo verbatim, followed by the nested EventInfo's own
         * toString.
         */
        @Override
        public String toString() {
            return "EventReceive{" +
                    "isShow='" + isShow + '\'' +
                    ", phoneNo='" + phoneNo + '\'' +
                    ", points='" + points + '\'' +
                    ", isNew='" + isNew + '\'' +
                    ", tryLevel='" + tryLevel + '\'' +
                    ", tryTime='" + tryTime + '\'' +
                    ", walletId='" + walletId + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", level='" + level + '\'' +
                    ", eventInfo=" + eventInfo +
                    '}';
        }
    }
}
