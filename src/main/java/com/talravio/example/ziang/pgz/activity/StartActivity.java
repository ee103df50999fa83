/*
 * Splash screen that stores the app's version name and Android ID in preferences, draws under a
 * transparent status bar, and after about four seconds opens either the login screen or the main
 * screen. A Timer ticks once a second on a background thread. Each tick increments time there and
 * hands the new value to the UI thread, where only the fourth tick routes. A missing MEMBER_ID
 * leads to login, and that path also increments and stores a counter.
 */
package com.talravio.example.ziang.pgz.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.login.LoginActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {

    private int time=0;
    Timer timer =new Timer();
    TimerTask task =new TimerTask() {
        @Override
        public void run() {
            // Captured as a final local so the UI runnable sees this tick's value. A delay and
            // period of 1000 ms put tick 4 at about 4 s, and later ticks (5, 6, ...) do nothing
            // until onDestroy cancels the timer.
            final int now = ++time;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(now==4){
                        Log.e("Dev",PreferenceUtil.getString("MEMBER_ID",""));
                        // An empty or absent MEMBER_ID counts as not logged in; count was loaded
                        // in onCreate before the first tick.
                        if(PreferenceUtil.getString("MEMBER_ID","").equals("")){
                            count++;
                            PreferenceUtil.putInt("count",count);
                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                            finish();
                        }else{
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }
            });
        }
    };
    @ViewInject(R.id.main_vp_num)
    TextView main_vp_num;
    private int count;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_start);
        ViewUtils.inject(this);
        // Both values share one try block, so if the version lookup throws, the Android ID is not
        // stored either.
        try {
            PreferenceUtil.putString("appVersion",getVersionName());
            PreferenceUtil.putString("appDeviceId",getAndroidId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#00000000"));
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        // Turning off fits-system-windows on the root layout lets content extend under the
        // translucent status bar.
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
        timer.schedule(task, 1000, 1000);
        count=PreferenceUtil.getInt("count",0);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
    //获取版本名
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }
    //获取手机唯一标识
    private String getAndroidId() {
        return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
