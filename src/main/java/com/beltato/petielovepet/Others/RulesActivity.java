/*
 * Shows one of several static rule or information pages, chosen by the optional "rule_item" extra
 * of the launching Intent. It sets a matching title and installs the layout's toolbar with an up
 * button. The up item in the menu closes the screen, and the GPS item opens MapsActivity.
 */
package com.beltato.petielovepet.Others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.beltato.petielovepet.R;

public class RulesActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();
        // With no extras at all, or with a missing or empty "rule_item", the default disclaimer
        // and privacy page is shown.
        if(bundle==null){
            setContentView(R.layout.activity_rules);
            setTitle("免責＆私隱條例");
        }else{
            String check= bundle.getString("rule_item");
            if(check==null||check.isEmpty()||check==""){
                setContentView(R.layout.activity_rules);
                setTitle("免責＆私隱條例");
            }else if(check.equals("0")){
                setContentView(R.layout.activity_rules0);
                setTitle("常見問題");
            }else if(check.equals("1")){
                setContentView(R.layout.activity_rules1);
                setTitle("送貨條款");
            }else if(check.equals("2")){
                setContentView(R.layout.activity_rules3);
                setTitle("私隱條款");
            }else if(check.equals("3")){
                setContentView(R.layout.activity_rules4);
                setTitle("退貨及換貨條款");
            }else if(check.equals("4")){
                setContentView(R.layout.activity_rules5);
                setTitle("聯絡我們");
            }else{
                setContentView(R.layout.activity_rules6);
                setTitle("關於我們");
            }
        }


        // This runs after setContentView, so every layout chosen above must contain R.id.toolbar.
        // The action bar it provides is then used without a null check.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_rules, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

// Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow closes this screen and the GPS item starts MapsActivity on top of it. Both
        // count as handled and return true, while all other items go to the superclass.
        if(id== android.R.id.home){
            finish();
        }else if(id == R.id.action_gps){
            Intent intent=new Intent(this,MapsActivity.class);
            startActivity(intent);
        }else return super.onOptionsItemSelected(item);

        return true;
    }



}
