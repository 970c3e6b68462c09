/*
 * Pairs one CoffeeShop with one FengMaiShop. Either field may be null, because nothing here
 * requires both.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class CoffeeShopAndFengMai {
    public CoffeeShop coffeeShop;
    public FengMaiShop fengMaiShop;

    public CoffeeShopAndFengMai() {
    }

    @Override
    public String toString() {
        return "CoffeeShopAndFengMai{" +
                "coffeeShop=" + coffeeShop +
                ", fengMaiShop=" + fengMaiShop +
                '}';
    }
}
