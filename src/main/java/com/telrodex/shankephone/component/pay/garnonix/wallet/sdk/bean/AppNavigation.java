/*
 * One process-wide instance holds the entry point of the add-bank and product-buy flows plus two
 * activity classes. Fields start null and keep their last value until overwritten, since nothing
 * here resets them.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean;

/**
 * Remembers where a wallet flow was entered from, so that its last screen can return there.
 */
public class AppNavigation {
    private static final AppNavigation INSTANCE = new AppNavigation();

    public enum AddBankFrom {
        CardPay, GarnonixNotOpen, MyBank, ReBindBankCard, RedeemWallet, WalletBuy
    }

    public enum ProductBuyFrom {
        MyWalletMainActivity, PayConfirmActivity
    }

    private AddBankFrom addBankFrom;
    private ProductBuyFrom productBuyFrom;
    /**
     * Raw Class values accept any class, so a reader must check for null and for an Activity
     * subclass before starting one.
     */
    private Class targetActivity;
    private Class secondaryActivity;

    public static AppNavigation getInstance() {
        return INSTANCE;
    }

    public AddBankFrom getAddBankFrom() {
        return addBankFrom;
    }

    public void setAddBankFrom(AddBankFrom addBankFrom) {
        this.addBankFrom = addBankFrom;
    }

    public ProductBuyFrom getProductBuyFrom() {
        return productBuyFrom;
    }

    public void setProductBuyFrom(ProductBuyFrom productBuyFrom) {
        this.productBuyFrom = productBuyFrom;
    }

    public Class getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }

    public Class getSecondaryActivity() {
        return secondaryActivity;
    }

    public void setSecondaryActivity(Class secondaryActivity) {
        this.secondaryActivity = secondaryActivity;
    }
}
