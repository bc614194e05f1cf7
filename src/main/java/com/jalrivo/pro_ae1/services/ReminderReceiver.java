/*
 * Handles the broadcast delivered by an alarm built in SetNotification.alarmIntent. It reads the
 * topic id and name from the extras and makes sure the notification channel exists. It then posts
 * a notification whose tap starts TopicDetail for that topic and which is removed once tapped.
 */
package com.jalrivo.pro_ae1.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.activity.TopicDetail;

/**
 * Receives a reminder's alarm and posts a notification naming the topic; tapping it opens the topic.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int topicId = intent.getIntExtra("topic_id", -1);
        String topicName = intent.getStringExtra("topic_name");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification must name an existing channel. Creating one again with
            // the same id doesn't add a second channel, so this can run on every broadcast.
            manager.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent topic = new Intent(context, TopicDetail.class);
        // Sent as a string, the same form SearchActivity uses for job_id.
        topic.putExtra("job_id", String.valueOf(topicId));
        topic.putExtra("job_name", topicName);
        // Using the topic id as the notification id means a later reminder for the same topic
        // replaces its earlier notification. As the content intent's request code, it also gives
        // each topic its own tap action.
        manager.notify(topicId, new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Time to read " + topicName)
                .setContentIntent(PendingIntent.getActivity(context, topicId, topic, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build());
    }
}
