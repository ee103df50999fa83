/*
 * Shows the signed-in user's saved addresses and lets them add, edit, delete or set a default one.
 * The list comes from a GET to MouthpieceUrl.base_addresslist, which replaces the JSON array rows;
 * AddressAdapter then draws each element into the ListView. Delete and set-default send their own
 * GET and, on status "200", call base_addresslist again so the list matches the server. When the
 * activity is started with extra "type" equal to 1, tapping a row returns that address to the
 * caller and closes. Every request shows the shared HttpDialog, and both callbacks dismiss it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talravio.example.ziang.pgz.bean.AddressBean;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends AppCompatActivity {

    private RelativeLayout back,address_list_assign;
    private ListView listView;
    private String username_id,flage = "0";
    private Button add2;
    private RelativeLayout back2;
    private LinearLayout layout, layout2;
    private TextView id;
    AddressBean bean;
    HttpDialog dia;
    /**
     * Points at the most recently created instance; onCreate overwrites it each time.
     */
    public static AddressListActivity addresslistactivity;
    /**
     * Read from the launching Intent's "type" extra, defaulting to 0; only the value 1 makes row
     * taps return a result.
     */
    private int type;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_address_list);
        //实现沉浸式状态栏
        Window window = getWindow();
        // setStatusBarColor only takes effect once the window draws the system bar backgrounds, so
        // the flag must be set first; both need API 21, hence the RequiresApi annotation.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        dia = new HttpDialog(this);
        // Dim amount 0 keeps the screen behind the progress dialog undarkened, and touches outside
        // it do not close it while a request runs.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        addresslistactivity = this;
        // Must be read before initView, because the item-click listener checks type.
        type = getIntent().getIntExtra("type",0);
        initView();

    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.activity_address_list_back);
        listView = (ListView) findViewById(R.id.address_list_listView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        address_list_assign = (RelativeLayout) findViewById(R.id.address_list_assign);
        address_list_assign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressListActivity.this,AddressAddActivity.class) ;
                // An empty list sends type 2 to the add screen and a non-empty one sends type 0,
                // so the add screen can tell a first address from a further one.
                if(rows.length() == 0){
                    intent.putExtra("type",2);
                }else {
                    intent.putExtra("type",0);
                }
                // Request code 1 identifies this launch if a result comes back.
                startActivityForResult(intent,1);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In any other mode a row tap does nothing; editing and deleting go through the
                // buttons inside each row.
                if(type == 1){
                    Intent intent = new Intent();
                    try {
                        intent.putExtra("name",rows.getJSONObject(position).getString("name"));
                        intent.putExtra("addressID",rows.getJSONObject(position).getString("addressId"));
                        intent.putExtra("phone",rows.getJSONObject(position).getString("phone"));
                        // The server's "address" text packs two parts separated by a comma: for
                        // "A,B" the "address" extra gets "A" and "addressno" gets "B".
                        intent.putExtra("address",rows.getJSONObject(position).getString("address").split(",")[0]);
                        intent.putExtra("addressno",rows.getJSONObject(position).getString("address").split(",")[1]);
                        setResult(0, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // rows starts as an empty array so getCount has something to measure, and the list shows
        // zero rows until the first response arrives.
        rows = new JSONArray();
        addressadapter = new AddressAdapter();
        listView.setAdapter(addressadapter);
        // Loads the list right after the adapter is attached.
        base_addresslist();//获取收货地址列表
    }

    /**
     * Holds the server's "rows" array. Each successful fetch replaces it wholesale, and the
     * adapter and all click handlers read from it by position.
     */
    private JSONArray rows;

    /**
     * Fetches all addresses for the user stored under "MEMBER_ID" in preferences and refreshes the
     * list. It is also called after a successful delete or default change.
     */
    public void base_addresslist() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID",""));
        // "Ziang" carries three Utils.getrandom() results joined as one string, so each request
        // URL differs.
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom() + Utils.getrandom() + Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_addresslist, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取所有地址", "" + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // On success the old array is replaced and the adapter told to redraw. If
                    // parsing fails, rows keeps its previous contents and a retry toast is shown
                    // instead.
                    rows = object.getJSONArray("rows");
                    addressadapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(AddressListActivity.this, "请求异常，请稍后重试");
                }
                // Runs after both the parsed and the failed-parse paths, so the dialog never stays
                // up after a response.
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取所有地址", s);
                ToastUtil.showContent(AddressListActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
    /**
     * Deletes one address by its addressId, then reloads the list when the server answers status
     * "200". Any other status shows the server's "msg" text.
     */
    public void base_addressdel(String addressId) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("addressId", addressId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_addressdel, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---删除地址", "" + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // "200".equals guards against a missing match without a null check. getString
                    // also turns a numeric status into text, so 200 sent as a number matches too.
                    if ("200".equals(object.getString("status"))) {
                        base_addresslist();
                    } else {
                        ToastUtil.showContent(AddressListActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-删除地址", s);
                ToastUtil.showContent(AddressListActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Makes an address the default by sending both the "addressId" and "addressid" values of the
     * tapped row under those same two query keys. On status "200" it reloads the list so the
     * default marker moves.
     */
    public void base_addresschange(String addressId, String addressid) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("addressId", addressId);
        params.addQueryStringParameter("addressid", addressid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_addresschange, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---设置默认", "" + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if ("200".equals(object.getString("status"))) {
                        base_addresslist();
                    } else {
                        ToastUtil.showContent(AddressListActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-设置默认", s);
                ToastUtil.showContent(AddressListActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }

    private AddressAdapter addressadapter;

    /**
     * Adapts rows to the ListView. Its row count is rows.length(), so it changes only when rows is
     * replaced and notifyDataSetChanged is called.
     */
    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.length();
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads items through the adapter; getView and the listeners fetch data
            // straight from rows by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row layout and ignores the recycled convertView, so every
            // row gets new listeners bound to its own position.
            convertView = View.inflate(AddressListActivity.this, R.layout.item_address_list, null);
            TextView name = convertView.findViewById(R.id.item_address_name);
            TextView phone = convertView.findViewById(R.id.item_address_phone);
            TextView address = convertView.findViewById(R.id.item_address_details);
            LinearLayout moren = convertView.findViewById(R.id.setdefault);
            ImageView moren_jiao = convertView.findViewById(R.id.address_readiobtn);
            LinearLayout del = convertView.findViewById(R.id.item_address_list_del);
            LinearLayout update = convertView.findViewById(R.id.item_address_list_updata);
            try {
                name.setText(rows.getJSONObject(position).getString("name"));
                phone.setText(rows.getJSONObject(position).getString("phone"));
                // Only the part of the address before the first comma is shown.
                address.setText(rows.getJSONObject(position).getString("address").split(",")[0]);
                del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The position is captured now but rows is read at click time, so a
                            // click uses whatever array is current then.
                            base_addressdel(rows.getJSONObject(position).getString("addressId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Opens the add screen in edit mode (type 1), prefilled with this row's fields and
                // its two address parts.
                update.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("name", rows.getJSONObject(position).getString("name"));
                            intent.putExtra("phone", rows.getJSONObject(position).getString("phone"));
                            intent.putExtra("address", rows.getJSONObject(position).getString("address").split(",")[0]);
                            intent.putExtra("addressno", rows.getJSONObject(position).getString("address").split(",")[1]);
                            intent.putExtra("addressId", rows.getJSONObject(position).getString("addressId"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                moren.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Both id fields are read from the same row object and passed on as
                            // they are.
                            base_addresschange(rows.getJSONObject(position).getString("addressId"), rows.getJSONObject(position).getString("addressid"));
                            Log.e("Ziang",""+position + "---" + rows.getJSONObject(position).getString("addressId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    // An "isfirst" value of "null" or "NO" shows the unchosen icon; any other
                    // value shows the chosen icon. For example, "YES" shows dui_chose.
                    if (rows.getJSONObject(position).getString("isfirst").equals("null") || rows.getJSONObject(position).getString("isfirst").equals("NO")) {
                        moren_jiao.setImageResource(R.mipmap.cuo_chose);
                    } else {
                        moren_jiao.setImageResource(R.mipmap.dui_chose);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


}
