package com.beltato.petielovepet.Data;

import java.io.Serializable;

public class Email_Details implements Serializable {

    public String id, sender, sendername, receiver, receivername, message, date, time, remark1, remark2, remark3, remark4;

    public Email_Details(String id, String sender, String sendername, String receiver, String receivername, String message,
                         String date, String time, String remark1, String remark2, String remark3, String remark4) {
        this.id = id;
        this.sender = sender;
        this.sendername = sendername;
        this.receiver = receiver;
        this.receivername = receivername;
        this.message = message;
        this.date = date;
        this.time = time;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
    }
}
