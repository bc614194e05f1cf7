package com.jalrivo.pro_ae1.utilities;

/** The content service's key and method names. */
public class CommonUtilities {

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String GET_CONTENT = "getContent";
}
