/*
 * Drives the reminder flow through the real screens under Robolectric. It opens the first unit's
 * topics, taps the first topic's reminder button, saves a time in SetNotification and follows each
 * started activity with next. The test expects that topic to have id 101 and the name "RC Phase
 * Shift Oscillator". Robolectric shadows are used to check alarms and notifications, while save
 * and row let the tests work in picker values and displayed text.
 */
package com.jalrivo.pro_ae1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

/** A topic's reminder is set, fires, is listed, changed and deleted. */
public class ReminderTest extends AppTest {

    /**
     * The shadow records each alarm set or cancelled, so tests can read what is scheduled and fire
     * it.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** Picks the date and time on the screen and saves; returns the time picked. */
    static long save(SetNotification screen, int year, int month, int day, int hour, int minute) {
        ((DatePicker) screen.findViewById(R.id.notify_date)).updateDate(year, month, day);
        TimePicker time = screen.findViewById(R.id.notify_time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        screen.findViewById(R.id.notify_save).performClick();
        // Saving finishes the screen, so this confirms the click went through the save path.
        assertTrue(screen.isFinishing());
        // Built in the same local zone with zero seconds, as SetNotification does, so it equals
        // the alarm's trigger time; month 0 is January.
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    static String row(ReminderActivity list, int position) {
        // Builds the row straight from the adapter, so the check doesn't depend on the list having
        // been laid out.
        View row = list.reminderList.getAdapter().getView(position, null, list.reminderList);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void aSavedReminderIsScheduledAndNotifies() throws Exception {
        TopicActivity topics = openUnit(0);
        topics.topicList.getChildAt(0).findViewById(R.id.reminder_btn).performClick();
        // This picks 15 January 2027 at 09:30 local time.
        long time = save(next(topics), 2027, 0, 15, 9, 30);
        assertTrue(new DataBaseHelper(topics).selectAlarmCheck(101));
        // peekNextScheduledAlarm returns the soonest alarm the shadow holds.
        assertEquals(time, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // fireAlarm sends the broadcast; idling the main looper lets ReminderReceiver run before
        // the notification is looked up.
        idle();
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under the topic id, so 101 finds the notification.
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("Time to read RC Phase Shift Oscillator", shadowOf(notification).getContentText());
        assertEquals("101", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("job_id"));
    }

    @Test
    public void aSetReminderIsListedChangedAndDeleted() throws Exception {
        TopicActivity topics = openUnit(0);
        View reminder = topics.topicList.getChildAt(0).findViewById(R.id.reminder_btn);
        reminder.performClick();
        save(next(topics), 2027, 0, 15, 9, 30);
        reminder.performClick();
        // With a reminder already saved, the reminder button is expected to show this toast and
        // open ReminderActivity instead of SetNotification.
        assertEquals("Alarm is already set for RC Phase Shift Oscillator for edit or delete go to Reminders", ShadowToast.getTextOfLatestToast());
        ReminderActivity list = next(topics);
        assertEquals(1, list.reminderList.getCount());
        assertEquals("RC Phase Shift Oscillator 15-01-2027 09:30", row(list, 0));

        list.reminderList.performItemClick(null, 0, 0);
        // Month 1 is February, so the new time is 20 February 2027 at 18:05.
        long later = save(next(list), 2027, 1, 20, 18, 5);
        // Still one alarm: the same topic id gives the same PendingIntent, so the new time
        // replaced the first alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(later, alarms().peekNextScheduledAlarm().getTriggerAtMs());
        // A fresh list screen is opened through the reminder button to read the row as it is now
        // stored.
        reminder.performClick();
        list = next(topics);
        assertEquals("RC Phase Shift Oscillator 20-02-2027 18:05", row(list, 0));

        // The long-press listener is called directly instead of simulating the gesture.
        list.reminderList.getOnItemLongClickListener().onItemLongClick(list.reminderList, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new DataBaseHelper(topics).selectAlarmCheck(101));
        assertNull(alarms().peekNextScheduledAlarm());
        // After the delete the list reloads with no rows, so the empty view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.reminder_empty).getVisibility());
    }
}
