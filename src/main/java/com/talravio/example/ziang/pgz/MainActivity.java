/*
 * Builds a five-tab screen. onCreate creates five pager fragments in a fixed order and hands them
 * to a fragment pager adapter on a custom view pager, then ties the bottom radio group to that
 * pager so each checked button selects one index. The last selected index is kept in pager, and
 * onRestart reads it to reload the second page. At startup the activity asks for whichever of six
 * permissions are not yet granted and records the screen size in public fields. The Back key sends
 * the task to the background instead of finishing the activity.
 */
package com.talravio.example.ziang.pgz;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talravio.example.ziang.pgz.adapter.MyFragmentPagerAdapter;
import com.talravio.example.ziang.pgz.pager.PagerA;
import com.talravio.example.ziang.pgz.pager.PagerB;
import com.talravio.example.ziang.pgz.pager.PagerC;
import com.talravio.example.ziang.pgz.pager.PagerD;
import com.talravio.example.ziang.pgz.pager.PagerE;
import com.talravio.example.ziang.pgz.views.NoAnimViewpager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final int TAKE_PICTURE = 0;
    /**
     * Assigned in onCreate, so it holds the most recently created instance and is reachable from
     * other classes without a reference.
     */
    public static MainActivity mainactivity;
    @ViewInject(R.id.rg_content_fragment)
    public RadioGroup rg_content_fragment;
    @ViewInject(R.id.vp_content_fragment)
    public NoAnimViewpager vp_content_fragment;
    private ArrayList<Fragment> fragmentsList;
    public int screenHeight;// 屏幕高度
    public int screenWidth;// 屏幕宽度
    /**
     * Index of the last chosen tab, from 0 to 4, matching positions in fragmentsList. It starts at
     * 0 to match the default page and changes only in the radio listener.
     */
    int pager = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        // Must run before the radio group or view pager is touched, because both fields are filled
        // only by this @ViewInject injection and are null until then.
        ViewUtils.inject(this);// 注入view和事件（xUtils中的注解技术）
        //检查必要权限
        checkRequiredPermission(this);
        mainactivity = this;
        fragmentsList = new ArrayList<Fragment>();
        PagerA pagerA = new PagerA();
        PagerB pagerB = new PagerB();
        PagerC pagerC = new PagerC();
        PagerD pagerD = new PagerD();
        PagerE pagerE = new PagerE();
        // The order of these adds fixes each page's index, and the listener's hard-coded indices
        // depend on it: rb_bottom_car selects 3, which is pagerD.
        fragmentsList.add(pagerA);
        fragmentsList.add(pagerB);
        fragmentsList.add(pagerC);
        fragmentsList.add(pagerD);
        fragmentsList.add(pagerE);

        // 设置默认选中首页
        rg_content_fragment.check(R.id.rb_bottom_home);
        // The listener is attached after the default check, so selecting home at startup does not
        // call onCheckedChanged, and pager keeps its initial 0.
        rg_content_fragment.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        // 设置适配器
        vp_content_fragment.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentsList));
        vp_content_fragment.setNoScroll(true);
        vp_content_fragment.setCurrentItem(0);// 默认首页
        // 初始化Window
        initWindow();
    }

    /******************************************************* 检查应用权限 *********************************************************/
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private static final String[] permissionsArray = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写外存权限
            Manifest.permission.CAMERA,//相机权限
            Manifest.permission.CALL_PHONE,//电话权限
            Manifest.permission.GET_ACCOUNTS,//get账号权限
            Manifest.permission.ACCESS_COARSE_LOCATION,//定位权限
            Manifest.permission.SEND_SMS//发送短信权限
    };
    private List<String> permissionsList = new ArrayList<>();

    /**
     * 检查必要的权限
     */
    private void checkRequiredPermission(final Activity activity) {
        // Only permissions not yet granted are collected. If all six are granted,
        // requestPermissions is still called, with an empty array.
        for (String permission : permissionsArray) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        // 申请权限
        ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                // grantResults runs parallel to permissions. Grants are only logged, and denials
                // cause no action.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("Ziang", "权限打开了");
                    } else {
                        //没有给出权限
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 在view初始化完成之后初始化Window窗口
     */
    @SuppressWarnings("deprecation")
    private void initWindow() {
        // 通过DisplayMetrics类来获取
        DisplayMetrics dm = new DisplayMetrics();
        // The results are in pixels and describe the default display at the moment onCreate runs.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    // 底部RadioButton的改变监听
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_bottom_home:
                    vp_content_fragment.setCurrentItem(0);
                    pager = 0;
                    break;
                case R.id.rb_bottom_news:
                    vp_content_fragment.setCurrentItem(1);
                    pager = 1;
                    break;
                case R.id.rb_bottom_service:
                    vp_content_fragment.setCurrentItem(2);
                    pager = 2;
                    break;
                case R.id.rb_bottom_car:
                    vp_content_fragment.setCurrentItem(3);
                    pager = 3;
                    // This runs on every selection of the fourth tab, not just the first, through
                    // the instance PagerD stores in its static pagerd field.
                    PagerD.pagerd.base_shoplist();
                    break;
                case R.id.rb_bottom_personal:
                    vp_content_fragment.setCurrentItem(4);
                    pager = 4;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default Back handling that would finish the
            // activity never runs. moveTaskToBack(false) only moves the task when this activity is
            // the task's root.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is logged. The result code and the Intent are not used.
        Log.e("King", requestCode + "----0");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows a stop, for example after Back moved the task away. Only the news
        // page, index 1, is reloaded on return.
        if (pager == 1) {
            PagerB.pagerb.loading();
        }
    }
}
