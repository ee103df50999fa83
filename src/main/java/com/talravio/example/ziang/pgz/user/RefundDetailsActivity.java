/*
 * Shows one refund record passed as JSON text in the refund extra. The outer object carries a
 * refund object and an items array. Status, amount, reason and phone come from refund, and items
 * are listed by RefundActivity.OrderDetailsAdapter inside a MyListview. No network request is made
 * here.
 */
package com.talravio.example.ziang.pgz.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.views.MyListview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款详情: RefundActivity 传来的那一行（refund + items）
 */
public class RefundDetailsActivity extends AppCompatActivity {
    private RelativeLayout back;
    private TextView refund_stuse, tv_money, tv_reason, tv_phone;
    private MyListview item_mall_my_order_group_lv;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_refund_details);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refund_stuse = (TextView) findViewById(R.id.refund_stuse);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        item_mall_my_order_group_lv = (MyListview) findViewById(R.id.item_mall_my_order_group_lv);
        // Views are filled in order, so a missing key stops at that point. For example, a refund
        // without money still shows its status, but amount, reason, phone and items stay empty.
        try {
            JSONObject row = new JSONObject(getIntent().getStringExtra("refund"));
            JSONObject refund = row.getJSONObject("refund");
            // Status 0 means the refund is still pending, and any other value is shown as
            // refunded; for example, 1 and 2 both read as refunded. getInt also accepts a numeric
            // string such as "0".
            if (refund.getInt("status") == 0)
                refund_stuse.setText("退款退货  申请中");
            else
                refund_stuse.setText("退款退货  已退款");
            tv_money.setText("退款金额：¥" + refund.getString("money"));
            tv_reason.setText("退款原因：" + refund.getString("reason"));
            tv_phone.setText("联系电话：" + refund.getString("phone"));
            item_mall_my_order_group_lv.setAdapter(new RefundActivity.OrderDetailsAdapter(this, row.getJSONArray("items")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
