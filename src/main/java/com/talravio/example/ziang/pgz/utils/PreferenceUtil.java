/*
 * Static get, put and remove helpers over one private SharedPreferences file named pgz, opened
 * through the application context on each call. Writes use apply, so memory is updated at once and
 * the disk write happens asynchronously.
 */
package com.talravio.example.ziang.pgz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talravio.example.ziang.pgz.PgzApplication;

public class PreferenceUtil {
    /**
     * Depends on PgzApplication.onCreate having already set the context.
     */
    private static SharedPreferences sp() {
        return PgzApplication.context.getSharedPreferences("pgz", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
