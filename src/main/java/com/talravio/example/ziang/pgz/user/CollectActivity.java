/*
 * Shows the signed-in user's collected items in a grid and lets them delete a chosen set of them.
 * initView wires the widgets and listeners and builds the adapter over an empty array. It then
 * calls base_collectionlist, which posts the user id and replaces itemarr with the response. The
 * list check holds one 0/1 flag per entry of itemarr at the same index: the adapter reads and
 * writes it, the select-all box rebuilds it, and the confirm dialog joins the flagged collectionId
 * values into one string for base_collectiondel, whose success reloads the list. The dialog dia is
 * shown for the length of each request.
 */
package com.talravio.example.ziang.pgz.user;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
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
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView gridView;
    private LinearLayout noCollection, ll_del;
    private CheckBox allcheckbox;
    private TextView tv_del, tv_manage, shopping;
    private RelativeLayout back;
    /**
     * Server response for the grid, one JSON object per collected item, each with a collectionId
     * and a nested item object.
     */
    JSONArray itemarr;
    /**
     * True while the grid is in manage mode; getView reads it to show or hide each row's checkbox.
     */
    private boolean ischeck = false;
    /**
     * Manage-mode toggle kept as 0 or 1 by the tv_manage branch of onClick, always flipped
     * together with ischeck.
     */
    private int isdel = 0;
    /**
     * Selection flags parallel to itemarr: index i is 1 when item i is checked, else 0; getView
     * indexes it by position, so it must be at least as long as itemarr.
     */
    List<Integer> check;
    CollectGridViewAdapter adapter;
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_collect);
        ViewUtils.inject(this);

        Window window = getWindow();
        // Drawing the system bar background is needed for setStatusBarColor to take effect, which
        // is why onCreate is marked for API 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        // Progress dialog with no background dimming that an outside touch cannot close; each
        // request shows it and both callbacks dismiss it.
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_manage = (TextView) findViewById(R.id.tv_manage);
        tv_manage.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        allcheckbox = (CheckBox) findViewById(R.id.allcheckbox);
        shopping = (TextView) findViewById(R.id.shopping);
        tv_del = (TextView) findViewById(R.id.tv_del);
        noCollection = (LinearLayout) findViewById(R.id.noCollection);

        tv_del.setOnClickListener(this);

        allcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                // Replaces the list rather than editing it, giving one flag per current item, all
                // 1 or all 0, and redraws so every visible checkbox follows.
                CollectActivity.this.check = new ArrayList<>();
                if (check) {
                    for (int i = 0; i < itemarr.length(); i++) {
                        CollectActivity.this.check.add(1);
                    }
                } else {
                    for (int i = 0; i < itemarr.length(); i++) {
                        CollectActivity.this.check.add(0);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes itemarr directly; the nested item's itemId is what
                    // DetailsActivity receives under the extra key itemId.
                    startActivity(new Intent(CollectActivity.this, DetailsActivity.class).putExtra("itemId", itemarr.getJSONObject(i).getJSONObject("item").getString("itemId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // These must be set before the adapter is attached, since getCount reads itemarr and
        // getView reads check.
        itemarr = new JSONArray();
        check = new ArrayList<>();
        adapter = new CollectGridViewAdapter();
        gridView.setAdapter(adapter);
        // Called only after the adapter is set, so the notifyDataSetChanged in onSuccess reaches
        // the grid.
        base_collectionlist();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_del:
                showDialog();
                break;
            case R.id.tv_manage:
                // Entering manage mode shows the delete bar and redraws the grid so getView
                // reveals the checkboxes; leaving hides both, but the flags in check are kept.
                if(isdel==0){
                    ischeck= true;
                    ll_del.setVisibility(View.VISIBLE);
                    isdel = 1;
                    adapter.notifyDataSetChanged();
                }else{
                    ischeck = false;
                    ll_del.setVisibility(View.GONE);
                    isdel = 0;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void showDialog() {
        // The right button confirms; the left one only dismisses.
        final UIAlertView delDialog = new UIAlertView(this, "温馨提示", "确认删除该商品吗?", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight() {
                delDialog.dismiss();
                String id = "";
                // Builds the id string in item order, for example flags [1,0,1] over collectionIds
                // a, b, c give "a,c"; a JSON error on one item leaves it out.
                for(int i=0;i<check.size();i++){
                    if(check.get(i)==1){
                        if(id.equals("")){
                            try {
                                id = itemarr.getJSONObject(i).getString("collectionId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                id = id+","+itemarr.getJSONObject(i).getString("collectionId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The request is sent once, on the last index; if check is empty the loop
                    // never runs and nothing is sent, and if no flag is set an empty string is
                    // sent.
                    if(i==itemarr.length()-1){
                        base_collectiondel(id);
                        Log.e("ZiangTS",id);
                    }
                }
            }
        });
    }

    // Loads the user's collected items
    private void base_collectionlist(){
        dia.show();
        RequestParams param = new RequestParams();
        // The stored member id is sent as userId, with an empty string when none is stored.
        param.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID",""));
        new HttpUtils().send(HttpRequest.HttpMethod.POST,MouthpieceUrl.base_collectionlist, param, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.e("ZiangS---获取收藏",result.result);
                try {
                    // The body is parsed as a bare JSON array; any parse error leaves the old data
                    // in place and shows an error toast.
                    itemarr=new JSONArray(result.result);
                    // A fresh all-zero list clears the selection each time the data reloads,
                    // including after a delete.
                    check = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                    for(int i=0;i<itemarr.length();i++){
                        check.add(0);
                    }
                    if(itemarr.length()==0){
                        noCollection.setVisibility(View.VISIBLE);
                    }else{
                        noCollection.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ToastUtil.showContent(CollectActivity.this, "请求异常，请稍后重试");
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-获取收藏", msg);
                ToastUtil.showContent(CollectActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    // Deletes the given comma-separated collection ids
    private void base_collectiondel(String id){
        dia.show();
        RequestParams param = new RequestParams();
        param.addBodyParameter("collectionId", id);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_collectiondel, param, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.e("ZiangS---删除收藏",result.result);
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    // The delete response is an object; the status is compared as the string 200,
                    // any other status shows the server's msg field.
                    if("200".equals(jsonObject.getString("status"))){
                        ToastUtil.showContent(CollectActivity.this, "删除收藏成功");
                        // Reloading rebuilds itemarr and check, so positions stay aligned after
                        // the server removes items.
                        base_collectionlist();
                    }else{
                        ToastUtil.showContent(CollectActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtil.showContent(CollectActivity.this, "请求异常，请稍后重试");
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-删除收藏", msg);
                ToastUtil.showContent(CollectActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }


    /**
     * Grid adapter reading itemarr for content and check for selection, indexed by the same
     * position.
     */
    class CollectGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemarr.length();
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
        public View getView(final int position, View v, ViewGroup viewGroup) {
            ViewHolder vh;
            // A new row is inflated only when there is no view to reuse; otherwise its holder
            // comes back from the tag.
            if (v == null) {
                v = View.inflate(CollectActivity.this, R.layout.item_mall_collect_grid, null);
                vh = new ViewHolder();
                vh.ivCheckGroup = v.findViewById(R.id.ivCheckGroup);
                vh.goods_img = v.findViewById(R.id.goods_img);
                vh.goods_content = v.findViewById(R.id.goods_content);
                vh.goods_price = v.findViewById(R.id.goods_price);
                vh.goods_sale = v.findViewById(R.id.goods_sale);
                vh.goods_school = v.findViewById(R.id.goods_school);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) v.getTag();
            }
            if (ischeck) {
                vh.ivCheckGroup.setVisibility(View.VISIBLE);
            } else {
                vh.ivCheckGroup.setVisibility(View.GONE);
            }
            // A recycled view still carries the listener of its previous position
            vh.ivCheckGroup.setOnCheckedChangeListener(null);
            // The checkbox state is restored from check, so a reused row shows its own position's
            // flag, not the old one.
            if (check.get(position) == 0) {
                vh.ivCheckGroup.setChecked(false);
            } else {
                vh.ivCheckGroup.setChecked(true);
            }
            try {
                vh.goods_content.setText(itemarr.getJSONObject(position).getJSONObject("item").getString("title"));
                vh.goods_price.setText(itemarr.getJSONObject(position).getJSONObject("item").getString("price"));
                vh.goods_sale.setText("数量:"+itemarr.getJSONObject(position).getJSONObject("item").getString("num"));
                vh.goods_school.setText(itemarr.getJSONObject(position).getJSONObject("item").getString("title"));
                // The image field may hold several comma-separated paths; only the first is
                // loaded, for example "a.jpg,b.jpg" loads "a.jpg".
                Utils.BJSloadImg(CollectActivity.this,itemarr.getJSONObject(position).getJSONObject("item").getString("image").split(",")[0],vh.goods_img);
                // The new listener writes back to check at this row's final position, so later
                // select-all or delete reads what the user toggled.
                vh.ivCheckGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                        if (ischeck) {
                            check.set(position, 1);
                        } else {
                            check.set(position, 0);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }

    }

    /**
     * Caches one grid row's views so reused rows skip the findViewById lookups.
     */
    class ViewHolder {
        CheckBox ivCheckGroup;
        ImageView goods_img;
        TextView goods_content, goods_price, goods_sale, goods_school;
    }
}
