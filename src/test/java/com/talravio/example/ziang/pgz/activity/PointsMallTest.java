package com.talravio.example.ziang.pgz.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 积分商城 from the home page: the points items, and buying one with points. */
public class PointsMallTest extends ShopTestBase {

    @Test
    public void buyWithPoints() throws Exception {
        String userId = loggedInMember();
        call("/shopapp_manager_web/address/add?userId=" + userId + "&name=" + enc("张三") + "&phone=13900001111&address="
                + enc("吉林省-长春市-朝阳区,人民大街1号"));
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.pager_a_more).performClick();
        final MoreStoreActivity store = next(main, MoreStoreActivity.class);
        final GridView grid = (GridView) store.findViewById(R.id.more_store_gv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("保洁毛巾套装", text(row, R.id.item_more_store_title));
        assertEquals("100.00积分", text(row, R.id.item_more_store_price));
        assertEquals("200.00积分", text(grid.getAdapter().getView(1, null, grid), R.id.item_more_store_price));

        // 100 points + 5 for 蓝色
        IntegralActivity item = open(store, 0);
        assertEquals("100.00积分", text(item.getWindow().getDecorView(), R.id.activity_details_noney));
        buy(item, 1, 0, "105.00");
        waitForToast("购买成功");
        assertTrue(item.isFinishing());
        assertEquals("895", points());
        JSONObject order = call("/shopapp_manager_web/order/userfind?userId=" + userId + "&page=1&rows=10")
                .getJSONArray("rows").getJSONObject(0);
        assertEquals("3", order.getJSONObject("order").getString("paymentType"));
        assertEquals("105", order.getJSONObject("order").getString("payment"));
        assertEquals("113", order.getJSONArray("orderItems").getJSONObject(0).getString("itemId"));

        // 5 × 200 points is more than the 895 left
        buy(open(store, 1), 0, 4, "1000.00");
        waitForToast("积分不足");
        assertEquals("895", points());
    }

    private static IntegralActivity open(MoreStoreActivity store, int position) {
        GridView grid = (GridView) store.findViewById(R.id.more_store_gv);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        final IntegralActivity item = next(store, IntegralActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(item.getWindow().getDecorView(), R.id.activity_details_noney).length() > 0 && !item.dia.isShowing();
            }
        });
        return item;
    }

    /** 选择规格 → the spec sheet: pick option `spec` of the first group, `more` extra pieces (the sheet shows `total`), 确定 → 是 (the default address). */
    private static void buy(IntegralActivity item, int spec, int more, String total) {
        item.findViewById(R.id.choose).performClick();
        waitFor(dialogWith(R.id.activity_advertisement_dialog_lv));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView groups = (ListView) sheet.findViewById(R.id.activity_advertisement_dialog_lv);
        GridView options = (GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.specifications_item_nsgv);
        options.getAdapter().getView(spec, null, options).performClick();
        for (int i = 0; i < more; i++) sheet.findViewById(R.id.add).performClick();
        assertEquals(total, text(sheet.findViewById(R.id.dialogmoney), R.id.dialogmoney));
        sheet.findViewById(R.id.query).performClick();
        waitFor(dialogWith(R.id.ui_alert_message));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("是否选择使用默认的收货地址?", text(alert.findViewById(R.id.ui_alert_message), R.id.ui_alert_message));
        alert.findViewById(R.id.ui_alert_right).performClick();
    }

    private static String points() throws Exception {
        String phone = PreferenceUtil.getString("USERNAME", "");
        return call("/shopapp/member/login?userName=" + phone + "&password=pw123").getJSONObject("data").getString("INTEGRAL");
    }

    private static Callable<Boolean> dialogWith(final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        };
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }
}
