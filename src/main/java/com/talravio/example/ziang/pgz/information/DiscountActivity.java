/*
 * Fetches the discount activities from the server and shows them as a list. onCreate sets a white
 * status bar, builds a loading dialog that does not dim the screen, wires the back bar to finish
 * and then calls base_getallactivity. When the server reports success, the "data" array is stored
 * in listdata and only then is a DiscountAdapter attached, which reads listdata by position for
 * each row's title, time and image. The dialog is shown before the request and dismissed on the
 * success, error-flag, parse-failure and network-failure paths alike.
 */
package com.talravio.example.ziang.pgz.information;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠活动
 */
public class DiscountActivity extends AppCompatActivity {
    @ViewInject(R.id.activity_discount_lv)
    ListView activity_discount_lv;
    @ViewInject(R.id.activity_discount_back)
    RelativeLayout activity_discount_back;
    /**
     * Loading dialog, configured once in onCreate and then shown and dismissed around each request
     * by the callbacks.
     */
    HttpDialog dia;
    /**
     * Rows from the last successful response; null until then, which is why the adapter is created
     * only after this is assigned.
     */
    JSONArray listdata;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        super.setContentView(R.layout.activity_discount);
        // Must run after setContentView so the @ViewInject fields resolve against this layout;
        // before it they are null and the back-bar listener below would throw.
        ViewUtils.inject(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Setting the status bar colour needs API 21, hence the RequiresApi mark on onCreate.
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(DiscountActivity.this);
        // A dim amount of 0 leaves the list behind the dialog undarkened, and taps outside the
        // dialog do not close it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        activity_discount_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last because base_getallactivity calls dia.show() first, so the dialog must already
        // exist.
        base_getallactivity();
    }


    /**
     * 查询所有活动
     */
    public void base_getallactivity() {
        dia.show();
        RequestParams params = new RequestParams();
        // Paging is fixed: only page 1 with at most 100 entries is asked for, so any later entries
        // never appear.
        params.addQueryStringParameter("currentPage", "1");
        params.addQueryStringParameter("count", "100");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getallactivity, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---优惠活动", responseInfo.result + "");
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    // The flag is compared as text; Android's getString turns a JSON boolean true
                    // into "true", so either form passes.
                    if ("true".equals(result.getString("success"))) {
                        listdata = result.getJSONArray("data");
                        // The adapter is set only after listdata is filled, so getCount never
                        // reads a null array.
                        activity_discount_lv.setAdapter(new DiscountAdapter());
                    } else {
                        // The server's "msg" text is shown as-is; if "msg" is absent, getString
                        // throws and the generic toast in the catch is shown instead.
                        ToastUtil.showContent(DiscountActivity.this, result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(DiscountActivity.this, "请求异常，请稍后重试");
                }
                // Placed after the try/catch so the dialog closes whether parsing succeeded or
                // threw.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-优惠活动", s);
                ToastUtil.showContent(DiscountActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 适配器
     */
    class DiscountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the array length; an empty "data" array gives an empty list.
            return listdata.length();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from listdata by position in getView, so no item object or
            // stable id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as a tag from when it was inflated, so
            // findViewById runs only once per row view.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(DiscountActivity.this, R.layout.flexible_item, null);
                holder = new ViewHolder();
                holder.flexible_item_img = (ImageView) convertView.findViewById(R.id.flexible_item_img);
                holder.flexible_item_title = (TextView) convertView.findViewById(R.id.flexible_item_title);
                holder.flexible_item_time = (TextView) convertView.findViewById(R.id.flexible_item_time);
                holder.flexible_item_content = (TextView) convertView.findViewById(R.id.flexible_item_content);
                convertView.setTag(holder);
            }
            // Each key is read separately; if one is missing, the exception skips the setters
            // after it, and those views keep whatever a recycled row last showed.
            try {
                holder.flexible_item_title.setText(listdata.getJSONObject(position).getString("CONTENT"));
                holder.flexible_item_time.setText(listdata.getJSONObject(position).getString("CREATEDATE"));
                // Same fixed label on every row, not taken from the JSON.
                holder.flexible_item_content.setText("来自优惠活动");
                Utils.BJSloadImg(DiscountActivity.this, listdata.getJSONObject(position).getString("IMAGE"), holder.flexible_item_img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Caches the four child views of one flexible_item row; it is stored on the row with setTag
     * and read back on reuse.
     */
    class ViewHolder {
        /**
         * 左侧图片
         */
        ImageView flexible_item_img;
        /**
         * 右侧标题
         */
        TextView flexible_item_title;
        /**
         * 右侧时间
         */
        TextView flexible_item_time;
        /**
         * 右侧内容
         */
        TextView flexible_item_content;
    }



}
