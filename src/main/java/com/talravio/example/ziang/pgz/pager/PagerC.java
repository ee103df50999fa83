/*
 * Fills a message page with three previews, the newest system message, the newest promotion and
 * the first order's item title, each with its time, and opens the matching full list when a row is
 * tapped. The layout is inflated once, and initData then looks up the views and fires three GET
 * requests one after another without waiting. All three share one loading dialog and the requests
 * counter: each request raises it and shows the dialog, and each reply, good or bad, lowers it, so
 * the dialog closes only when the last reply is handled.
 */
package com.talravio.example.ziang.pgz.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talravio.example.ziang.pgz.activity.LogisticsActivity;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.information.DiscountActivity;
import com.talravio.example.ziang.pgz.information.SystemActivity;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息
 */
public class PagerC extends Fragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so inflation, view lookup and the three requests
     * run only the first time for this fragment instance.
     */
    View view;
    RelativeLayout pager_c_system;
    RelativeLayout pager_c_discount;
    TextView rl_wuliu_text;
    TextView rl_wuliu_time;
    TextView pager_c_discount_text;
    TextView pager_c_discount_time;
    TextView pager_c_system_text;
    TextView pager_c_system_time;
    /**
     * Loading dialog shared by all three requests; each request method shows it, and only the
     * callback that brings requests back to zero dismisses it.
     */
    HttpDialog dia;
    int requests = 0;//进行中的请求数，全部返回后才关闭加载框
    RelativeLayout rl_wuliu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.pager_c, container, false);
            initData();
        }
        return view;
    }

    private void initData() {
        // Built before any request method runs because each of them calls dia.show() first; zero
        // dim keeps the page visible and outside taps cannot close it.
        dia=new HttpDialog(getActivity());
        dia.getWindow().setDimAmount(0.0f);
        dia.setCanceledOnTouchOutside(false);
        pager_c_system = (RelativeLayout) view.findViewById(R.id.pager_c_system);
        pager_c_discount = (RelativeLayout) view.findViewById(R.id.pager_c_discount);
        rl_wuliu = (RelativeLayout) view.findViewById(R.id.rl_wuliu);
        rl_wuliu_text = (TextView) view.findViewById(R.id.rl_wuliu_text);
        rl_wuliu_time = (TextView) view.findViewById(R.id.rl_wuliu_time);
        pager_c_discount_text = (TextView) view.findViewById(R.id.pager_c_discount_text);
        pager_c_discount_time = (TextView) view.findViewById(R.id.pager_c_discount_time);
        pager_c_system_text = (TextView) view.findViewById(R.id.pager_c_system_text);
        pager_c_system_time = (TextView) view.findViewById(R.id.pager_c_system_time);
        pager_c_system.setOnClickListener(this);
        pager_c_discount.setOnClickListener(this);
        rl_wuliu.setOnClickListener(this);
        // After these three calls requests is 3; replies may come back in any order, e.g. order,
        // system, discount lowers it 3→2→1→0, and only that last reply dismisses the dialog.
        base_getallsystemmessages();
        base_getallactivity();
        base_orderuserfind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pager_c_discount:
                //优惠活动
                startActivity(new Intent(getActivity(), DiscountActivity.class));
                break;
            case R.id.pager_c_system:
                //系统消息
                startActivity(new Intent(getActivity(), SystemActivity.class));
                break;
            case R.id.rl_wuliu:
                //物流消息
                startActivity(new Intent(getActivity(), LogisticsActivity.class));
                break;
        }
    }

    /**
     * 获取系统消息
     */
    public void base_getallsystemmessages() {
        // Counted before sending; every path through both callbacks lowers the counter exactly
        // once, which is what lets the dialog close at the right time.
        requests++;
        dia.show();
        RequestParams params = new RequestParams();
        // Asks for page 1 with up to 100 messages, though only entry 0 is shown.
        params.addQueryStringParameter("currentPage", "1");
        params.addQueryStringParameter("count", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getallsystemmessages, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---系统消息", responseInfo.result + "");
                try {
                    JSONObject re = new JSONObject(responseInfo.result);
                    // success is read as text, so both the string "true" and a JSON boolean true
                    // pass, since getString turns a boolean into its text.
                    if ("true".equals(re.getString("success"))) {
                        // An empty data array or a missing field throws here; the catch only
                        // prints it and the row keeps its layout text.
                        pager_c_system_text.setText(re.getJSONArray("data").getJSONObject(0).getString("CONTENT"));
                        pager_c_system_time.setText(re.getJSONArray("data").getJSONObject(0).getString("CREATEDATE"));
                    } else {
                        ToastUtil.showContent(getActivity(), re.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try so a malformed reply still releases its share of the
                // dialog.
                if (--requests == 0) dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-系统消息", s);
                // The failure text s goes only to the log; the user sees a generic retry message.
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                if (--requests == 0) dia.dismiss();
            }
        });
    }

    /**
     * 获取优惠活动
     */
    public void base_getallactivity() {
        requests++;
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("currentPage", "1");
        params.addQueryStringParameter("count", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getallactivity, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---优惠活动", responseInfo.result + "");
                try {
                    JSONObject re = new JSONObject(responseInfo.result);
                    // Same flow as the system messages, feeding the promotion row from entry 0 of
                    // data.
                    if ("true".equals(re.getString("success"))) {
                        pager_c_discount_text.setText(re.getJSONArray("data").getJSONObject(0).getString("CONTENT"));
                        pager_c_discount_time.setText(re.getJSONArray("data").getJSONObject(0).getString("CREATEDATE"));
                    } else {
                        ToastUtil.showContent(getActivity(), re.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (--requests == 0) dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-优惠活动", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                if (--requests == 0) dia.dismiss();
            }
        });
    }

    /**
     * 物流信息(全部订单)
     */
    public void base_orderuserfind() {
        requests++;
        dia.show();
        RequestParams params = new RequestParams();
        // The stored member id selects whose orders come back; page 1 with up to 100 rows is
        // requested.
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("rows", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_orderuserfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---全部订单", responseInfo.result + "");
                try {
                    // Unlike the two calls above, this reply has no success check; the row shows
                    // the title of the first item of the first order and that order's createTime,
                    // and an empty rows or orderItems array ends in the catch.
                    JSONObject object = new JSONObject(responseInfo.result);
                    JSONArray rows = object.getJSONArray("rows");
                    rl_wuliu_text.setText(rows.getJSONObject(0).getJSONArray("orderItems").getJSONObject(0).getString("title"));
                    rl_wuliu_time.setText(rows.getJSONObject(0).getJSONObject("order").getString("createTime"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (--requests == 0) dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-全部订单", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                if (--requests == 0) dia.dismiss();
            }
        });
    }
}
