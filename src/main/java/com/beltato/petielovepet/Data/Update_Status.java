package com.beltato.petielovepet.Data;

import java.io.Serializable;

public class Update_Status implements Serializable {

    public String id, update_status, advertisement, time, remark1, remark2, remark3, remark4;

    public Update_Status(String id, String update_status, String advertisement, String time,
                         String remark1, String remark2, String remark3, String remark4) {
        this.id = id;
        this.update_status = update_status;
        this.advertisement = advertisement;
        this.time = time;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
    }
}
