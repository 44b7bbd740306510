package com.beltato.petielovepet.Home_Group;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the post saved in the "slted_post" preference, with its comments and like, through
 * List_Details_Fragment.
 */
public class List_Details_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A product opens this screen too: with no post selected it shows none
        if (savedInstanceState == null && getSharedPreferences("beltato", MODE_PRIVATE).contains("slted_post")) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, List_Details_Fragment.newInstance(1)).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
