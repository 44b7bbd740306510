package com.beltato.petielovepet.Data;

import java.io.Serializable;

public class Comment_Details implements Serializable {

    public String id, postid, posteremail, sender, sendername, comment, date, time, remark1, remark2, remark3, remark4;

    public Comment_Details(String id, String postid, String posteremail, String sender, String sendername, String comment,
                           String date, String time, String remark1, String remark2, String remark3, String remark4) {
        this.id = id;
        this.postid = postid;
        this.posteremail = posteremail;
        this.sender = sender;
        this.sendername = sendername;
        this.comment = comment;
        this.date = date;
        this.time = time;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
    }
}
