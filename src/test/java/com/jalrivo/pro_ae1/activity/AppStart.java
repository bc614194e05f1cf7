/*
 * A Robolectric test that starts the launcher activity through AppTest and prints its action bar
 * title and subtitle. It then prints each unit row the subject list has laid out and the text of
 * most_search.
 */
package com.jalrivo.pro_ae1.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** The README's start command: opens the app in Robolectric and prints its first screen. */
public class AppStart extends AppTest {

    @Test
    public void printFirstScreen() throws Exception {
        Activity screen = start();
        android.support.v7.app.ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
        System.out.println(bar.getTitle() + " - " + bar.getSubtitle());
        ListView list = screen.findViewById(com.jalrivo.pro_ae1.R.id.subject_list);
        // getChildCount counts only the rows the ListView has laid out, so units past the first
        // screen aren't printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(com.jalrivo.pro_ae1.R.id.unit_no);
            TextView name = list.getChildAt(i).findViewById(com.jalrivo.pro_ae1.R.id.unit_name);
            System.out.println("  " + no.getText() + ". " + name.getText());
        }
        System.out.println(((TextView) screen.findViewById(com.jalrivo.pro_ae1.R.id.most_search)).getText());
    }
}
