/*
 * Checks what a topic's detail screen loads over the network: its HTML content, the video
 * thumbnail and player, and the PDF saved for offline reading. It also covers the offline branch
 * that opens an already saved PDF. Network results arrive asynchronously, so assertions on them
 * first poll with await.
 */
package com.jalrivo.pro_ae1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A topic's content, video and PDF, online and offline, against the stand-in server (stubs/server.py). */
public class TopicContentTest extends AppTest {

    @Test
    public void aTopicOpenedOnlineShowsItsContentAndPlaysItsVideo() throws Exception {
        final TopicDetail detail = openTopic(openUnit(0), 0);
        // Opening the detail screen records the visit, so the topic's opened field reads "1" after
        // this first open.
        assertEquals("1", new DataBaseHelper(detail).searchTopics("RC Phase").get(0).get("opened"));
        await(() -> shadowOf(detail.webview).getLastLoadData() != null);
        assertTrue(shadowOf(detail.webview).getLastLoadData().data.contains("three RC sections"));
        assertEquals("Topic : RC Phase Shift Oscillator", detail.heading.getText().toString());
        // Awaiting both conditions keeps the check from passing on the visible layout alone before
        // the thumbnail drawable is set.
        await(() -> detail.VideoLayout.getVisibility() == View.VISIBLE && detail.videoImg.getDrawable() != null);
        assertEquals("RC Phase Shift Oscillator explained", detail.VideoTitle.getText().toString());
        detail.VideoLayout.performClick();
        TopicDetailVideo video = next(detail);
        WebView player = video.findViewById(R.id.video_player);
        assertEquals("https://www.youtube.com/embed/osc00000001", shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void theOfflineButtonSavesTheTopicsPdf() throws Exception {
        final TopicDetail detail = openTopic(openUnit(0), 1);
        detail.offline_layout_btn.performClick();
        await(() -> detail.offline_layout_btn.getVisibility() == View.GONE);
        // The PDF is stored in the app's files directory under the topic name plus ".pdf".
        // ISO-8859-1 maps each byte to one char, so binary bytes cannot break the text checks.
        File pdf = new File(detail.getFilesDir(), "Wien Bridge Oscillator.pdf");
        String saved = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved.startsWith("%PDF-") && saved.contains("(Wien Bridge Oscillator) Tj"));
        assertEquals("File is saved for offline reading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownTopicsDownloadReportsTheError() throws Exception {
        // The server answers 404 for id 999. The toast reports that code, and the offline button
        // must stay visible after the failure.
        Intent intent = new Intent(context(), TopicDetail.class).putExtra("job_id", "999").putExtra("job_name", "Unknown");
        final TopicDetail detail = (TopicDetail) open(intent);
        detail.offline_layout_btn.performClick();
        await(() -> "Can't Download file due to Error : 404".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.offline_layout_btn.getVisibility());
    }

    @Test
    public void aSavedTopicOpensOfflineInThePdfViewer() throws Exception {
        TopicActivity topics = openUnit(0);
        // A file with the topic's name in the files directory makes the offline tap open
        // PdfViewer, passing the name without ".pdf". The viewer is only started, never rendered,
        // so a bare header is enough.
        Files.write(new File(topics.getFilesDir(), "RC Phase Shift Oscillator.pdf").toPath(), "%PDF-1.4".getBytes());
        offline();
        topics.topicList.getChildAt(0).performClick();
        Intent viewer = shadowOf(topics).getNextStartedActivity();
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("RC Phase Shift Oscillator", viewer.getStringExtra("pdf_name"));
    }
}
