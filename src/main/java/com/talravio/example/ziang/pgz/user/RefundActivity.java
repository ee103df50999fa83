/*
 * Shows the current member's refund requests as a list, each row holding a non-interactive nested
 * list of that refund's order items. onCreate wires the back button, the row click and an adapter
 * over an empty array, then base_refundlist posts the stored member id. On success the shared
 * refundlist field is replaced by the response's "rows" array and the adapter is refreshed.
 * Tapping a row hands that row's JSON, as a string, to the details screen.
 */
package com.talravio.example.ziang.pgz.user;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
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
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.MyListview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends AppCompatActivity {
    private ListView activity_refund_lv;
    private RefundAdapter adapter;
    /**
     * Shared by the request callback, the row click listener and RefundAdapter; it is swapped for
     * a new array rather than filled, so readers must always go through this field.
     */
    private JSONArray refundlist;
    private RelativeLayout back;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_refund);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A zero dim amount leaves the screen behind the loading dialog undarkened, and outside
        // touches cannot close it while the request runs.
        dia.getWindow().setDimAmount(0.0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // setStatusBarColor needs this flag to take effect and needs API 21, which is why onCreate
        // carries the RequiresApi annotation.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activity_refund_lv = (ListView) findViewById(R.id.activity_refund_lv);
        activity_refund_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes refundlist directly, since the adapter's getItem
                // returns nothing useful.
                startActivity(new Intent(RefundActivity.this, RefundDetailsActivity.class).putExtra("refund", refundlist.optJSONObject(position).toString()));
            }
        });
        // Set before the adapter is attached so getCount returns 0, not a null dereference, until
        // the response arrives.
        refundlist = new JSONArray();
        adapter = new RefundAdapter();
        activity_refund_lv.setAdapter(adapter);

        base_refundlist();
    }

    private void base_refundlist() {
        dia.show();
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Falls back to an empty string when no member id is stored.
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        Log.e("Ziang", PreferenceUtil.getString("MEMBER_ID", ""));
        utils.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_refundlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---退款列表", responseInfo.result + "");
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getJSONArray throws if "rows" is absent or not an array; the catch then
                    // shows the error toast and the previous list stays on screen.
                    refundlist = object.getJSONArray("rows");
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(RefundActivity.this, "请求异常，请稍后重试");
                }
                // Reached after both parse success and parse failure, so the dialog never stays
                // open after a response.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-退款列表", s);
                ToastUtil.showContent(RefundActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    class RefundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return refundlist.length();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId are placeholders; no caller in this class relies on them.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call, and any recycled view passed in is ignored.
            view = View.inflate(RefundActivity.this, R.layout.activity_refund_item, null);
            TextView refund_stuse = (TextView) view.findViewById(R.id.refund_stuse);
            MyListview item_mall_my_order_group_lv = (MyListview) view.findViewById(R.id.item_mall_my_order_group_lv);
            try {
                // A status of 0 shows the text for a pending refund and return; any other value
                // shows the text for a completed refund.
                if (refundlist.getJSONObject(i).getJSONObject("refund").getInt("status") == 0)
                    refund_stuse.setText("退款退货  申请中");
                else
                    refund_stuse.setText("退款退货  已退款");
                // Disabling the nested list keeps it from handling presses itself.
                item_mall_my_order_group_lv.setPressed(false);
                item_mall_my_order_group_lv.setEnabled(false);
                item_mall_my_order_group_lv.setAdapter(new OrderDetailsAdapter(RefundActivity.this, refundlist.getJSONObject(i).getJSONArray("items")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Static, so it takes its Context explicitly instead of using the activity instance.
     */
    static class OrderDetailsAdapter extends BaseAdapter {
        Context context;
        JSONArray arr;

        public OrderDetailsAdapter(Context context, JSONArray arr) {
            this.context = context;
            this.arr = arr;
        }

        @Override
        public int getCount() {
            return arr.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(context, R.layout.order_details_item, null);
            ImageView ivGoods = (ImageView) convertView.findViewById(R.id.ivGoods);
            TextView tv_mame = (TextView) convertView.findViewById(R.id.tv_mame);
            TextView tvGoodsParam = (TextView) convertView.findViewById(R.id.tvGoodsParam);
            TextView tvPriceNew = (TextView) convertView.findViewById(R.id.tvPriceNew);
            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            try {
                // picPath may list several images separated by commas, and only the first is
                // loaded, e.g. "a.jpg,b.jpg" gives "a.jpg"; a value without commas is used whole.
                Utils.BJSloadImg(context, arr.getJSONObject(position).getString("picPath").split(",")[0], ivGoods);
                tv_mame.setText(arr.getJSONObject(position).getString("title"));
                tvGoodsParam.setText(arr.getJSONObject(position).getString("param"));
                tvPriceNew.setText(arr.getJSONObject(position).getString("totalFee"));
                // The quantity gets a multiplication-sign prefix, so a num of "2" displays as
                // "×2".
                tv_num.setText("×" + arr.getJSONObject(position).getString("num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


}
