package com.beltato.petielovepet.Post_Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.beltato.petielovepet.Data.Item_Data;

import java.io.IOException;

/**
 * The form for a new instant post (Post_Inst_RecyclerViewAdapter): a title and a photo from the
 * gallery or the camera.
 */
public class PostActivity extends AppCompatActivity {

    private int PICK_IMAGE_POST_CATE_IMG01 = 101;
    private int REQUEST_IMAGE_CAPTURE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("發佈即時分享");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Post_Inst_RecyclerViewAdapter(this, recyclerView));
        setContentView(recyclerView);
    }

    /**
     * The photo picked in the gallery (a Uri) or taken by the camera (a small bitmap in "data")
     * becomes the post's photo and shows in the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        Bitmap bitmap = null;
        if (requestCode == PICK_IMAGE_POST_CATE_IMG01) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) return;
        Item_Data item_data = Item_Data.getInstance();
        item_data.post_cate_bitmap = bitmap;
        item_data.post_cate_img.setImageBitmap(bitmap);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
