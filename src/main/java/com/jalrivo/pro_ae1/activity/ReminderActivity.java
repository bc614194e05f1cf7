/*
 * Shows each row of the reminders table as a two-line item of topic name and formatted date,
 * reloading in onResume so changes made in SetNotification appear on return. A tap starts
 * SetNotification for the row's topic, and saving there overwrites the stored time. A long press
 * asks for confirmation, then deletes the row, cancels the matching alarm and reloads. The
 * reminders field holds the list behind the current adapter, and both listeners index into it by
 * the tapped position.
 */
package com.jalrivo.pro_ae1.activity;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the saved reminders. A tap changes the reminder's time; a long press deletes it and its alarm.
 */
public class ReminderActivity extends AppCompatActivity {

    DataBaseHelper db;
    ListView reminderList;
    /**
     * Each map carries topic_id, topic_name, time and date as strings, because DataBaseHelper.rows
     * reads every column as text.
     */
    ArrayList<HashMap<String, String>> reminders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        db = new DataBaseHelper(this);
        reminderList = findViewById(R.id.reminder_list);
        // The ListView shows this view in place of the list whenever the adapter has no rows.
        reminderList.setEmptyView(findViewById(R.id.reminder_empty));

        reminderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent alarm = new Intent(ReminderActivity.this, SetNotification.class);
                // Values come back as strings, so the id is parsed back into the int that
                // SetNotification reads with getIntExtra.
                alarm.putExtra("topic_id", Integer.parseInt(reminders.get(i).get("topic_id")));
                alarm.putExtra("topic_name", reminders.get(i).get("topic_name"));
                startActivity(alarm);
            }
        });
        reminderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Read into final locals now because the dialog's button runs later, and by then
                // reminders may have been reloaded.
                final int topicId = Integer.parseInt(reminders.get(i).get("topic_id"));
                final String topicName = reminders.get(i).get("topic_name");
                new AlertDialog.Builder(ReminderActivity.this)
                        .setTitle("Delete reminder")
                        .setMessage("Delete the reminder for " + topicName + "?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                db.deleteReminder(topicId);
                                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                // A PendingIntent built with the same topic id and receiver
                                // matches the one the alarm was set with, because extras play no
                                // part in the match. So cancel removes only this topic's alarm.
                                alarmManager.cancel(SetNotification.alarmIntent(ReminderActivity.this, topicId, topicName));
                                showReminders();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
                // Returning true consumes the long press, so the tap listener doesn't also fire.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first display, since onResume
        // always follows onCreate.
        showReminders();
    }

    void showReminders() {
        reminders = db.getReminders();
        reminderList.setAdapter(new SimpleAdapter(this, reminders, android.R.layout.simple_list_item_2,
                new String[]{"topic_name", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
