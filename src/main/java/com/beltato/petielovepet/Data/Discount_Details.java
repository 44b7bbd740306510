/*
 * Holds one shop's contact details, free-text comments and remarks, plus an integer count, as a
 * plain bean with a getter and setter per field. It is Serializable, so a whole record can be
 * written out through Java serialization.
 */
package com.beltato.petielovepet.Data;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Every field is a String or an int and serializes directly.
 */
public class Discount_Details implements Serializable {

    /**
     * Package-private, so other classes in the Data package can read and write these fields
     * without going through the accessors.
     */
    String shopid, shopname, shopaddress, shopemail, shoptel1, shopfax, shopmobile, shopcomment, shopelike, shopremark1, shopremark2;
    int count;

    /**
     * Arguments are positional Strings ending in an int, and the shoplike argument is stored in
     * the shopelike field.
     */
    public Discount_Details(String shopid, String shopname, String shopaddress, String shopemail, String shopfax,
                            String shopmobile, String shopcomment, String shoplike, String shopremark1, String shopremark2, String foodname, int count) {
        this.shopid = shopid;
        this.shopname = shopname;
        this.shopaddress = shopaddress;
        this.shopemail = shopemail;
        this.shoptel1 = shoptel1;
        this.shopfax = shopfax;
        this.shopmobile = shopmobile;
        this.shopcomment = shopcomment;
        this.shopelike = shoplike;
        this.shopremark1 = shopremark1;
        this.shopremark2 = shopremark2;
        this.count = count;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public String getShopemail() {
        return shopemail;
    }

    public void setShopemail(String shopemail) {
        this.shopemail = shopemail;
    }

    public String getShoptel1() {
        return shoptel1;
    }

    public void setShoptel1(String shoptel1) {
        this.shoptel1 = shoptel1;
    }

    public String getShopfax() {
        return shopfax;
    }

    public void setShopfax(String shopfax) {
        this.shopfax = shopfax;
    }

    public String getShopmobile() {
        return shopmobile;
    }

    public void setShopmobile(String shopmobile) {
        this.shopmobile = shopmobile;
    }

    public String getShopcomment() {
        return shopcomment;
    }

    public void setShopcomment(String shopcomment) {
        this.shopcomment = shopcomment;
    }

    /**
     * Returns the value the constructor received as shoplike, or the last value passed to
     * setShopelike.
     */
    public String getShopelike() {
        return shopelike;
    }

    public void setShopelike(String shopelike) {
        this.shopelike = shopelike;
    }

    public String getShopremark1() {
        return shopremark1;
    }

    public void setShopremark1(String shopremark1) {
        this.shopremark1 = shopremark1;
    }

    public String getShopremark2() {
        return shopremark2;
    }

    public void setShopremark2(String shopremark2) {
        this.shopremark2 = shopremark2;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores any int as given; no range is enforced here.
     */
    public void setCount(int count) {
        this.count = count;
    }

}
