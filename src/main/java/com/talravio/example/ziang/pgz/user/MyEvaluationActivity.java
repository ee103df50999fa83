/*
 * Lists the reviews of the member whose id is stored under MEMBER_ID. onCreate titles the page
 * with the name extra, attaches an adapter over an empty array and calls base_userass. That method
 * POSTs the id with page 1 and rows 100, replaces assarr with the reply's rows and refreshes the
 * list. A total of "0" also shows a no-reviews toast. The spinner dialog is shown before the
 * request and dismissed on both success and failure.
 */
package com.talravio.example.ziang.pgz.user;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class MyEvaluationActivity extends AppCompatActivity {
    private RelativeLayout back;
    private TextView tv_title;
    private ListView evaluation_lv;
    private JSONArray assarr;
    private EvaluationAdapter adapter;
    /**
     * Created with no dim and closed only by the callbacks, so taps outside it are ignored while
     * the request runs.
     */
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_evaluation);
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
        tv_title = (TextView) findViewById(R.id.tv_title);
        // If the name extra is absent, Java string concatenation prints null before the suffix.
        tv_title.setText(getIntent().getStringExtra("name") + "的评论");
        evaluation_lv = (ListView) findViewById(R.id.evaluation_lv);
        // Empty until the reply arrives, so getCount is 0 and the list renders blank.
        assarr = new JSONArray();
        adapter = new EvaluationAdapter();
        evaluation_lv.setAdapter(adapter);
        base_userass();
    }

    //我的评论列表
    private void base_userass() {
        dia.show();
        RequestParams params = new RequestParams();
        // Falls back to an empty id when nothing is stored under MEMBER_ID, and the request is
        // still sent.
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_userass, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---我的评论", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // The whole array is swapped in, so calling again replaces the rows rather
                    // than duplicating them.
                    assarr = obj.getJSONArray("rows");
                    adapter.notifyDataSetChanged();
                    // This check runs after the refresh, so a missing total only skips the toast.
                    // getString turns a numeric 0 into "0", but 0.0 would become "0.0" and not
                    // match.
                    if ("0".equals(obj.getString("total"))) {
                        ToastUtil.showContent(MyEvaluationActivity.this, "暂无评论");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Kept outside the try so a malformed reply still closes the spinner.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-我的评论", s);
                ToastUtil.showContent(MyEvaluationActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Reads assarr at call time, so the swap in onSuccess plus notifyDataSetChanged is all it
     * needs to show new rows. getItem and getItemId return null and 0, so row data is reachable
     * only through assarr.
     */
    class EvaluationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return assarr.length();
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
            view = View.inflate(MyEvaluationActivity.this, R.layout.item_my_evaluation, null);
            ImageView item_evaluation_img = (ImageView) view.findViewById(R.id.item_evaluation_img);
            TextView item_evaluation_title = (TextView) view.findViewById(R.id.item_evaluation_title);
            TextView item_evaluation_assess = (TextView) view.findViewById(R.id.item_evaluation_assess);
            TextView item_evaluation_score = (TextView) view.findViewById(R.id.item_evaluation_score);
            TextView item_evaluation_created = (TextView) view.findViewById(R.id.item_evaluation_created);
            // Fields are filled in order, so a missing key stops filling at that point and leaves
            // the remaining views with their layout defaults.
            try {
                JSONObject obj = assarr.getJSONObject(i);
                // Only the first comma-separated path is used; for example, "x.png,y.png" loads
                // x.png. Utils.BJSloadImg prefixes it with the image server when it is relative.
                Utils.BJSloadImg(MyEvaluationActivity.this, obj.getString("image").split(",")[0], item_evaluation_img);
                item_evaluation_title.setText(obj.getString("title"));
                item_evaluation_assess.setText(obj.getString("assess"));
                item_evaluation_score.setText("评分:" + obj.getString("score"));
                item_evaluation_created.setText(obj.getString("created"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
