/*
 * Shows a fixed list of six units, records analytics hits, and routes the user onward. onCreate
 * builds the DataModel entries in code, binds them through CustomAdapter, and on a tap passes the
 * unit's id, name and number to TopicActivity as the "subid", "topicid" and "unitno" extras. The
 * floating button and the most-search label both open SearchActivity only when InternetConnection
 * reports a connection. Otherwise showDialog shows an offline notice. Any options-menu selection,
 * including the home arrow, ends the activity.
 */
package com.jalrivo.pro_ae1.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.adapter.CustomAdapter;
import com.jalrivo.pro_ae1.db.DataBaseHelper;
import com.jalrivo.pro_ae1.model.DataModel;
import com.jalrivo.pro_ae1.services.MyApplication;
import com.jalrivo.pro_ae1.utilities.InternetConnection;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectActivity extends AppCompatActivity {

    DataBaseHelper db;
    CustomAdapter adapter;

    ListView listView;
    ArrayList<DataModel> dataModels;
    TextView MostSearch;
    /**
     * App-wide tracker fetched from MyApplication in onCreate; every screen view and event on this
     * screen is sent through it.
     */
    Tracker mTracker;
    ArrayList<HashMap<String, String>> topicDataList = null;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        listView = findViewById(R.id.subject_list);

        MostSearch = findViewById(R.id.most_search);
        // The cast requires the app's Application class to be MyApplication; otherwise onCreate
        // throws a ClassCastException.
        mTracker = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        String subject = getResources().getString(R.string.app_name);
        // The screen name is the app name plus a fixed suffix, so hits from this screen are
        // grouped under this app.
        mTracker.setScreenName(subject + ": Subject Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        pDialog = new ProgressDialog(this);
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("search Bar(Subject Activity)")
                        .build());

                // Search is opened only when a connection is reported; offline, the user stays
                // here and sees a dialog instead.
                if (InternetConnection.checkConnection(SubjectActivity.this)) {
                    Intent intent = new Intent(SubjectActivity.this, SearchActivity.class);
                    startActivity(intent);

                } else {
                    showDialog(SubjectActivity.this, "You are offline", "It seems that you are offline");
                }

            }
        });

        // Same routing as the floating button; only the analytics action string differs.
        MostSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Most Search topics")
                        .build());
                if (InternetConnection.checkConnection(SubjectActivity.this)) {
                    Intent intent = new Intent(SubjectActivity.this, SearchActivity.class);
                    startActivity(intent);


                } else {
                    showDialog(SubjectActivity.this, "You are offline", "It seems that you are offline");
                }

            }
        });

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            getSupportActionBar().setSubtitle("Unit List");
        }
        // The up arrow's tap arrives in onOptionsItemSelected, which finishes this activity and
        // returns to the previous screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The unit list is hard-coded. TopicActivity passes the value returned by getID to
        // Integer.parseInt, so that value must stay a numeric string.
        dataModels= new ArrayList<>();

        dataModels.add(new DataModel("578","Oscillators","12","1"));
        dataModels.add(new DataModel("581","Linear and non Linear Opamp Applications","30","2"));
        dataModels.add(new DataModel("597","Operational Amplifiers","21", "3"));
        dataModels.add(new DataModel("604","feedback Amplifiers","31", "4"));
        dataModels.add(new DataModel("610","Power Amplifiers","37", "5"));
        dataModels.add(new DataModel("668","Single And Multistage Amplifiers","16", "6"));
        adapter = new CustomAdapter(dataModels, getApplicationContext());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight into dataModels because the adapter wraps this same
                // list and no header rows are added to the ListView.
                DataModel dataModel= dataModels.get(i);
                String unit_name = dataModel.getUnitName();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction(unit_name + " clicked (Subject Activity)")
                        .build());
                Intent intent = new Intent(SubjectActivity.this, TopicActivity.class);
                // The keys must match what TopicActivity reads; note that "topicid" carries the
                // unit name, not an id.
                intent.putExtra("subid", dataModel.getID());
                intent.putExtra("topicid", dataModel.getUnitName());
                intent.putExtra("unitno",dataModel.getUnitno());
                startActivity(intent);


            }
        });

        topicDataList = new ArrayList<HashMap<String, String>>();
        db = new DataBaseHelper(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, closes the screen before the default handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a one-button alert whose "ok" button only dismisses it; both search entry points use
     * it for the offline notice.
     */
    public void showDialog(Context context, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(message);
        alert.setTitle(title);
        alert.setNeutralButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }
}
