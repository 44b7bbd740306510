package com.beltato.petielovepet.Data;

import java.io.Serializable;

public class Post_Cate_Details implements Serializable {

    public String id, tel, email, username, title, description, type, commentss, readyqty, follows,
            spec1, spec2, spec3, datedata, timedata, remark1, remark2, remark3, remark4;

    public Post_Cate_Details(String id, String tel, String email, String username, String title, String description,
                             String type, String commentss, String readyqty, String follows, String spec1, String spec2,
                             String spec3, String datedata, String timedata, String remark1, String remark2,
                             String remark3, String remark4) {
        this.id = id;
        this.tel = tel;
        this.email = email;
        this.username = username;
        this.title = title;
        this.description = description;
        this.type = type;
        this.commentss = commentss;
        this.readyqty = readyqty;
        this.follows = follows;
        this.spec1 = spec1;
        this.spec2 = spec2;
        this.spec3 = spec3;
        this.datedata = datedata;
        this.timedata = timedata;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
    }
}
