/*
 * Builds the home screen: a banner carousel, a fixed grid of eight category shortcuts, a
 * support-call entry and a grid of goods, all filled from three GET requests. The layout is
 * inflated once and reused. initData must run first because it creates the loading dialog, the
 * goods array and the grid adapter that the requests use. Each request raises the shared loading
 * counter and lowers it in its callback, so the dialog closes only when the last one ends. Banner
 * data builds the carousel, goods rows refresh the grid, and the category list is kept for the
 * shortcut clicks that open SlideNavigationActivity.
 */
package com.talravio.example.ziang.pgz.pager;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.activity.IndexScreenActivity;
import com.talravio.example.ziang.pgz.activity.MoreStoreActivity;
import com.talravio.example.ziang.pgz.activity.SlideNavigationActivity;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.user.DetailsActivity;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.NoScrollGridView;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 */
public class PagerA extends Fragment implements View.OnClickListener {

    /**
     * Opens the confirm dialog for calling customer support; handled by the rl_kefu case in
     * onClick.
     */
    private LinearLayout rl_kefu;
  //分类按钮
    private Button homepager_FindHelper_img, homepager_Bridalchambe_img, homepager_renting_img, homepager_lostandfound_img, homepager_fixture_img, homepager_housekeeping_img, homepager_cfriend_img,homepager_Bank_img;
    /**
     * Category containers. Each one shares an onClick case with one icon button above, so both
     * start the same category; homepager_foundhouse_btn pairs with the lost-and-found icon and
     * homepager_broker_btn with homepager_cfriend_img.
     */
    private LinearLayout homepager_Thesecondary_btn, homepager_Bridalchambe_btn, homepager_renting_btn,
            homepager_foundhouse_btn, homepager_fixture_btn, homepager_housekeeping_btn, homepager_broker_btn,
            homepager_Bank_btn;
    /**
     * One progress dialog shared by all three requests; it is shown again by each request and
     * dismissed only through the loading counter.
     */
    HttpDialog dia;
    private int loading = 0;//进行中的请求数，全部结束才关闭加载框
    private RollPagerView rollPagerView;
    private RelativeLayout pager_a_more,relative_search;
    NoScrollGridView pager_a_vg;
    /**
     * Goods rows from the last successful goods request, read by the grid adapter and the item
     * click handler. It starts as an empty array so getCount returns 0 before data arrives.
     */
    private JSONArray array;
    private NoscrollgridviewAdapter noscrollgridviewadapter;
    /**
     * Category list from getItemCatList. It is null until that request succeeds, and onClick reads
     * entries 0 to 7 from it by fixed index.
     */
    JSONArray catlist;
    /**
     * Carousel entries from getHeadBanner. It is null until a response with status 200 arrives,
     * which is why the carousel adapter is only attached after that.
     */
    JSONArray banner;
    /**
     * Root view kept across onCreateView calls, so a recreated fragment view reuses the same
     * widgets and does not repeat the requests.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view binding and the three requests happen only on the first call; later
        // calls return the cached view unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.pager_a, container, false);
            // Must come before the requests: they call dia.show() and the goods callback calls
            // notifyDataSetChanged on the adapter that this creates.
            initData();
            getHeadBanner();
            getItemCatList();
            getheadbottomgoodlist();
        }
        return view;
    }

    private void getheadbottomgoodlist() {
        // Counted before the request is sent, so with all three requests started the counter goes
        // 1, 2, 3 and the dialog stays up until it falls back to 0.
        loading++;
        dia.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Asks for the first page of goods with up to 30 rows per page.
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("rows", "30");
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_special, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("ZiangS---首页商品", "" + info.result);
                try {
                    JSONObject object = new JSONObject(info.result);
                    // Replaces the whole goods array with this response's rows. If the JSON has no
                    // rows key, the exception is caught and the old array stays.
                    array = object.getJSONArray("rows");
                    noscrollgridviewadapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch so a parse failure still decrements the counter; for
                // example 3 to 2 keeps the dialog open, and 1 to 0 closes it.
                if (--loading == 0) dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-首页类目", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                if (--loading == 0) dia.dismiss();
            }
        });
    }

    private void initData() {

        // Creates the shared dialog here because the request methods call dia.show() right after
        // this returns.
        dia = new HttpDialog(getActivity());
        // A dim amount of 0 leaves the screen behind the loading dialog undimmed, and touches
        // outside it do not cancel it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        rollPagerView = (RollPagerView) view.findViewById(R.id.home_title_mv);
        pager_a_vg = (NoScrollGridView) view.findViewById(R.id.pager_a_vg);
        relative_search = (RelativeLayout) view.findViewById(R.id.relative_search);
        //
        homepager_Thesecondary_btn = (LinearLayout) view.findViewById(R.id.homepager_Thesecondary_btn);
        homepager_Bridalchambe_btn = (LinearLayout) view.findViewById(R.id.homepager_Bridalchambe_btn);
        homepager_renting_btn = (LinearLayout) view.findViewById(R.id.homepager_renting_btn);
        homepager_foundhouse_btn = (LinearLayout) view.findViewById(R.id.homepager_foundhouse_btn);
        homepager_Bank_btn = (LinearLayout) view.findViewById(R.id.homepager_Bank_btn);
        homepager_fixture_btn = (LinearLayout) view.findViewById(R.id.homepager_fixture_btn);
        homepager_housekeeping_btn = (LinearLayout) view.findViewById(R.id.homepager_housekeeping_btn);
        homepager_broker_btn = (LinearLayout) view.findViewById(R.id.homepager_broker_btn);
        //
        homepager_FindHelper_img = (Button) view.findViewById(R.id.homepager_FindHelper_img);
        homepager_Bridalchambe_img = (Button) view.findViewById(R.id.homepager_Bridalchambe_img);
        homepager_renting_img = (Button) view.findViewById(R.id.homepager_renting_img);
        homepager_lostandfound_img = (Button) view.findViewById(R.id.homepager_lostandfound_img);
        homepager_Bank_img = (Button) view.findViewById(R.id.homepager_Bank_img);
        homepager_fixture_img = (Button) view.findViewById(R.id.homepager_fixture_img);
        homepager_housekeeping_img = (Button) view.findViewById(R.id.homepager_housekeeping_img);
        homepager_cfriend_img = (Button) view.findViewById(R.id.homepager_cfriend_img);
        //
        pager_a_more = (RelativeLayout) view.findViewById(R.id.pager_a_more);
        rl_kefu = (LinearLayout) view.findViewById(R.id.rl_kefu);
        //点击监听
        pager_a_more.setOnClickListener(this);

        homepager_Thesecondary_btn.setOnClickListener(this);
        homepager_Bridalchambe_btn.setOnClickListener(this);
        homepager_renting_btn.setOnClickListener(this);
        homepager_foundhouse_btn.setOnClickListener(this);
        homepager_Bank_btn.setOnClickListener(this);
        homepager_fixture_btn.setOnClickListener(this);
        homepager_housekeeping_btn.setOnClickListener(this);
        homepager_broker_btn.setOnClickListener(this);
        //
        homepager_FindHelper_img.setOnClickListener(this);
        homepager_Bridalchambe_img.setOnClickListener(this);
        homepager_renting_img.setOnClickListener(this);
        homepager_lostandfound_img.setOnClickListener(this);
        homepager_Bank_img.setOnClickListener(this);
        homepager_fixture_img.setOnClickListener(this);
        homepager_housekeeping_img.setOnClickListener(this);
        homepager_cfriend_img.setOnClickListener(this);
        relative_search.setOnClickListener(this);
        rl_kefu.setOnClickListener(this);
        //
        array = new JSONArray();
        noscrollgridviewadapter = new NoscrollgridviewAdapter();
        pager_a_vg.setAdapter(noscrollgridviewadapter);

        pager_a_vg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Opens the detail screen with the itemId of the tapped row; the position
                    // indexes array directly. A row without itemId throws JSONException, which is
                    // caught, so nothing opens.
                    startActivity(new Intent(getActivity(), DetailsActivity.class).putExtra("itemId", array.getJSONObject(i).getString("itemId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 轮播广告设置
     */
    private void rollPagerViewSet() {
        // Carousel advances every 4000 ms and each slide animates for 500 ms.
        rollPagerView.setPlayDelay(4000); //设置播放时间间隔
        rollPagerView.setAnimationDurtion(500); //设置动画时长
        rollPagerView.setAdapter(new rollViewpagerAdapter());
        // Page indicator dots use the given blue for the current page and white for the others.
        rollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.parseColor("#60c2f1"), Color.WHITE));
    }


    @Override
    public void onClick(View view) {
        try {
            // The click branches share one catch, so any failure, such as catlist still being null
            // or holding fewer than eight entries, shows a retry toast instead of crashing.
            switch (view.getId()) {
                case R.id.rl_kefu:
                    final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "是否联系客服?", "取消", "确定");
                    delDialog.show();
                    // The left button only closes the dialog; the right one opens the dialer with
                    // the support number and then closes it.
                    delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                        @Override
                        public void doLeft() {
                            //取消
                            delDialog.dismiss();

                        }

                        @Override
                        public void doRight() {
                            //确定
                            call(MouthpieceUrl.base_phone);
                            delDialog.dismiss();

                        }
                    });
                    break;

                // Opens the full store list screen.
                case R.id.pager_a_more:
                    startActivity(new Intent(getActivity(), MoreStoreActivity.class));
                    break;
                // Opens the search screen.
                case R.id.relative_search:
                    startActivity(new Intent(getActivity(), IndexScreenActivity.class));
                    break;
                /**
                 * 二手交易
                  */
                case R.id.homepager_Thesecondary_btn:
                case R.id.homepager_FindHelper_img:// 二手交易图标
                    // Every category case follows the same pattern: the flage extra is the
                    // category index as a string and id is CATNNAME of catlist at that same index;
                    // here it is flage "0" with catlist entry 0.
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "0").putExtra("id", catlist.getJSONObject(0).getString("CATNNAME"))); //二手交易
                    break;
                /**
                 * 二房东
                  */
                case R.id.homepager_Bridalchambe_btn:
                case R.id.homepager_Bridalchambe_img://二房东图标
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "1").putExtra("id", catlist.getJSONObject(1).getString("CATNNAME")));
                    break;
                /**
                 * 代租代占
                  */
                case R.id.homepager_renting_btn:
                case R.id.homepager_renting_img://代租代占图标
                    // For example, the renting container or icon sends flage "2" and the CATNNAME
                    // of catlist entry 2.
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "2").putExtra("id", catlist.getJSONObject(2).getString("CATNNAME")));
                    break;
                /**
                 * 失物招领
                  */
                case R.id.homepager_foundhouse_btn:
                case R.id.homepager_lostandfound_img://失物招领图标
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "3").putExtra("id", catlist.getJSONObject(3).getString("CATNNAME")));
                    break;
                case R.id.homepager_Bank_btn:
                case R.id.homepager_Bank_img:
                    // Bank shortcut, index 4.
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "4").putExtra("id", catlist.getJSONObject(4).getString("CATNNAME")));
                    break;
                /**
                  * 修理装修图标
                  */
                case R.id.homepager_fixture_btn:
                case R.id.homepager_fixture_img://修理装修图标
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "5").putExtra("id", catlist.getJSONObject(5).getString("CATNNAME")));
                    break;
                /**
                 * 家政保洁图标
                  */
                case R.id.homepager_housekeeping_btn:
                case R.id.homepager_housekeeping_img://家政保洁图标
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "6").putExtra("id", catlist.getJSONObject(6).getString("CATNNAME")));
                    break;
                /**
                 *  经纪中介图标
                  */
                case R.id.homepager_broker_btn:
                case R.id.homepager_cfriend_img:
                    // Last shortcut, index 7; catlist needs at least eight entries or the catch
                    // below shows the retry toast.
                    startActivity(new Intent(getActivity(), SlideNavigationActivity.class).putExtra("flage", "7").putExtra("id", catlist.getJSONObject(7).getString("CATNNAME")));
                    break;

            }
        } catch (Exception e) {
            // Shown for any exception in the branches above, including JSON lookups on a missing
            // or short category list.
            ToastUtil.showContent(getActivity(), "请稍后重试");
            e.printStackTrace();
        }

    }

    /**
     * 拨打电话
     */
    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself, so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*
   头部轮播图
    */
    private void getHeadBanner() {
        // Same counter and dialog protocol as the goods request.
        loading++;
        dia.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_list, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("ZiangS---首页轮播", info.result);
                try {
                    JSONObject object = new JSONObject(info.result);
                    // getString turns a numeric status into text, so both 200 and "200" match the
                    // check below.
                    String status = object.getString("status");
                    if ("200".equals(status)) {
                        banner = object.getJSONArray("data");
                        // The carousel adapter reads banner.length(), so it is attached only after
                        // banner holds data; a non-200 status leaves the carousel with no adapter.
                        rollPagerViewSet();
                    } else {
                        // Shows the server's msg text; if msg is missing, the JSONException is
                        // caught and only logged.
                        ToastUtil.showContent(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (--loading == 0) dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-首页轮播", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                if (--loading == 0) dia.dismiss();
            }
        });
    }

    /**
     * 获取商品类目
     */
    public void getItemCatList() {
        loading++;
        dia.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_getitemcatlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("ZiangS---首页类目", "" + info.result);
                try {
                    JSONObject object = new JSONObject(info.result);
                    // getString turns a JSON boolean into text, so both true and "true" pass the
                    // check below.
                    String status = object.getString("success");
                    if ("true".equals(status)) {
                        // Only stored here; the category shortcuts read it when they are clicked,
                        // and until this runs they fail into the onClick catch.
                        catlist = object.getJSONArray("data");

                    } else {
                        ToastUtil.showContent(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the other two requests, a parse failure here also shows a toast,
                    // because without catlist none of the shortcuts can work.
                    ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                }
                if (--loading == 0) dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-首页类目", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                if (--loading == 0) dia.dismiss();
            }
        });
    }


    /*首页商品适配*/
    class NoscrollgridviewAdapter extends BaseAdapter {
        /**
         * Grid adapter for the goods rows; it reads the outer array field, so replacing that field
         * and calling notifyDataSetChanged is enough to refresh the grid.
         */
        @Override
        public int getCount() {
            return array.length();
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
            // Inflates a new item view on every call and ignores the recycled view passed in.
            view = View.inflate(getActivity(), R.layout.home_item, null);
            ImageView goods_img = (ImageView) view.findViewById(R.id.goods_img);
            TextView goods_content = (TextView) view.findViewById(R.id.goods_content);
            TextView goods_price = (TextView) view.findViewById(R.id.goods_price);
            TextView goods_sale = (TextView) view.findViewById(R.id.goods_sale);
            TextView goods_school = (TextView) view.findViewById(R.id.goods_school);
            try {
                // The image field can hold several comma-separated paths, and only the first is
                // loaded; for example "a.jpg,b.jpg" loads "a.jpg".
                Utils.BJSloadImg(getActivity(), array.getJSONObject(i).getString("image").split(",")[0], goods_img);
                goods_content.setText(array.getJSONObject(i).getString("title"));
                // Price and sellPoint are joined with a slash, so "12" and "pcs" display as
                // "12/pcs". A missing key stops filling the remaining fields in this row.
                goods_price.setText(array.getJSONObject(i).getString("price") + "/" + array.getJSONObject(i).getString("sellPoint"));
                goods_sale.setText("数量:" + array.getJSONObject(i).getString("num"));
                goods_school.setText(array.getJSONObject(i).getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * 首页轮播适配器
     */
    private class rollViewpagerAdapter extends StaticPagerAdapter {

        @Override
        public View getView(ViewGroup container, final int position) {
            // Builds a new cropped ImageView for each page and loads the pic URL of the banner
            // entry at that position.
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            try{
                Utils.BJSloadImg(getActivity(),banner.getJSONObject(position).getString("pic"),iv);
            }catch (JSONException e){
                e.printStackTrace();
            }
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return iv;
        }

        @Override
        public int getCount() {
            // Valid only after banner is set, which holds because this adapter is attached from
            // the banner success callback.
            return banner.length();
        }
    }
}
