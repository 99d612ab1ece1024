/*
 * Shows a grid of links read once from the local database. Tapping a cell opens Web_Screen,
 * passing that entry's title as "name" and its address as "link". The Up button finishes the
 * activity.
 */
package com.fenberix.onkotool;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.object.LinkList_Object;
import com.fenberix.onkotool.object.Linklist_Adapter;

import java.util.ArrayList;

public class Scientific_sites extends AppCompatActivity {
    private ActionBar actionBar;
    private GridView gridView;
    private Linklist_Adapter linkAdapter;
    private ArrayList<LinkList_Object> list;
    private Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scientific_sites);
        setupActionBar();
        init();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();

        Spannable text = new SpannableString("Scientific Sites");
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        actionBar.setTitle(text);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void init() {
        db=new Database(this);
        // The list is read once at creation; the adapter and the click handler both use this same
        // list.
        list=db.getLink();
        // Logs how many links were loaded.
        Log.e("Scientific Sites",""+ list.size());
        gridView= findViewById(R.id.list_item);
        linkAdapter=new Linklist_Adapter(this,list);
        gridView.setAdapter(linkAdapter);
        // Open the selected site in the in-app browser
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list given to the adapter, so the tapped cell and the
                // extras refer to the same entry.
                Intent intent=new Intent(Scientific_sites.this,Web_Screen.class);
                intent.putExtra("name", list.get(position).link_title);
                intent.putExtra("link", list.get(position).link);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen; the superclass handler still runs afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
