/*
 * Runs a form screen where the user enters a contact name, phone, a province-city-district region
 * and address details, then posts them to the server. The int extra "type" read in onCreate picks
 * the flow: 0 adds an address, 1 edits one prefilled from intent extras, and 2 adds one and then
 * sends a second GET to base_addresschange using ids taken from the add response. The region is
 * picked in a SelectAddressPop popup whose codes are kept in fields and shown as names joined by
 * "-". Every request shares one dialog, and each successful path calls base_addresslist on
 * AddressListActivity's static instance before closing this screen.
 */
package com.talravio.example.ziang.pgz.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.views.AddressManager;
import com.talravio.example.ziang.pgz.views.SelectAddressPop;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView provinces, citys, countys;


    private RelativeLayout back;

    private EditText name, phone, details;

    private TextView area;

    private RelativeLayout assign;

    private LinearLayout btn;

    private SharedPreferences sharedPreferences;
    private String username_id;

    /**
     * Read once in onCreate before initView runs, because both the edit prefill and the submit
     * button's branch depend on it.
     */
    private int type;//0:添加； 1:编辑； 2:添加后设为默认

    private ImageView iv_address;

    private String id;

    /**
     * Filled only by the popup callback and handed back to the popup on each open, so reopening
     * starts from the last choice; they stay null until the first pick, including in edit mode.
     */
    private String provinceCode, cityCode, areaCode;
    private String provinceName, cityName, areaName;

    private String consignee, city, county, address, province,
            contact_way;

    /**
     * One dialog shared by all three requests: each shows it first and its callbacks dismiss it,
     * except the chained type 2 path, which leaves it open for the follow-up request.
     */
    HttpDialog dia;

    /**
     * Set only when type is 1 and sent only by base_addressedit; in the other modes it stays null.
     */
    private String addressId;


    /**
     * setStatusBarColor below exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏原ActionBar
        getSupportActionBar().hide();

        setContentView(R.layout.activity_address_add);
        // Runs after setContentView so that the inflated layout exists when xUtils scans this
        // activity.
        ViewUtils.inject(this);

        Window window = getWindow();
        //Android5 ++，可通过直接设置预留位置颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        dia= new HttpDialog(this);
        // A dim amount of 0 keeps the screen behind the dialog undarkened, and blocking outside
        // touches stops the user from closing it while a request is in flight.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        // A missing extra defaults to 0, so a plain launch opens in add mode.
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        iv_address = (ImageView) findViewById(R.id.iv_address);
        iv_address.setOnClickListener(this);
        sharedPreferences = getSharedPreferences("test",
                Context.MODE_PRIVATE);
        username_id = sharedPreferences.getString("username_id", "");


        provinces = (TextView) findViewById(R.id.provincesa);
        citys = (TextView) findViewById(R.id.citysa);
        countys = (TextView) findViewById(R.id.countysa);

        back = (RelativeLayout) findViewById(R.id.address_add_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressAddActivity.this.finish();
            }
        });

        name = (EditText) findViewById(R.id.address_add_name);
        phone = (EditText) findViewById(R.id.address_add_phone);
        area = (TextView) findViewById(R.id.address_Add_area);
        details = (EditText) findViewById(R.id.address_add_details);

        assign = (RelativeLayout) findViewById(R.id.address_add_assign);

        // In edit mode the region text view gets the whole stored address string and details gets
        // the "addressno" extra; the region codes are not restored from these.
        if (type == 1) {
            name.setText(getIntent().getStringExtra("name"));
            phone.setText(getIntent().getStringExtra("phone"));
            area.setText(getIntent().getStringExtra("address"));
            details.setText(getIntent().getStringExtra("addressno"));

            addressId = getIntent().getStringExtra("addressId");
        }


        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All four fields must be non-empty, with no trimming, so a field holding only
                // spaces passes; area is a TextView filled either by the popup or by the edit
                // prefill.
                if (!(area.getText().toString().equals("")) && !(name.getText().toString().equals("")) && !(phone.getText().toString().equals(""))
                        && !(details.getText().toString().equals(""))) {
                    // Types 0 and 2 both post a new address and differ only in what happens on
                    // success; any other value, including 1, takes the edit request.
                    if (type==0){
                        base_addressadd();
                    }else if (type==2){
                        base_addressadd();
                    }else {
                        base_addressedit();
                    }

                } else {
                    ToastUtil.showContent(AddressAddActivity.this, "请安要求填写信息！");
                }
            }
        });
        area.setOnClickListener(this);

        Log.e("Tovan", "" + type);
    }

    /*选择省市区*/
    @Override
    public void onClick(View view) {
        // Only the region text view is handled here; a click from any other view id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.address_Add_area:
                SelectAddressPop addressPop = new SelectAddressPop();
                // The popup returns codes, and the callback stores them before turning them into
                // display names with AddressManager, so picking codes for names A, B and C shows
                // "A-B-C".
                addressPop.setSelectAddresFinish(
                        new SelectAddressPop.SelectAddresFinish() {
                            @Override
                            public void finish(String province, String city, String county) {
                                provinceCode = province;
                                cityCode = city;
                                areaCode = county;
                                provinceName = AddressManager.newInstance().getprovince(provinceCode);
                                cityName = AddressManager.newInstance().getcity(province, cityCode);
                                areaName = AddressManager.newInstance().getdistrict(provinceCode, cityCode, areaCode);

                                area.setText(provinceName + "-" + cityName + "-" + areaName);
                            }
                        });
                // Passes the current codes so the popup can open at the previous selection; before
                // the first pick all three are null.
                addressPop.setAddress(provinceCode, cityCode, areaCode);
                addressPop.show(getFragmentManager(), "address");
                break;
        }
    }

    /**
     * 添加地址
     */
    private void base_addressadd() {
        dia.show();
        RequestParams params = new RequestParams();

        // The user id comes from the PreferenceUtil key MEMBER_ID and is an empty string when that
        // key is absent.
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID",""));
        // The server gets one combined string of region text, a comma and details, so "A-B-C" and
        // "Room 5" become "A-B-C,Room 5".
        params.addBodyParameter("address", area.getText().toString() + "," + details.getText().toString());
        params.addBodyParameter("name", name.getText().toString());
        params.addBodyParameter("phone", phone.getText().toString());

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                MouthpieceUrl.base_addressadd,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TovanS---添加地址", "" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The status is compared as the string "200"; a missing "status" or
                            // "data" key throws JSONException, which the catch below handles.
                            if ("200".equals(jsonObject.getString("status"))) {
                                // Type 0 finishes here; otherwise, which is type 2 on this path,
                                // the ids from the response's "data" object go to
                                // base_addresschange, and the return skips the dismiss at the end
                                // of this callback.
                                if (type == 0 ){
                                    ToastUtil.showContent(AddressAddActivity.this, "地址添加成功！");
                                    // Before finishing, the list screen is told to run
                                    // base_addresslist through the static instance that
                                    // AddressListActivity holds.
                                    AddressListActivity.addresslistactivity.base_addresslist();
                                    AddressAddActivity.this.finish();
                                }else {
                                    base_addresschange(jsonObject.getJSONObject("data").getString("addressId"), jsonObject.getJSONObject("data").getString("addressid"));
                                    //加载框由设置默认地址的请求关闭
                                    return;
                                }

                            } else {
                                // For a non-200 status the server's "msg" is shown, the dialog is
                                // dismissed and the form stays open so the user can submit again.
                                ToastUtil.showContent(AddressAddActivity.this,jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(AddressAddActivity.this, "请求异常，请稍后重试");
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TovanF-添加地址", s);
                        ToastUtil.showContent(AddressAddActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });

    }
    /**
     * 编辑地址
     */
    private void base_addressedit() {
        dia.show();
        RequestParams params = new RequestParams();

        // Identifies the record to update; it comes from the "addressId" intent extra read in
        // initView.
        params.addBodyParameter("addressId", addressId);
        params.addBodyParameter("address", area.getText().toString() + "," + details.getText().toString());
        params.addBodyParameter("name", name.getText().toString());
        params.addBodyParameter("phone", phone.getText().toString());

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                MouthpieceUrl.base_addressedit,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TovanS---编辑地址", "" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Same pattern as the add request, except that a JSONException here
                            // only prints the stack trace and shows no toast, though the dialog is
                            // still dismissed.
                            if ("200".equals(jsonObject.getString("status"))) {
                                ToastUtil.showContent(AddressAddActivity.this, "地址编制成功！");
                                AddressListActivity.addresslistactivity.base_addresslist();
                                AddressAddActivity.this.finish();

                            } else {
                                ToastUtil.showContent(AddressAddActivity.this,jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TovanF-编辑地址", s);
                        ToastUtil.showContent(AddressAddActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });

    }

    /**
     * 设置默认地址
     */
    public void base_addresschange(String addressId, String addressid) {
        // On the type 2 chain this runs inside the add request's onSuccess while the dialog is
        // already showing, so this show keeps it up rather than opening a second one.
        dia.show();
        RequestParams params = new RequestParams();
        // Unlike the POST body parameters used by the other two requests, these go in the query
        // string of a GET, under two keys that differ only in case and carry separate values.
        params.addQueryStringParameter("addressId", addressId);
        params.addQueryStringParameter("addressid", addressid);
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_addresschange,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TovanS---设置默认", "" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                ToastUtil.showContent(AddressAddActivity.this, "地址编制成功！");
                                // Success ends the same way as a plain add: the list is refreshed
                                // and the screen closes, and the dialog is dismissed after this
                                // block.
                                AddressListActivity.addresslistactivity.base_addresslist();
                                AddressAddActivity.this.finish();


                            } else {
                                ToastUtil.showContent(AddressAddActivity.this,jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TovanF-设置默认", s);
                        ToastUtil.showContent(AddressAddActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }

    /**
     * Empty override, so pointer capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
