/*
 * Drives the search screen and the rating and feedback flow through real clicks on a Robolectric
 * activity chain built with the AppTest helpers. Each test opens a topic first, then checks the
 * intents the screens start rather than running them.
 */
package com.jalrivo.pro_ae1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jalrivo.pro_ae1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Search, rating and feedback. */
public class SearchAndFeedbackTest extends AppTest {

    /**
     * Search rows are maps, and the key must be spelled exactly as the adapter writes it,
     * "offineTopicName", or get returns null and the assertion fails.
     */
    @SuppressWarnings("unchecked")
    static String found(SearchActivity search, int position) {
        return ((HashMap<String, String>) search.searchList.getItemAtPosition(position)).get("offineTopicName");
    }

    @Test
    public void searchListsTheMostOpenedMatchFirstAndOpensIt() throws Exception {
        // Opening topic 1 of unit index 4 raises its opened count, which puts Class B Push Pull
        // Amplifier ahead of Class A Power Amplifier among the six matches.
        TopicActivity topics = openUnit(4);
        openTopic(topics, 1);
        topics.findViewById(R.id.fab).performClick();
        SearchActivity search = next(topics);
        EditText text = search.findViewById(R.id.search_text);
        text.setText("amplifier");
        assertEquals(6, search.searchList.getCount());
        assertEquals("Class B Push Pull Amplifier", found(search, 0));
        assertEquals("Class A Power Amplifier", found(search, 1));

        // Position 1 is Class A Power Amplifier, so the intent must carry its id "109" and its
        // name under the keys TopicDetail reads.
        search.searchList.performItemClick(null, 1, 1);
        Intent topic = shadowOf(search).getNextStartedActivity();
        assertEquals(TopicDetail.class.getName(), topic.getComponent().getClassName());
        assertEquals("109", topic.getStringExtra("job_id"));
        assertEquals("Class A Power Amplifier", topic.getStringExtra("job_name"));

        // Class A's summary mentions a transistor, yet nothing matches, so summaries are not
        // searched, and the empty view must show.
        text.setText("transistor");
        assertEquals(0, search.searchList.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
    }

    @Test
    public void ratingOpensTheStoreOrFeedbackWhichRefusesAnEmptyText() throws Exception {
        TopicDetail detail = openTopic(openUnit(0), 0);
        detail.rating_layout_btn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are dispatched through a posted message, so the queue is run
        // before the started intent is read.
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.jalrivo.pro_ae1", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.rating_layout_btn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Please help us improve", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        FeedbackActivity feedback = next(detail);

        EditText text = feedback.findViewById(R.id.feedback_text);
        // An empty send must set the field error and start nothing; with text, the mail goes out
        // in a chooser whose inner intent carries body and subject, and the screen finishes.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals("Please write your feedback", text.getError().toString());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        text.setText("More solved problems, please");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent sent = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("More solved problems, please", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Analog Electronics Feedback", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(feedback.isFinishing());
    }
}
