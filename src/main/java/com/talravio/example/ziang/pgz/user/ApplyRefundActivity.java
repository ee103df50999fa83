package com.talravio.example.ziang.pgz.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.bean.CompanyScreenBean;
import com.talravio.example.ziang.pgz.views.CompanyPopupWindow;

/**申请退款
 */
public class ApplyRefundActivity extends AppCompatActivity {

    private RecyclerView recycler;
    private EditText edu_number,edu_phone;
    private ImageView ivGoods;
    private TextView tv_name,tv_details,tv_money;
    private LinearLayout back;
    private TextView tv_reason,tv_choose;
    private CompanyPopupWindow menuWindow=null;
    public String[] aray={"包装/商品破损/污渍","假冒品牌","商品描述尺寸与实物不符","我不想要了"};
    CompanyScreenBean bean;
    private int themeId;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_apply_refund);
        ViewUtils.inject(this);
        //实现沉浸式状态栏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#ffffff"));

    }

}
