/*
 * Shows help text fetched from the server and a full-height bottom sheet that opens with the
 * screen. onCreate sets up the white status bar and the request dialog, wires the views, then
 * starts base_help and shows the sheet at once. The help text field is filled when the response
 * arrives, while the activity_help_show view reopens the sheet on demand.
 */
package com.talravio.example.ziang.pgz.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rey.material.app.BottomSheetDialog;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity{
    private RelativeLayout back;
    TextView help_text;
    HttpDialog dia;
    TextView activity_help_show;
    /**
     * Holds the most recently created sheet; each showBottomDialog call replaces it, and the
     * sheet's close image dismisses whatever this field holds.
     */
    private BottomSheetDialog bottomDialog;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_help);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        initView();
        base_help();
        showBottomDialog();
    }
    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        help_text = (TextView) findViewById(R.id.help_text);
        activity_help_show = (TextView)findViewById(R.id.activity_help_show);
        activity_help_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
    }

    /**
     * Inflates the sheet content anew on every call and builds a fresh BottomSheetDialog with 200
     * ms in and out animations that a back press or outside touch can cancel.
     */
    private void showBottomDialog(){
        View view = View.inflate(HelpActivity.this, R.layout.activity_help_dialog, null);
        ImageView back=(ImageView)view.findViewById(R.id.main_ad_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog = new BottomSheetDialog(HelpActivity.this);
        // The height is read from MainActivity.mainactivity.screenHeight, so that instance must
        // exist when this runs.
        bottomDialog.heightParam(MainActivity.mainactivity.screenHeight)
                .contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();
    }
    /**
     * Posts with no parameters; on a string status of 200 the hdesc of the first data element
     * becomes the help text.
     */
    private void base_help(){
        dia.show();
        RequestParams param = new RequestParams();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_help, param, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.e("ZiangS---帮助文本",result.result+"");
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    // A non-200 status leaves the text unchanged and shows nothing, while a JSON
                    // error, such as an empty data array, shows the error toast.
                    if(jsonObject.getString("status").equals("200")){
                        Log.e("Ziang",jsonObject.getJSONArray("data").getJSONObject(0).getString("hdesc"));
                        help_text.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("hdesc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(HelpActivity.this, "请求异常，请稍后重试");
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-帮助文本", msg);
                ToastUtil.showContent(HelpActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
