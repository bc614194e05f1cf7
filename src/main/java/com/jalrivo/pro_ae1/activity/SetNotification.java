/*
 * Reads a topic's id and name from the starting intent. On save it combines the date and time
 * pickers into one local time, stores that as the topic's reminder and schedules a wake-up alarm
 * for that moment. The alarm's PendingIntent comes from alarmIntent, which ReminderActivity also
 * calls when cancelling, so both sides build the same intent.
 */
package com.jalrivo.pro_ae1.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;
import com.jalrivo.pro_ae1.services.ReminderReceiver;

import java.util.Calendar;

/**
 * Saves a reminder for a topic at the date and time picked, replacing an earlier one, and sets
 * the alarm that posts its notification.
 */
public class SetNotification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notification);
        // Defaults to -1 when the extra is missing; the value keys both the reminder row and the
        // alarm.
        final int topicId = getIntent().getIntExtra("topic_id", -1);
        final String topicName = getIntent().getStringExtra("topic_name");
        ((TextView) findViewById(R.id.notify_topic)).setText(topicName);
        final DatePicker date = findViewById(R.id.notify_date);
        final TimePicker time = findViewById(R.id.notify_time);

        findViewById(R.id.notify_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so they pass through unchanged.
                // Picking 15 January 2027 at 09:30 gives year 2027, month 0, day 15, hour 9 and
                // minute 30.
                calendar.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute(), 0);
                // The six-field set leaves the current milliseconds in place, so clearing them
                // puts the stored and scheduled time exactly on the minute.
                calendar.set(Calendar.MILLISECOND, 0);
                new DataBaseHelper(SetNotification.this).saveReminder(topicId, topicName, calendar.getTimeInMillis());
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // alarmIntent yields the same PendingIntent for the same topic id, so set replaces
                // any earlier alarm for the topic rather than adding a second. A time already in
                // the past fires straight away.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent(SetNotification.this, topicId, topicName));
                Toast.makeText(SetNotification.this, "Reminder set for " + topicName, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /** The alarm of a topic's reminder, keyed by the topic id. */
    static PendingIntent alarmIntent(Context context, int topicId, String topicName) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        // Using the topic id as the request code gives each topic its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts the latest extras into an existing one.
        return PendingIntent.getBroadcast(context, topicId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
