/*
 * Lists the member's orders with their current state. onCreate sets up an empty JSONArray and the
 * adapter over it, then base_orderuserfind fetches the first page of up to 100 orders. On reply
 * the field orderarr is swapped for the reply's rows array and the adapter is told to redraw.
 * LogisticsAdapter reads orderarr afresh on every call, so that swap is all it takes to change the
 * list.
 */
package com.talravio.example.ziang.pgz.activity;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流消息
 */
public class LogisticsActivity extends AppCompatActivity {
    private RelativeLayout back;
    private ListView logistics_lv;
    /**
     * Replaced as a whole by each reply rather than appended to.
     */
    private JSONArray orderarr;
    private LogisticsAdapter adapter;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_logistics);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logistics_lv = (ListView) findViewById(R.id.logistics_lv);
        // Starts empty so getCount returns 0 before the reply arrives instead of failing on a null
        // array.
        orderarr = new JSONArray();
        adapter = new LogisticsAdapter();
        logistics_lv.setAdapter(adapter);
        base_orderuserfind();
    }

    //物流消息(全部订单)
    private void base_orderuserfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        // One request asks for page 1 with 100 rows, so orders past the hundredth are not fetched.
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("rows", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderuserfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---物流消息", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // If rows is missing, getJSONArray throws, the old array stays in place, and
                    // only the dialog is dismissed.
                    orderarr = obj.getJSONArray("rows");
                    adapter.notifyDataSetChanged();
                    // getString turns a numeric total of 0 into "0", so the empty-list prompt
                    // shows whether the server sends total as a number or a string.
                    if ("0".equals(obj.getString("total"))) {
                        ToastUtil.showContent(LogisticsActivity.this, "暂无物流信息");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-物流消息", s);
                ToastUtil.showContent(LogisticsActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    class LogisticsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows whatever array orderarr holds at the moment of the call.
            return orderarr.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the passed-in view is not reused.
            view = View.inflate(LogisticsActivity.this, R.layout.item_logistics, null);
            TextView item_logistics_title = (TextView) view.findViewById(R.id.item_logistics_title);
            TextView item_logistics_time = (TextView) view.findViewById(R.id.item_logistics_time);
            TextView item_logistics_status = (TextView) view.findViewById(R.id.item_logistics_status);
            try {
                JSONObject order = orderarr.getJSONObject(i).getJSONObject("order");
                // The title comes from the first entry of orderItems only; an order with several
                // items shows just that one.
                item_logistics_title.setText(orderarr.getJSONObject(i).getJSONArray("orderItems").getJSONObject(0).getString("title"));
                item_logistics_time.setText(order.getString("createTime"));
                // Labels exist for status 1, 2, 4, 5 and 6; any other value, such as 3, leaves the
                // status text as the layout set it.
                switch (order.getInt("status")) {
                    case 1:
                        item_logistics_status.setText("等待付款");
                        break;
                    case 2:
                        item_logistics_status.setText("等待发货");
                        break;
                    case 4:
                        item_logistics_status.setText("已发货");
                        break;
                    case 5:
                        item_logistics_status.setText("已收货");
                        break;
                    case 6:
                        item_logistics_status.setText("交易完成");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
