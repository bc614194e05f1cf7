/*
 * Shows one topic's content and lets the user act on it. If the device is online, the topic's HTML
 * comes from a POST to the content service. A successful reply loads that HTML into the WebView
 * and then runs a YouTube Data API search for a related video, whose title and thumbnail are shown
 * and which opens TopicDetailVideo when tapped. If the device is offline, the screen opens
 * PdfViewer on a PDF saved earlier. The bottom buttons handle favourites (database plus
 * AppDefaults), sharing, rating and saving the PDF through DownloadPdf. Callbacks pass results
 * through fields: desc, topic_name, videoId, title, ImgUrl and response.
 */
package com.jalrivo.pro_ae1.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.db.DataBaseHelper;
import com.jalrivo.pro_ae1.services.MyApplication;
import com.jalrivo.pro_ae1.utilities.AppDefaults;
import com.jalrivo.pro_ae1.utilities.CommonUtilities;
import com.jalrivo.pro_ae1.utilities.InternetConnection;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetail extends AppCompatActivity {

    Handler mHandler;
    ProgressBar progressBar;
    WebView webview;
    /**
     * Outcome of the last PDF download: "success", a status message or an exception message.
     * downloadFile writes it and DownloadPdf.onPostExecute reads it.
     */
    String response;

    // Tracker
    Tracker mTracker;

    /**
     * Topic id as a string from the "job_id" extra; sent as topicId and parsed as an int for
     * favourites.
     */
    String topic_id;
    String topic_name;
    /**
     * Holds the HTML from the content reply until it is loaded, and is then overwritten by
     * videoRequest with the search item's "kind".
     */
    String desc;

    InputStreamVolleyRequest request;
    TextView heading;
    DataBaseHelper db;
    Button favourite_btn;

    TextView VideoTitle;

    /**
     * Shared queue for the YouTube search, created once in onCreate, unlike sendRequest, which
     * builds a new queue on each call.
     */
    RequestQueue videoRequestQueue;

    ImageView videoImg;
    RelativeLayout VideoLayout;

    /**
     * True when the caller passes the "status" extra as true; it only hides the offline download
     * button.
     */
    Boolean Offline_Status;


    LinearLayout back_layout_btn, favourite_layout_btn, share_layout_btn, rating_layout_btn, offline_layout_btn;

    int count;

    String videoId;
    String title;
    /**
     * Name used for the saved PDF file, the YouTube query and the extra passed to the video
     * screen.
     */
    String pdfFileName;

    /**
     * Default thumbnail URL of the first search result, read by the thumbnail thread in
     * videoRequest.
     */
    String ImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": " + "Topic Detail Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        // The extras are read under the keys "job_id", "job_name" and "status"; a missing "status"
        // counts as false.
        topic_id = intent.getStringExtra("job_id");
        topic_name = intent.getStringExtra("job_name");
        Offline_Status = intent.getBooleanExtra("status", false);


        webview = findViewById(R.id.webview);
        db = new DataBaseHelper(this);



        heading = findViewById(R.id.detail_heading);
        favourite_btn = findViewById(R.id.fav_btn);

        favourite_layout_btn = findViewById(R.id.fav_layout_btn);
        share_layout_btn = findViewById(R.id.share_layout_btn);
        back_layout_btn = findViewById(R.id.back_layout_btn);
        rating_layout_btn = findViewById(R.id.rating_layout_btn);
        offline_layout_btn = findViewById(R.id.offline_layout_btn);

        VideoTitle = findViewById(R.id.video_title);
        videoImg = findViewById(R.id.yt);
        VideoLayout = findViewById(R.id.videoLayout);

        // Captured before the content reply can replace topic_name, so file names and the video
        // search keep the name the caller passed in.
        pdfFileName = topic_name;
        // Same path downloadFile writes to: for topic "Optics" it checks filesDir/Optics.pdf.
        Boolean isPdfDownloaded = (new File(getApplicationContext().getFilesDir(), topic_name + ".pdf").exists());

        videoRequestQueue = Volley.newRequestQueue(this);


        // A connection wins over a saved PDF; the PDF viewer opens only when there is no
        // connection and the file exists, and the dialog shows only when both are missing.
        if (InternetConnection.checkConnection(TopicDetail.this)) {

            Thread obj = new Thread(new Runnable() {
                public void run() {
                    sendRequest();
                }
            });
            obj.start();
        } else if (isPdfDownloaded) {
            // The rest of onCreate still runs after this, so this screen stays under the viewer on
            // the back stack.
            Intent i = new Intent(this, PdfViewer.class);
            i.putExtra("pdf_name", topic_name);
            Toast.makeText(getApplicationContext(), topic_name, Toast.LENGTH_LONG).show();
            startActivity(i);
        } else{
            showDialog(TopicDetail.this, "you are currently offline", "Download the topic when you connect to the internet for offline reading");
        }
        heading.setText("Topic : " + topic_name);
        // Topics opened with the offline status set already have a saved copy, so the download
        // button is hidden.
        if (Offline_Status) {
            offline_layout_btn.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.video_progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The bar stays visible until the content reply hides it; an error reply leaves it
        // showing.
        progressBar.setProgress(4);

        // The heart is filled only when the value AppDefaults holds for this topic name equals the
        // topic id; after removal -1 is stored, so it no longer matches.
        if (topic_id!= null) {

            int favoriteId = AppDefaults.getFavTopic(TopicDetail.this, topic_name);
            if ( favoriteId == Integer.parseInt(topic_id))
                favourite_btn.setBackgroundResource(R.drawable.favorite_fill);
            else favourite_btn.setBackgroundResource(R.drawable.heart);
        }
        back_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        share_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction(" Share click (Topic Detail)")
                        .build());

                // The shared text is the topic name, the app name and a store link built from the
                // package name.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                String ShareSub = topic_name+" read at... "+getResources().getString(R.string.app_name)+"\n https://play.google.com/store/apps/details?id=" +getPackageName();
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share with your friends");
                share.putExtra(android.content.Intent.EXTRA_TEXT, ShareSub);
                startActivity(Intent.createChooser(share, "Share :"));
            }
        });


        favourite_layout_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction(" Favourite click (Topic Detail)")
                        .build());

                Log.i("Edit Button Clicked", "**********");
                // These defaults stay in place if the try block fails before assigning them.
                int associated_topicId = -1;
                String associated_topic_name = null;
                String associated_topic_content = null;

                try {

                    // A null topic_id becomes -1 here instead of failing the parse.
                    associated_topicId = topic_id != null ? Integer.parseInt(topic_id) : -1;
                    associated_topic_name = topic_name;
                    // The stored content is the topic id string, not the HTML.
                    associated_topic_content = topic_id;
                    // selectFav decides the toggle: an absent id is inserted and the heart filled,
                    // and a present id is deleted.
                    if (!db.selectFav(associated_topicId)) {
                        db.insertFav(associated_topic_name, associated_topicId, associated_topic_content);
                        Toast.makeText(TopicDetail.this, associated_topic_name + " is marked as Favourite", Toast.LENGTH_SHORT).show();
                        AppDefaults.saveFavTopic(TopicDetail.this, associated_topic_name, associated_topicId);
                        TopicDetail.this.favourite_btn.setBackgroundResource(R.drawable.favorite_fill);

                    } else {

                        // deletefav returning -1 is treated as failure; then the AppDefaults entry
                        // and the icon stay unchanged.
                        int value = db.deletefav(associated_topic_name, associated_topicId);
                        if (value == -1) {
                            Toast.makeText(TopicDetail.this, "Unable to remove from favourite list", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(TopicDetail.this, associated_topic_name + " removed from favourites", Toast.LENGTH_SHORT).show();
                            // Storing -1 makes the check in onCreate show the empty heart next
                            // time.
                            AppDefaults.saveFavTopic(TopicDetail.this, associated_topic_name, -1);
                            TopicDetail.this.favourite_btn.setBackgroundResource(R.drawable.heart);
                        }

                    }

                } catch (NullPointerException npe) {
                    Toast.makeText(TopicDetail.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rating_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction(" Rate us click (Topic Detail)")
                        .build());

                // Yes opens the store page for this package. No opens a second dialog whose OK
                // goes to FeedbackActivity and whose Later just dismisses.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TopicDetail.this);
                alertDialog.setTitle("Are you happy with the application");
                alertDialog.setMessage("Please Rate us, it will take less then a minute");
                alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(i);
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction(" No (Topic Detail)")
                                .build());

                        // This inner dialog uses the framework AlertDialog, while the outer one
                        // uses the support library class.
                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(TopicDetail.this).create();
                        alertDialog.setTitle("Please help us improve");
                        alertDialog.setMessage("write to us...");
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Action")
                                        .setAction(" Ok click (Topic Detail)")
                                        .build());

                                Intent i = new Intent(TopicDetail.this, FeedbackActivity.class);
                                startActivity(i);
                            }
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Action")
                                        .setAction(" Later click (Topic Detail)")
                                        .build());

                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    }
                });

                final AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });
        offline_layout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts only when a connection exists; otherwise an explanatory
                // dialog shows instead.
                if (InternetConnection.checkConnection(TopicDetail.this)) {
                    (new DownloadPdf()).execute();
                } else {
                    showDialog(TopicDetail.this, "You are offline", "for download this content need to connect to the internet");
                }
            }
        });
        VideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // videoId and title are null until the search reply has been parsed; the layout
                // only becomes visible once videoId is set.
                Intent videoIntent = new Intent(TopicDetail.this, TopicDetailVideo.class);
                videoIntent.putExtra("youtube_video_id", videoId);
                videoIntent.putExtra("youtube_video_lecture_heading", title);
                videoIntent.putExtra("topic_name", pdfFileName);
                startActivity(videoIntent);
            }
        });
    }


    /**
     * Queues a form POST for the topic's content. The reply fills the WebView and heading and then
     * starts videoRequest. It is started on a plain thread from onCreate, but Volley delivers both
     * listeners on the main thread, so they can touch views.
     */
    public void sendRequest() {

        StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://www.content-service.example/webservices/rest.php?",
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        // Hides the bar before parsing, so a malformed reply still clears it.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Response");
                            // Each element overwrites desc and topic_name, so the last element in
                            // "Response" wins; with an empty array both keep their earlier values.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject resObj = jsonArray.getJSONObject(i);
                                desc = resObj.getString("contenxxt");
                                topic_name = resObj.getString("topic");
                                Log.d("getContent ", "=======>" + desc);
                            }
                        } catch (JSONException ex) {
                            Log.d("Volley Error ", "=======>" + ex.getMessage());
                            ex.printStackTrace();
                        }

                        WebSettings webSettings = webview.getSettings();
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setDisplayZoomControls(true);
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        // Loads desc as inline HTML with JavaScript enabled; if parsing failed,
                        // the earlier value of desc is used.
                        webview.loadData(desc, "text/html", "utf-8");
                        heading.setText("Topic : " + topic_name);
                        webview.setVisibility(View.VISIBLE);
                        // The video search starts only after a successful content reply, never on
                        // the error path.
                        Thread obj = new Thread(new Runnable() {
                            public void run() {
                                videoRequest();
                            }
                        });
                        obj.start();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("Volley Error ", "=======>" + volleyError.getMessage());
                        Toast.makeText(getApplicationContext(),
                                volleyError.getMessage(), Toast.LENGTH_SHORT).show();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body: the topic id, the API key and
                // the content method name.
                Map<String, String> params = new HashMap<>();
                params.put("topicId", topic_id);
                params.put("api_key", CommonUtilities.API_KEY);
                params.put("method", CommonUtilities.GET_CONTENT);
                return params;
            }
        };

        // A new queue is created on each call rather than reusing videoRequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(myReq);
    }

    /**
     * Builds and shows a framework alert with a single neutral "ok" button that only dismisses it.
     */
    public void showDialog(Context con, String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(con);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setNeutralButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Searches YouTube for videos matching pdfFileName and reads only the first item's id, title
     * and default thumbnail URL. It then shows the title, fetches the thumbnail on a background
     * thread and makes the video layout visible once a videoId is set.
     */
    private void videoRequest() {
        // The query is URL-encoded, so a topic like "Work & Energy" does not break the query
        // string.
        String sUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=" + Uri.encode(pdfFileName) + "&type=video&key=YOUR_YOUTUBE_API_KEY";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, sUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("Response", s + "");

                try {
                    JSONObject jObj = new JSONObject(s);
                    JSONArray jsonArray = jObj.getJSONArray("items");
                    // The loop runs once, for index 0; an empty "items" array throws here, and the
                    // catch leaves videoId null.
                    for (int i = 0; i < 1; i++) {
                        JSONObject resObj = jsonArray.getJSONObject(i);
                        // Overwrites the topic HTML kept in desc; the WebView already received it
                        // in sendRequest.
                        desc = resObj.getString("kind");
                        JSONObject idObj = resObj.getJSONObject("id");
                        videoId = idObj.getString("videoId");
                        JSONObject snippetObj = resObj.getJSONObject("snippet");

                        title = snippetObj.getString("title");
                        JSONObject thumbnailObj = snippetObj.getJSONObject("thumbnails");
                        JSONObject defaultObj = thumbnailObj.getJSONObject("default");
                        ImgUrl = defaultObj.getString("url");
                        Log.e("ServerResponse", desc + videoId + title + ImgUrl);
                    }

                } catch (JSONException e) {
                    Log.d("Volley Error ", "=======>" + e.getMessage());
                    e.printStackTrace();
                }
                // Set even when parsing failed, in which case title may still be null.
                VideoTitle.setText(title);
                Thread obj = new Thread(new Runnable() {
                    public void run() {
                        try {

                            Bitmap bitmap = null;

                            URL url = null;
                            try {
                                // A null or malformed ImgUrl leaves url null, so the
                                // openConnection call below throws a NullPointerException that the
                                // outer catch absorbs.
                                url = new URL(ImgUrl);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            try (InputStream in = url.openConnection().getInputStream()) {
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // views may only be touched on the UI thread
                            final Bitmap thumbnail = bitmap;
                            videoImg.post(new Runnable() {
                                public void run() {
                                    videoImg.setImageBitmap(thumbnail);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                obj.start();
                // The video layout is shown only once a videoId has been parsed, from this reply
                // or an earlier one.
                if (videoId != null) {
                    VideoLayout.setVisibility(View.VISIBLE);

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Search failures are dropped silently, so the video layout is not made visible on
            // this path.
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        videoRequestQueue.add(stringRequest);
    }

    // Decodes a Base64 string representation of an image back to a bitmap
    public Bitmap StringToBitMap(String encodedString) {
        // Any decode failure returns null: bad Base64 makes decode throw, and decodeByteArray
        // itself returns null for bytes that are not an image.
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Saves the topic's PDF into app-private storage behind a non-cancelable progress dialog.
     * doInBackground always returns null, so the result travels through the outer response field,
     * which onPostExecute reads to hide the download button or show the message.
     */
    public class DownloadPdf extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... f_url) {
            // An empty child name yields the files directory itself, which is passed to
            // downloadFile as the target folder.
            File file = new File(getApplicationContext().getFilesDir(), "");
            Log.e("Directory", file.getAbsolutePath());

            try {
                // The link carries the raw topic id and the URL-encoded pdfFileName as the title
                // parameter.
                String link="https://www.content-service.example/api/newpdf/examples/download_pdf.php?topic_id="+topic_id+"&api_key=YOUR_PDF_API_KEY&title="+Uri.encode(pdfFileName);
               downloadFile(link,file.getAbsolutePath());

            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("DownloadError", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot leave the dialog until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(TopicDetail.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.setProgress(0);
            progressDialog.dismiss();
            progressDialog.hide();
            // Only the exact string "success" counts as a saved file; any other value of response
            // is shown as a toast.
            if (response.equals("success")) {
                offline_layout_btn.setVisibility(View.GONE);

                Toast.makeText(TopicDetail.this, "File is saved for offline reading", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
        }


        /**
         * Streams the reply body into directory/pdfFileName.pdf when the server answers 200 with a
         * Content-Disposition header. Every outcome, including URL and I/O errors, is written to
         * response instead of being thrown, so the caller's catch is reached only by exceptions
         * not handled here.
         */
        public void downloadFile(String fileURL, String directory)
                throws IOException {
            try {
                URL url = new URL(fileURL);
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                httpConn.connect();
                // Only 200 proceeds to the body; any other code, such as 404, gives "Can't
                // Download file due to Error : 404".
                int responseCode = httpConn.getResponseCode();
                Log.e("ResponseCode", String.valueOf(responseCode));


                // always check HTTP response code first
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // fileName is only computed and logged; the saved file is always named from
                    // pdfFileName.
                    String fileName = "";
                    String disposition = httpConn.getHeaderField("Content-Disposition");
                    if (disposition != null) {
                        // uses the whole header value as the file name
                        int index = disposition.indexOf("filename=");
                        // A value starting with "filename=" has index 0 and falls to the URL
                        // branch, which for this link takes the text after the last "/", that is
                        // "download_pdf.php?topic_id=...".
                        if (index > 0) {
                            fileName = disposition;
                            Log.e("FileName", fileName);
                        } else {
                            // extracts file name from URL
                            fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
                                    fileURL.length());
                            Log.e("FileName", fileName);
                        }
                        System.out.println("Content-Disposition = " + disposition);
                        System.out.println("fileName = " + fileName);

                        // With pdfFileName "Optics" this is filesDir/Optics.pdf, the path onCreate
                        // checks for offline use.
                        String saveFilePath = directory+File.separator+pdfFileName+".pdf";
                        String baseDirPath = new File(directory).getCanonicalPath();
                        // The canonical save path must sit inside the target folder: a name like
                        // "../x" resolves outside it and is refused with an IOException, which the
                        // catch below turns into the response message.
                        if (!new File(saveFilePath).getCanonicalPath().startsWith(baseDirPath + File.separator)) {
                            httpConn.disconnect();
                            throw new IOException("Invalid file name: " + pdfFileName);
                        }

                        Log.d(" FilePath",saveFilePath);
                        // opens input stream from the HTTP connection and an output stream to save
                        // into file; both are closed when the copy ends or fails
                        try (InputStream inputStream = httpConn.getInputStream();
                             FileOutputStream outputStream = new FileOutputStream(saveFilePath)) {
                            int bytesRead = -1;
                            byte[] buffer = new byte[4096];
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        }
                        // Set only after the whole body has been copied and both streams are
                        // closed; a copy failure jumps to the IOException catch instead.
                        response = "success";

                        System.out.println("File downloaded");
                    } else {
                        // A 200 reply without a Content-Disposition header is treated as having no
                        // file and writes nothing.
                        response = "No file to download";
                        System.out.println("No file to download. Server replied HTTP code: " + responseCode);
                    }
                    httpConn.disconnect();
                } else {
                    response = "Can't Download file due to Error : " + responseCode;
                }
            } catch (MalformedURLException err) {
                // Exception messages become the response text shown by onPostExecute; a null
                // message makes that comparison throw.
                response = err.getMessage();
                Log.e("MalformedError", err.getMessage());
            } catch (IOException e) {
                response = e.getMessage();
                Log.e("IOError", e.getMessage());
            }
        }
    }
}
