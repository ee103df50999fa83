/*
 * Shows the points-store catalogue as a grid. onCreate sets up the page, a loading dialog and an
 * empty array, then base_credit fetches the first page of up to 100 items. The request callback
 * replaces storearr with the reply's rows array and calls notifyDataSetChanged. The adapter reads
 * storearr directly, so it redraws from the new array. Tapping a cell opens IntegralActivity with
 * that row's itemId, so grid positions and array indexes must stay aligned.
 */
package com.talravio.example.ziang.pgz.activity;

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
import android.widget.GridView;
import android.widget.ImageView;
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
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 */
public class MoreStoreActivity extends AppCompatActivity {
    private RelativeLayout back;
    private GridView more_store_gv;
    /**
     * Starts as an empty array, so getCount returns 0 before the reply arrives. On success it is
     * replaced, never appended to.
     */
    private JSONArray storearr;
    private MoreStoreAdapter adapter;
    /**
     * Shown before the request and dismissed in both callbacks. Taps outside it don't close it.
     */
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_more_store);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(this);
        // A dim amount of 0 leaves the page behind the spinner undimmed.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        more_store_gv = (GridView) findViewById(R.id.more_store_gv);
        more_store_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes storearr directly because the adapter draws cell i from
                    // storearr[i]. A row without itemId throws JSONException, which is only
                    // logged, so nothing opens.
                    startActivity(new Intent(MoreStoreActivity.this, IntegralActivity.class).putExtra("itemId", storearr.getJSONObject(position).getString("itemId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Set before setAdapter because getCount dereferences storearr as soon as the grid asks
        // for its size.
        storearr = new JSONArray();
        adapter = new MoreStoreAdapter();
        more_store_gv.setAdapter(adapter);
        base_credit();
    }

    //积分商品列表
    private void base_credit() {
        dia.show();
        RequestParams params = new RequestParams();
        // Only page 1 with rows=100 is requested, so the grid holds at most what the server
        // returns for that one page.
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("rows", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_credit, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---积分商城", responseInfo.result);
                try {
                    // Expects a JSON object with a rows array. If parsing fails, the previous
                    // array stays and the dialog is still dismissed below.
                    storearr = new JSONObject(responseInfo.result).getJSONArray("rows");
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Kept outside the try so the spinner closes even when the body is not the
                // expected JSON.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-积分商城", s);
                // storearr is untouched on failure, so the grid keeps its earlier contents, which
                // are empty on the first load.
                ToastUtil.showContent(MoreStoreActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Reads storearr at call time, so each notifyDataSetChanged picks up the latest array. getItem
     * and getItemId return null and 0, so click handlers must index storearr themselves.
     */
    class MoreStoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return storearr.length();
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
            view = View.inflate(MoreStoreActivity.this, R.layout.item_more_store, null);
            ImageView item_more_store_img = (ImageView) view.findViewById(R.id.item_more_store_img);
            TextView item_more_store_title = (TextView) view.findViewById(R.id.item_more_store_title);
            TextView item_more_store_price = (TextView) view.findViewById(R.id.item_more_store_price);
            try {
                // image may hold several comma-separated paths and only the first is loaded; for
                // example, "a.jpg,b.jpg" shows a.jpg. Loading runs on a background thread, so the
                // picture appears after getView has returned.
                Utils.BJSloadImg(MoreStoreActivity.this, storearr.getJSONObject(i).getString("image").split(",")[0], item_more_store_img);
                item_more_store_title.setText(storearr.getJSONObject(i).getString("title"));
                // The text is the raw price field followed by the points suffix; for example,
                // price 120 shows 120积分.
                item_more_store_price.setText(storearr.getJSONObject(i).getString("price") + "积分");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
