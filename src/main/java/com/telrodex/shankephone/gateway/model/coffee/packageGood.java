package com.telrodex.shankephone.gateway.model.coffee;

import java.io.Serializable;

/**
 * 套餐内商品（GetPackageByIdRs 的列表项）；调用方未读取其字段
 */
public class packageGood implements Serializable {
}
