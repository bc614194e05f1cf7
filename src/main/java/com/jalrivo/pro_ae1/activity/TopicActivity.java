/*
 * Lists the topics of one unit from the local database and lets the user open a topic, read it
 * offline, or set a reminder. onCreate reads the unit id, name and number sent by SubjectActivity.
 * When the topic table has rows, it loads the matching ones through getAllOffTopics and binds them
 * to the inner TopicAdapter. Each row is a map read by the keys "offineTopicId", "offineTopicName"
 * and "description". Tapping a row online records history and opens TopicDetail; offline it opens
 * PdfViewer if a PDF named after the topic exists, else a dialog. The reminder button checks
 * selectAlarmCheck and then opens SetNotification or ReminderActivity.
 */
package com.jalrivo.pro_ae1.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;
import com.jalrivo.pro_ae1.services.MyApplication;
import com.jalrivo.pro_ae1.utilities.InternetConnection;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TopicActivity extends AppCompatActivity {

    /**
     * Used for the topic count and the topic query; row taps write history through
     * topic_history_db instead.
     */
    private DataBaseHelper db;
    TopicAdapter topicAdapter;
    TextView unitHeading;
    String unitName;
    String unit_id;
    String UnitNo;
    ListView topicList;

    Tracker mTracker;
    private DataBaseHelper topic_history_db;
    /**
     * Replaced by an empty list in onCreate, so the adapter still gets a list when the query
     * throws.
     */
    ArrayList<HashMap<String, String>> topicDataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        db = new DataBaseHelper(this);
        topicList = findViewById(R.id.notes_list);

        Intent i = getIntent();
        // Receiving the Data
        unit_id = i.getStringExtra("subid");
        // "subid" carries the unit id and "topicid" the unit name, matching what SubjectActivity
        // puts.
        unitName= i.getStringExtra("topicid");
        UnitNo = i.getStringExtra("unitno");


        topic_history_db = new DataBaseHelper(this);
        FloatingActionButton fab = findViewById(R.id.fab);
        mTracker = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        String subject = getResources().getString(R.string.app_name);
        mTracker.setScreenName(subject + ": Topic Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        topicDataList = new ArrayList<HashMap<String, String>>();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Unit : " + (UnitNo));
            getSupportActionBar().setSubtitle(unitName);}
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // TopicCount covers the whole table, not this unit. When it is zero, no adapter is
            // set, and a toast appears only if the device is also offline.
            if (db.TopicCount()>0) {

                try {
                    // unit_id must be a numeric string; a missing or non-numeric "subid" makes
                    // parseInt throw NumberFormatException, which this catch does not handle.
                    topicDataList = db.getAllOffTopics(TopicActivity.this, Integer.parseInt(unit_id));
                } catch (CursorIndexOutOfBoundsException e) {
                    // The cursor exception is only logged; topicDataList keeps the empty list set
                    // above, so the list shows zero rows.
                    e.printStackTrace();
                }

                topicList.setVisibility(View.VISIBLE);
                topicAdapter = new TopicAdapter(TopicActivity.this, topicDataList);
                topicList.setAdapter(topicAdapter);
                topicAdapter.notifyDataSetChanged();
        }
        else if
    (!InternetConnection.checkConnection(TopicActivity.this)) {
        Toast.makeText(TopicActivity.this, "Please connect internet to load chapters first time", Toast.LENGTH_SHORT).show();

    }

    // Same offline-gated search entry as in SubjectActivity.
    fab.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("search Bar(Topic Activity)")
                    .build());
            if (InternetConnection.checkConnection(TopicActivity.this)) {
                Intent intent = new Intent(TopicActivity.this, SearchActivity.class);
                startActivity(intent);
            } else {
                showDialog(TopicActivity.this, "You are offline", "It seems that you are offline");
            }

        }
    });
}

    /**
     * One-button alert whose "ok" only dismisses it; used for both offline messages on this
     * screen.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the list of topic maps; it reads each field by key and wires the row's reminder
     * and open actions by position.
     */
    public class TopicAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;
        private ArrayList<HashMap<String, String>> topicData;
        HashMap<String, String> topicListMap ;

        public TopicAdapter(Activity activity, ArrayList<HashMap<String, String>> d) {
            topicData = d;
            inflater = (LayoutInflater) TopicActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {
            return topicData.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row map; getView reads row data from topicData
            // directly.
            return i;
        }
        class UserHolder {

            TextView headingText,views;
            TextView reminder;

            CardView topicLayout;

        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        /**
         * Marked as needing API level 23 (M) or higher.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled row view is reused; a new one is inflated only when none is passed in.
            if (view == null) {

                LayoutInflater vi = (LayoutInflater) TopicActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

                view = vi.inflate(R.layout.topic_list_row_item, null);
            }
            // A fresh holder is filled on every call, for both new and recycled views, by looking
            // up the four child views again.
            final UserHolder holder = new UserHolder();

            holder.headingText = view.findViewById(R.id.topic_list_item);
            holder.views=view.findViewById(R.id.topic_views);
            holder.reminder = view.findViewById(R.id.reminder_btn);
            holder.topicLayout = view.findViewById(R.id.topic_list_layout);


            // Overwritten with whichever row was bound last, so the click handlers below read
            // topicData by the captured position instead.
            topicListMap = topicData.get(position);
            holder.headingText.setText(topicData.get(position).get("offineTopicName"));
            holder.views.setText(topicData.get(position).get("description"));
            // Adds a bold coloured "...Read More" suffix after the description text.
            holder.views.append(Html.
                    fromHtml("<b><medium><font color=\"#00007f\">   ...Read More </font></medium></b>"));

            holder.reminder.setOnClickListener(new View.OnClickListener() {
                // Filled at click time from the row at the captured position; the initial values
                // are never read before that.
                int associated_topicId = -1;
                String associated_topic_name = null;
                public void onClick(View v) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Alarm Clicked (Topic Activity)")
                            .build());
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(TopicActivity.this);

                    // "offineTopicId" must hold a numeric string, or parseInt throws.
                    associated_topicId = Integer.parseInt(topicData.get(position).get("offineTopicId"));
                    associated_topic_name = (topicData.get(position).get("offineTopicName"));
                    Log.i("Edit Button Clicked", "**********");

                    // A false result means no alarm exists for this topic yet, so the user goes to
                    // SetNotification with the topic id and name. Otherwise a toast explains and
                    // ReminderActivity opens.
                    if (!dataBaseHelper.selectAlarmCheck(associated_topicId)) {
                        Intent alarm = new Intent(TopicActivity.this, SetNotification.class);
                        alarm.putExtra("topic_id", associated_topicId);
                        alarm.putExtra("topic_name", associated_topic_name);
                        startActivity(alarm);
                        notifyDataSetChanged();


                    } else {
                        Toast.makeText(TopicActivity.this, "Alarm is already set for " + associated_topic_name + " for edit or delete go to Reminders", Toast.LENGTH_SHORT).show();
                        Intent alarm = new Intent(TopicActivity.this, ReminderActivity.class);
                        startActivity(alarm);

                    }


                }
            });
            // Alternating rows: even positions (0, 2, 4) get topic_background and odd ones white.
            // Both branches set a colour because a recycled view keeps its previous one.
            if ((position%2)==0) {
                holder.topicLayout.setBackgroundColor(ContextCompat.getColor(TopicActivity.this, R.color.topic_background));
            }
            else{
                holder.topicLayout.setBackgroundColor(ContextCompat.getColor(TopicActivity.this, R.color.white));
            }


            holder.topicLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String topicId= topicData.get(position).get("offineTopicId");
                    String title= topicData.get(position).get("offineTopicName");

                    if (InternetConnection.checkConnection(TopicActivity.this)) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction(title + "Clicked(Topic Activity)")
                                .build());
                        // The local copy is the file named after the topic in the app's internal
                        // files directory, e.g. a topic titled "Feedback" is checked as
                        // Feedback.pdf. TopicDetail gets that result as "status".
                        boolean status=new File(getApplicationContext().getFilesDir(), title+".pdf").exists();
                        Intent intent = new Intent(TopicActivity.this, TopicDetail.class);
                        intent.putExtra("job_id", topicId);
                        intent.putExtra("job_name", title);
                        intent.putExtra("status", status);
                        int id = Integer.parseInt(topicId);
                        // History is written only on online opens, before TopicDetail starts;
                        // offline PDF reads are not recorded.
                        topic_history_db.insertHistory(title,id);
                        startActivity(intent);

                    }else {
                        // Offline, the same file name is checked, and PdfViewer receives only the
                        // title as "pdf_name".
                        if((new File(getApplicationContext().getFilesDir(), title+".pdf").exists())) {
                            Intent intent = new Intent(TopicActivity.this, PdfViewer.class);
                            intent.putExtra("pdf_name", title);
                            startActivity(intent);
                        }
                        else {

                            // No network and no local PDF: the user is told to download the topic
                            // when back online.
                            showDialog(TopicActivity.this, "You are currently offline", "Download the topic when you connect to the internet for offline reading");

                        }

                    }

                }
            });
            return view;
        }
    }
}
