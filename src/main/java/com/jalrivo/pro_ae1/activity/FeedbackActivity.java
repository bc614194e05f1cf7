/*
 * Collects feedback text and, when the send button is pressed, hands it to whichever app the user
 * picks from a share chooser, then closes. The text goes to the other app as plain text. Its
 * subject is the app's name plus " Feedback".
 */
package com.jalrivo.pro_ae1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.jalrivo.pro_ae1.R;

/**
 * Takes the user's feedback and hands it to a mail or messaging app; an empty text is refused.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText feedback = findViewById(R.id.feedback_text);

        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means text made only of spaces or newlines counts as empty and is
                // refused like a blank field.
                String text = feedback.getText().toString().trim();
                if (text.isEmpty()) {
                    feedback.setError("Please write your feedback");
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Feedback");
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, "Send feedback :"));
                // Finishing right after starting the chooser means Back from the chosen app leads
                // to the screen below, not to this filled-in form.
                finish();
            }
        });
    }
}
