package com.beltato.petielovepet.Data;

import java.io.Serializable;

public class Shop_Details implements Serializable {

    public String id, tel, username, password, eemail, semail, whatsapp, contact1, contact2, shopname, shoptype,
            shopdes, address, qty1, qty2, dis1, dis2, remark1, remark2, remark3, remark4;

    public Shop_Details(String id, String tel, String username, String password, String eemail, String semail,
                        String whatsapp, String contact1, String contact2, String shopname, String shoptype,
                        String shopdes, String address, String qty1, String qty2, String dis1, String dis2,
                        String remark1, String remark2, String remark3, String remark4) {
        this.id = id;
        this.tel = tel;
        this.username = username;
        this.password = password;
        this.eemail = eemail;
        this.semail = semail;
        this.whatsapp = whatsapp;
        this.contact1 = contact1;
        this.contact2 = contact2;
        this.shopname = shopname;
        this.shoptype = shoptype;
        this.shopdes = shopdes;
        this.address = address;
        this.qty1 = qty1;
        this.qty2 = qty2;
        this.dis1 = dis1;
        this.dis2 = dis2;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
    }
}
