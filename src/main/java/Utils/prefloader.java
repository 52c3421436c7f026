package Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values. The Application hands it its context when the app starts.
 */
public class prefloader {

    public static final String PREFS_NAME = "prefloader";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void SavePref(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
