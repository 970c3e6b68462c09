package com.telrodex.shankephone.component.fengmai.data.vo.user;

/**
 * The user's card binding: bindFlag 0, 1 or 2.
 */
public enum CardStatus {
    NotBinding,
    HasBind,
    RemovedBinding
}
