/*
 * Carries one product record as public String fields that the constructor fills once: identifiers
 * and names, then price, counters, and discount and remark slots. It is Serializable, so a record
 * can pass through Java serialization.
 */
package com.beltato.petielovepet.Data;

import java.io.Serializable;

public class Item_Details implements Serializable {

    /**
     * Numeric-looking values such as unitprice, likeqty and takeorderqty are kept as text, so
     * readers must parse them and handle blank or non-numeric strings.
     */
    public String id, categories, hartcode, barcode, productnamechi, productname, countryorig, netweight, unitprice,
            suppinfo1, suppinfo2, likeqty, commentqty, shareqty, proddis1, proddis2, proddis3, itemdis1, itemdis2, itemdis3, remark1, remark2, remark3, remark4, takeorderqty;

    /**
     * All 25 parameters are Strings, assigned in the same order as declared. Swapping two
     * arguments still compiles and silently puts values in the wrong fields.
     */
    public Item_Details(String id, String categories, String hartcode, String barcode, String productnamechi, String productname, String countryorig, String netweight, String unitprice,
                        String suppinfo1, String suppinfo2, String likeqty, String commentqty, String shareqty, String proddis1, String proddis2, String proddis3,
                        String itemdis1, String itemdis2, String itemdis3, String remark1, String remark2, String remark3, String remark4, String takeorderqty) {
        this.id = id;
        this.categories = categories;
        this.hartcode = hartcode;
        this.barcode = barcode;
        this.productnamechi = productnamechi;
        this.productname = productname;
        this.countryorig = countryorig;
        this.netweight = netweight;
        this.unitprice = unitprice;
        this.suppinfo1 = suppinfo1;
        this.suppinfo2 = suppinfo2;
        this.likeqty = likeqty;
        this.commentqty = commentqty;
        this.shareqty = shareqty;
        this.proddis1 = proddis1;
        this.proddis2 = proddis2;
        this.proddis3 = proddis3;
        this.itemdis1 = itemdis1;
        this.itemdis2 = itemdis2;
        this.itemdis3 = itemdis3;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
        this.takeorderqty = takeorderqty;
    }


}
