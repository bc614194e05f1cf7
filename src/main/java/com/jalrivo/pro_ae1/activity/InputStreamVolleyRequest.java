package com.jalrivo.pro_ae1.activity;

/**
 * TopicDetail declares a field of this type and never uses it: it downloads the PDF with
 * HttpURLConnection.
 */
public class InputStreamVolleyRequest {
}
