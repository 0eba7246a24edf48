/*
 * Shows the saved notes: the list is kept as JSON under one key in private shared preferences,
 * read into ListItem objects and shown through MyAdapter in a RecyclerView. getList runs in
 * onCreate and again in every onResume, rebuilding the adapter from stored data each time, while
 * putlist writes the in-memory list back whenever a row leaves the screen. The device back key and
 * the btBack button both open EditActivity with a startStatus of 0 and close this screen.
 */
package com.quanotix.interviewnoter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class NotesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<ListItem> listItems;
    private TextView tvTitleNotes;
    private Button btBack;
    private Context aContext;
    private SharedPreferences sharedPref;
    private Gson gson;
    private String json;
    private SharedPreferences.Editor editor;
    private String noteskey = "notesDB";
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        aContext = getApplicationContext();
        sharedPref = aContext.getSharedPreferences("pref_Notes", Context.MODE_PRIVATE);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tvTitleNotes = findViewById(R.id.tv_notes_history);
        btBack = findViewById(R.id.bt_hist_back);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NotesActivity.this, EditActivity.class);
                i.putExtra("startStatus", 0);
                startActivity(i);
                finish();
            }
        });
        // listItems is the same list object passed to MyAdapter, so whatever it holds when a row
        // detaches is what putlist saves, and the heading is refreshed to match the current size.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (listItems.size() == 0) {
                    tvTitleNotes.setText("You dont have any saved notes");
                } else {
                    tvTitleNotes.setText("Saved Notes");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                putlist();
                if (listItems.size() == 0) {
                    tvTitleNotes.setText("You dont have any saved notes");
                } else {
                    tvTitleNotes.setText("Saved Notes");
                }
            }
        });
        // Called last because it sets the heading and the adapter, which need the views found
        // above.
        getList();
    }

    private void getList() {
        Gson gson = new Gson();
        // "none" is the default when nothing has been saved yet; a stored empty array "[]" instead
        // takes the else branch and gives an empty list.
        String temp = sharedPref.getString(noteskey, "none");
        if (temp.contentEquals("none")) {
            listItems = new ArrayList<>();
            tvTitleNotes.setText("You dont have any saved notes");
        } else {
            Type type = new TypeToken<List<ListItem>>(){}.getType();
            listItems = gson.fromJson(temp, type);
            if (listItems.size() == 0) {
                tvTitleNotes.setText("You dont have any saved notes");
            } else {
                tvTitleNotes.setText("Saved Notes");
            }
        }
        adapter = new MyAdapter(listItems, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void putlist() {
        gson = new Gson();
        json = gson.toJson(listItems);
        editor = sharedPref.edit();
        // The removal is committed on its own before the new value is put, so the key is written
        // in two synchronous steps.
        editor.remove(noteskey).commit();
        editor.putString(noteskey, json);
        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(NotesActivity.this, EditActivity.class);
            i.putExtra("startStatus", 0);
            startActivity(i);
            finish();

        }
        // The key event is still passed to the superclass after the new screen starts.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Reloads from preferences so the list reflects what is stored each time the screen comes
        // back.
        getList();
        super.onResume();
    }
}
