package com.jalrivo.pro_ae1.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the app: the id of each favourite topic, under the topic's name (-1 for none).
 */
public class AppDefaults {

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("AppDefaults", Context.MODE_PRIVATE);
    }

    public static void saveFavTopic(Context context, String name, int id) {
        preferences(context).edit().putInt(name, id).apply();
    }

    public static int getFavTopic(Context context, String name) {
        return preferences(context).getInt(name, -1);
    }
}
