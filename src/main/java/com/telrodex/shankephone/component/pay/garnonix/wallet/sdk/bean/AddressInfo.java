/*
 * Serializable holder of seven strings, each with a plain getter and setter that do no checking,
 * so any field reads null until it is set. Being Serializable, it can be put into an Intent or
 * Bundle.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean;

import java.io.Serializable;

/**
 * A bound bank card: bank code (countryCode), bank name (firstName), title line (lastName), card number (region), mobile (phoneNumber), subtitle line (postcode) and logo URL (street).
 */
public class AddressInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape, and changing
     * these fields makes previously serialized copies unreadable.
     */
    private String countryCode;
    private String firstName;
    private String lastName;
    private String region;
    private String phoneNumber;
    private String postcode;
    private String street;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
