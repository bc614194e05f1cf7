/*
 * Queries the topics table after every edit of the search field and lists the matching names,
 * ranked by how many history rows each topic has. A tap first records one more history row for the
 * topic, so later searches rank it higher. It then starts TopicDetail with the topic's id, its
 * name and whether its PDF is already saved.
 */
package com.jalrivo.pro_ae1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds topics by name, the most opened first; with nothing typed it lists the most searched
 * topics. A tap opens the topic as TopicActivity does online.
 */
public class SearchActivity extends AppCompatActivity {

    DataBaseHelper db;
    ListView searchList;
    /**
     * Replaced on every search, and the tap listener reads the tapped position from it, so it must
     * be the list behind the adapter being shown.
     */
    ArrayList<HashMap<String, String>> topics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        db = new DataBaseHelper(this);
        searchList = findViewById(R.id.search_list);
        searchList.setEmptyView(findViewById(R.id.search_empty));
        EditText searchText = findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including deleting down to an empty field. An empty
                // field becomes the pattern "%%", which lists every topic with a name again.
                showTopics(s.toString());
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String topicId = topics.get(i).get("offineTopicId");
                String title = topics.get(i).get("offineTopicName");
                // This row raises the topic's open count, which searchTopics sorts by.
                db.insertHistory(title, Integer.parseInt(topicId));
                Intent intent = new Intent(SearchActivity.this, TopicDetail.class);
                // The id is passed as the row's string, not as an int; ReminderReceiver passes
                // job_id the same way.
                intent.putExtra("job_id", topicId);
                intent.putExtra("job_name", title);
                // Checks the same file name PdfViewer opens: the title plus ".pdf" in the app's
                // files directory.
                intent.putExtra("status", new File(getFilesDir(), title + ".pdf").exists());
                startActivity(intent);
            }
        });
        // Fills the list before anything is typed, since afterTextChanged only runs on edits.
        showTopics("");
    }

    void showTopics(String text) {
        topics = db.searchTopics(text);
        searchList.setAdapter(new SimpleAdapter(this, topics, android.R.layout.simple_list_item_1,
                new String[]{"offineTopicName"}, new int[]{android.R.id.text1}));
    }
}
