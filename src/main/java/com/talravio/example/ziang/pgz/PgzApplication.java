/*
 * Publishes the application context statically in onCreate, for helpers such as PreferenceUtil
 * that have no Context.
 */
package com.talravio.example.ziang.pgz;

import android.app.Application;
import android.content.Context;

public class PgzApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
