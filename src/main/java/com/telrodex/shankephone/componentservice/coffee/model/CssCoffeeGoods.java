/*
 * Empty Serializable base that makes TTasteGoodApp serializable.
 */
package com.telrodex.shankephone.componentservice.coffee.model;

import java.io.Serializable;

public class CssCoffeeGoods implements Serializable {

}
