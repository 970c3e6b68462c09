/*
 * List of best-selling goods; toString is inherited, not overridden.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.util.ArrayList;

public class GetHotSaleGoodsRs extends Response {
    public ArrayList<TTasteGoodApp> goodsList;
}
