/*
 * Shows a horizontally scrolling strip of category tabs above a ViewPager, with one child fragment
 * per category. onCreate wires the views and the loading dialog, then requests the category list.
 * The success callback fills channelItems and calls initTabColumn, which builds the tab TextViews,
 * the fragments and the pager adapter. Tab clicks and page changes are kept in step: a click
 * selects its page, and the page-change listener restyles every tab and scrolls the strip. Tab
 * width and scroll step both come from MainActivity's screenWidth, and the page first shown comes
 * from the "flage" intent extra.
 */
package com.talravio.example.ziang.pgz.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.adapter.MyFragmentPagerAdapter;
import com.talravio.example.ziang.pgz.bean.ChannelItem;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.fragment.MyclienteleChildFragment;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.views.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideNavigationActivity extends AppCompatActivity {
    @ViewInject(R.id.mColumnHorizontalScrollView)
    ColumnHorizontalScrollView mColumnHorizontalScrollView;
    @ViewInject(R.id.mRadioGroup_content)
    LinearLayout mRadioGroup_content;
    @ViewInject(R.id.myhousingfragment_vp)
    ViewPager myhousingfragment_vp;
    @ViewInject(R.id.go_car)
    ImageView go_car;
    HttpDialog dia;
    /**
     * Static handle to the most recently created instance, set in onCreate and cleared in
     * onDestroy.
     */
    public static SlideNavigationActivity slidenavigationactivity;
    private RelativeLayout back;
    /** 屏幕宽度 */
    private int mScreenWidth = 0;
    /** Item宽度 */
    private int mItemWidth = 0;
    /** 当前选中的栏目 */
    private int columnSelectIndex = 0;
    private int local ;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Filled in server order by getItemCatList; index i here matches tab view index i, tab id i
     * and pager page i.
     */
    private List<ChannelItem> channelItems = new ArrayList<ChannelItem>();
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_slide_navigation);
        // Must run after setContentView so the @ViewInject fields resolve against the inflated
        // layout; go_car and the pager are used right after this.
        ViewUtils.inject(this);
        slidenavigationactivity=this;
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect; here
        // the status bar is painted white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        back= (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before getItemCatList, which shows it at once. A zero dim amount leaves the
        // screen behind it undarkened, and outside touches do not dismiss it while a request runs.
        dia =new HttpDialog(SlideNavigationActivity.this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        go_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and switches the main screen's bottom bar to the car tab;
                // this relies on MainActivity.mainactivity being set.
                finish();
                MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_car);
            }
        });
        // Asynchronous: the tabs and pages exist only after the response arrives, so until then
        // the pager has no adapter.
        getItemCatList();
        //页面切换时候同时切换到对应的tab
        myhousingfragment_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Fires for swipes and for setCurrentItem calls from tab clicks or from initTabColumn.
            // Child j of the strip corresponds to page j, so the child at position gets blue text
            // and the press_line underline, and every other child is reset to black with
            // white_line.
            @Override
            public void onPageSelected(final int position) {
                //1.设置所有的 栏目 默认的大小，背景
                for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
                    TextView v = (TextView) mRadioGroup_content.getChildAt(j);
                    if (v != mRadioGroup_content.getChildAt(position)) {
                        v.setSelected(false);
                        v.setTextColor(Color.parseColor("#000000"));
                        Drawable drawable = getResources().getDrawable(R.mipmap.white_line);
                        //这一步必须要做否则不会显示
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        v.setCompoundDrawablePadding(20);
                        v.setCompoundDrawables(null, null, null, drawable);
                    } else {//选中后
                        v.setSelected(true);
                        v.setTextColor(Color.parseColor("#60c2f1"));
                        Drawable drawable = getResources().getDrawable(R.mipmap.press_line);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        v.setCompoundDrawablePadding(20);
                        v.setCompoundDrawables(null, null, null, drawable);
                        local=j;
                    }
                }
                //2.让选中的栏目自动滚动到对应位置
                mColumnHorizontalScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mColumnHorizontalScrollView.scrollTo(MainActivity.mainactivity.screenWidth/8 * (position), 0);
                    }
                });
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //不再持有已关闭的页面
        if (slidenavigationactivity == this) {
            slidenavigationactivity = null;
        }
    }

    private void getItemChildCatList() {
        dia.show();
        RequestParams params = new RequestParams();// 这里也可以传递参数
        params.addQueryStringParameter("id", getIntent().getStringExtra("id"));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getitemchildcatlist, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        Log.e("DevS---首页轮播", result.result);
                        try {
                            JSONObject json = new JSONObject(result.result);
                            if ("200".equals(json.getString("status"))) {

                            } else {
                                ToastUtil.showContent(SlideNavigationActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("DevF-首页轮播", arg1);
                        ToastUtil.showContent(SlideNavigationActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * Fetches the top-level category list with no query parameters and builds the tab UI from the
     * result.
     */
    public void getItemCatList() {
        dia.show();
        RequestParams params = new RequestParams();// 这里也可以传递参数
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getitemcatlist, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        Log.e("DevS---一级列表", result.result + "");
                        try {
                            JSONObject json = new JSONObject(result.result);
                            // Android's JSONObject.getString renders a JSON boolean as text, so
                            // both true and "true" pass here; any other value shows the server's
                            // msg instead.
                            if ("true".equals(json.getString("success"))) {
                                // Each element of data becomes a ChannelItem built from its
                                // ITEM_CAT_ID and CATNNAME fields, in array order, which becomes
                                // the tab and page order.
                                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                    channelItems.add(new ChannelItem(json.getJSONArray("data").getJSONObject(i).getString("ITEM_CAT_ID"),
                                            json.getJSONArray("data").getJSONObject(i).getString("CATNNAME")));
                                }
                                initTabColumn();
                            } else {
                                ToastUtil.showContent(SlideNavigationActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // Reached on malformed JSON, a missing key, or a JSONException raised
                            // inside initTabColumn; all of these show the generic error toast.
                            e.printStackTrace();
                            ToastUtil.showContent(SlideNavigationActivity.this, "请求异常，请稍后重试");
                        }
                        // Runs after both the success branch and the catch, so the dialog is
                        // closed whatever the response contained.
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("DevF-一级列表", arg1);
                        ToastUtil.showContent(SlideNavigationActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() throws JSONException {
        // Clearing the strip and starting a new fragment list makes a rebuild start from an empty
        // tab set instead of adding to the old views.
        mRadioGroup_content.removeAllViews();
        fragmentsList=new ArrayList<>();
        int count = channelItems.size();
        mColumnHorizontalScrollView.setParam(SlideNavigationActivity.this, mScreenWidth, mRadioGroup_content, null, null, null, null);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fixed width of one eighth of MainActivity's screenWidth, so eight tabs fill the
            // strip and further tabs are reached by scrolling; onPageSelected uses the same value
            // as its scroll step.
            params.width = MainActivity.mainactivity.screenWidth/8;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextSize(15);
            columnTextView.setTextColor(Color.parseColor("#000000"));
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(0, 25, 0, 5);
            // Ids run from 0 to count-1, matching each tab's index in the strip.
            columnTextView.setId(i);
            columnTextView.setText(channelItems.get(i).getChannelName());
            //第一次进来默认显示
            Drawable drawable = getResources().getDrawable(R.mipmap.white_line);
            //这一步必须要做否则不会显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            columnTextView.setCompoundDrawablePadding(20);
            columnTextView.setCompoundDrawables(null, null, null, drawable);
            // Restyles every tab directly, then setCurrentItem(j) moves the pager, whose
            // onPageSelected restyles the tabs again and scrolls the strip to the chosen tab.
            columnTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
                        View localView = mRadioGroup_content.getChildAt(j);
                        TextView v2 = (TextView) localView;
                        if (localView != v) {
                            localView.setSelected(false);
                            v2.setTextColor(Color.parseColor("#000000"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.white_line);
                            //这一步必须要做否则不会显示
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            v2.setCompoundDrawablePadding(20);
                            v2.setCompoundDrawables(null, null, null, drawable);
                        } else {//这是被选中的
                            localView.setSelected(true);
                            v2.setTextColor(Color.parseColor("#60c2f1"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.press_line);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            v2.setCompoundDrawablePadding(20);
                            v2.setCompoundDrawables(null, null, null, drawable);
                            try {
                                local = j;
                                //视图切换
                                myhousingfragment_vp.setCurrentItem(j);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Inserted at index i, so the strip order equals the channelItems order.
            mRadioGroup_content.addView(columnTextView, i, params);
            MyclienteleChildFragment childFragment= new MyclienteleChildFragment(channelItems.get(i).getType());
            fragmentsList.add(childFragment);
            // The adapter is created once, after the last fragment is added, so it receives the
            // complete list; when there are zero categories, no adapter is set.
            if (i==count-1) {
                myhousingfragment_vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
            }
        }
        // Highlights tab 0 as the initial state. When there are no tabs, getChildAt(0) returns
        // null, and the resulting exception is caught and printed.
        try {
            //第一次加载默认第一个
            TextView v2 = (TextView) mRadioGroup_content.getChildAt(0);
            v2.setTextColor(Color.parseColor("#60c2f1"));
            Drawable drawable = getResources().getDrawable(R.mipmap.press_line);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            v2.setCompoundDrawablePadding(20);
            v2.setCompoundDrawables(null, null, null, drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //进入后默认跳转的页面
       myhousingfragment_vp.setCurrentItem(Integer.valueOf(getIntent().getStringExtra("flage")));
    }
}
