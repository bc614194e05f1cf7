package com.jalrivo.pro_ae1.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the app as a person would and follows the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's launcher activity. */
    static Activity start() throws Exception {
        return open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        return (T) open(shadowOf(from).getNextStartedActivity());
    }

    /** The unit list's unit at the position, opened as a tap does. */
    static TopicActivity openUnit(int position) throws Exception {
        SubjectActivity units = (SubjectActivity) start();
        units.listView.performItemClick(null, position, position);
        return next(units);
    }

    /** The topic list's topic at the position, opened as a tap does. */
    static TopicDetail openTopic(TopicActivity topics, int position) throws Exception {
        topics.topicList.getChildAt(position).performClick();
        return next(topics);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            SystemClock.sleep(20);
        }
    }
}
