/*
 * Walks the unit list and a unit's topic list, then the buttons of a topic's detail screen:
 * favourite, share and back, plus the search entry and the offline dialogs. Rows are read as laid
 * out with getChildAt. Saved state is checked through DataBaseHelper and by reopening the screen
 * from its own intent.
 */
package com.jalrivo.pro_ae1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;
import com.jalrivo.pro_ae1.model.DataModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The unit and topic lists with their offline branches, favourite, share and back. */
public class UnitAndTopicListTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the favourite button's background was inflated from, so it can be
     * compared with R.drawable.heart or favorite_fill.
     */
    static int heart(TopicDetail detail) {
        return shadowOf(detail.favourite_btn.getBackground()).getCreatedFromResId();
    }

    static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void theAppStartsOnTheSixUnits() throws Exception {
        SubjectActivity units = (SubjectActivity) start();
        assertEquals("Analog Electronics", units.getSupportActionBar().getTitle());
        assertEquals("Unit List", units.getSupportActionBar().getSubtitle());
        assertEquals(6, units.listView.getCount());
        // List positions are zero-based while the shown unit number is one-based, so position 4
        // holds Power Amplifiers and shows "5".
        assertEquals("Power Amplifiers", ((DataModel) units.listView.getItemAtPosition(4)).getUnitName());
        assertEquals("5", text(units.listView.getChildAt(4), R.id.unit_no));
    }

    @Test
    public void aUnitListsItsTopicsInAlternatingColours() throws Exception {
        TopicActivity topics = openUnit(4);
        // openUnit(4) gives the title "Unit : 5" for the same reason, with the unit name as
        // subtitle.
        assertEquals("Unit : 5", topics.getSupportActionBar().getTitle());
        assertEquals("Power Amplifiers", topics.getSupportActionBar().getSubtitle());
        assertEquals(2, topics.topicList.getCount());
        View first = topics.topicList.getChildAt(0), second = topics.topicList.getChildAt(1);
        assertEquals("Class A Power Amplifier", text(first, R.id.topic_list_item));
        // The summary is cut short and followed by "...Read More", with any spaces around it
        // allowed by the pattern.
        assertTrue(text(first, R.id.topic_views).matches("A transistor .* efficiency\\. *\\.\\.\\.Read More *"));
        // Row 0 takes the topic background colour and row 1 white, so the colour alternates by row
        // position.
        assertEquals(topics.getColor(R.color.topic_background), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(topics.getColor(R.color.white), ((ColorDrawable) second.getBackground()).getColor());
    }

    @Test
    public void theHeartMarksAndUnmarksAFavourite() throws Exception {
        TopicDetail detail = openTopic(openUnit(0), 0);
        DataBaseHelper db = new DataBaseHelper(detail);
        assertEquals(R.drawable.heart, heart(detail));
        detail.favourite_layout_btn.performClick();
        // The topic opened here is checked as id 101. Reopening from the same intent shows the
        // heart is read back from the database, not kept only in the view.
        assertTrue(db.selectFav(101));
        assertEquals(R.drawable.favorite_fill, heart(detail));
        assertEquals(R.drawable.favorite_fill, heart((TopicDetail) open(detail.getIntent())));
        detail.favourite_layout_btn.performClick();
        assertFalse(db.selectFav(101));
        assertEquals(R.drawable.heart, heart(detail));
        assertEquals(R.drawable.heart, heart((TopicDetail) open(detail.getIntent())));
    }

    @Test
    public void shareOffersTheTopicAndTheStoreLink() throws Exception {
        TopicDetail detail = openTopic(openUnit(0), 0);
        detail.share_layout_btn.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the topic name, " read at... Analog Electronics", a newline, a space
        // and the store link, wrapped in a chooser.
        assertEquals("RC Phase Shift Oscillator read at... Analog Electronics\n https://play.google.com/store/apps/details?id=com.jalrivo.pro_ae1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeAndBackCloseTheScreen() throws Exception {
        TopicActivity topics = openUnit(0);
        shadowOf(topics).clickMenuItem(android.R.id.home);
        assertTrue(topics.isFinishing());
        TopicDetail detail = openTopic(openUnit(0), 0);
        detail.back_layout_btn.performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void searchOpensOnlyOnline() throws Exception {
        SubjectActivity units = (SubjectActivity) start();
        // Online, tapping MostSearch starts SearchActivity. Offline, the fab starts nothing and
        // shows the "You are offline" dialog instead.
        units.MostSearch.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(units).getNextStartedActivity().getComponent().getClassName());
        offline();
        units.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(units).getNextStartedActivity());
        assertEquals("You are offline", dialogTitle());
    }

    @Test
    public void aTopicTappedOfflineWithoutItsPdfSaysToDownloadIt() throws Exception {
        TopicActivity topics = openUnit(0);
        offline();
        // Without a saved PDF, an offline tap only shows a dialog, unlike the saved-file case in
        // TopicContentTest, which opens PdfViewer.
        topics.topicList.getChildAt(0).performClick();
        assertNull(shadowOf(topics).getNextStartedActivity());
        assertEquals("You are currently offline", dialogTitle());
    }
}
