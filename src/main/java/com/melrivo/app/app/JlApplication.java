/*
 * Exposes itself as a process-wide singleton and wraps one shared preferences file with string and
 * int getters and savers, keyed by the constants. The instance and the preferences exist only
 * after onCreate, so code running before that sees null.
 */
package com.melrivo.app.app;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application: keeps the signed-in user's values in shared preferences.
 */
public class JlApplication extends Application {
    public static final String key_user_mobile = "user_mobile";
    public static final String key_user_password = "user_password";
    public static final String key_user_name = "user_name";
    public static final String key_user_id = "user_id";
    public static final String key_user_imtoken = "user_imtoken";
    public static final String key_class_id = "class_id";
    public static final String key_school_id = "school_id";
    public static final String key_level_id = "level_id";
    public static final String key_grade_id = "grade_id";

    private static JlApplication instance;
    private SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public static JlApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls Application.onCreate before any activity is created, so getInstance is set
        // by the time screens use it.
        instance = this;
        sharedPreferences = getSharedPreferences("jl_user", MODE_PRIVATE);
        // One editor is reused for every save.
        editor = sharedPreferences.edit();
    }

    /**
     * A key never saved reads "".
     */
    public String getStringSharedPreferences(String key) {
        return sharedPreferences.getString(key, "");
    }

    public int getIntSharedPreferences(String key) {
        // A missing key reads 0, the same as a saved 0.
        return sharedPreferences.getInt(key, 0);
    }

    public void saveSharedPreferences(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // the call returns.
        editor.putString(key, value).commit();
    }

    public void saveSharedPreferences(String key, int value) {
        editor.putInt(key, value).commit();
    }
}
