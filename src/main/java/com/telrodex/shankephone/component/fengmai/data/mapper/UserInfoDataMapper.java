/*
 * Converts a parsed UserInfoPO into a UserInfoVO, copying the account fields from the nested
 * extended info and the flags from the outer object, and turning the bindFlag code string into a
 * CardStatus.
 */
package com.telrodex.shankephone.component.fengmai.data.mapper;

import com.telrodex.shankephone.component.fengmai.data.po.user.UserInfoPO;
import com.telrodex.shankephone.component.fengmai.data.vo.user.CardStatus;
import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;

public class UserInfoDataMapper {


    /**
     * Throws IllegalArgumentException when po or its nested extended info is null, so a response
     * without results is rejected as a whole. The token is never set here and stays null on the
     * result.
     */
    public UserInfoVO transform(UserInfoPO po) {
        UserInfoVO vo = null;
        if(po != null && po.getUserExtendInfo() != null) {
            vo = new UserInfoVO();
            vo.setUserId(po.getUserExtendInfo().getUserId());
            vo.setAccountName(po.getUserExtendInfo().getAccountName());
            vo.setHasAuth(po.getUserExtendInfo().isHasAuth());
            vo.setCertId(po.getUserExtendInfo().getCertId());
            vo.setRealName(po.getUserExtendInfo().getRealName());
            vo.setHasSecureQuestion(po.isHasSecureQuestion());
            vo.setHasTradePwd(po.isHasTradePwd());
            vo.setTrainAuthStatus(po.trainAuthStatus());
            CardStatus cardStatus = null;
            // A String switch throws NullPointerException if bindCardStatus is null. Any code
            // other than "0", "1" or "2" matches no case and leaves cardStatus null, so "3" yields
            // a null card status.
            switch (po.getBindCardStatus()) {
                case "0": // 用户未绑定卡（用户登录后未绑定卡）
                    cardStatus = CardStatus.NotBinding;
                    break;
                case "1": //用户已绑定卡
                    cardStatus = CardStatus.HasBind;
                    break;
                case "2": //用户已解除绑卡
                    cardStatus = CardStatus.RemovedBinding;
                    break;
            }
            vo.setCardStatus(cardStatus);
        } else {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        return vo;
    }
}
