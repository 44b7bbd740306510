package com.beltato.petielovepet.Data;

/**
 * An instant post: the same record as a post, kept in its own table.
 */
public class Post_Instant_Details extends Post_Cate_Details {

    public Post_Instant_Details(String id, String tel, String email, String username, String title, String description,
                                String type, String commentss, String readyqty, String follows, String spec1, String spec2,
                                String spec3, String datedata, String timedata, String remark1, String remark2,
                                String remark3, String remark4) {
        super(id, tel, email, username, title, description, type, commentss, readyqty, follows, spec1, spec2,
                spec3, datedata, timedata, remark1, remark2, remark3, remark4);
    }
}
