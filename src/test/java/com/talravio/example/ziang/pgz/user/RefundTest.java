/*
 * Takes one after-sale request through the app and checks it in the refunds list. A paid order for
 * item 101 is set up, and the request screen is opened from its row in My orders. The screen's
 * checks are hit in order: no reason, then a short phone number, then a valid submit. A second
 * request for another order is added straight on the server so the refunds list has two rows. Row
 * 1, the request made in the app, is opened and its details are compared text by text.
 */
package com.talravio.example.ziang.pgz.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.activity.ApplyforafterActivity;
import com.talravio.example.ziang.pgz.pager.PagerE;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 申请售后 from My orders (reason picker, contact phone, the screen's checks), then 退款 and each request's details. */
public class RefundTest extends ShopTestBase {

    @Test
    public void applyForAfterSaleThenSeeItInRefunds() throws Exception {
        String user = loggedInMember();
        // Status 2 puts the order in the state whose row offers the item_mall_my_order_group_add
        // button tapped below.
        server.setOrderStatus(order(user, "101"), 2);
        MainActivity main = start(MainActivity.class, new Intent());
        main.rg_content_fragment.check(R.id.rb_bottom_personal);
        PagerE.pagere.getView().findViewById(R.id.rl_all).performClick();
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.swipe_target);
        waitForCount(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_mall_my_order_group_add).performClick();
        final ApplyforafterActivity apply = next(orders, ApplyforafterActivity.class);
        assertEquals("¥1999.00", text(apply.getWindow().getDecorView(), R.id.tv_money));
        EditText phone = (EditText) apply.findViewById(R.id.edu_phone);

        phone.setText("13900001111");
        apply.findViewById(R.id.tv_submit).performClick();
        // With a valid phone but no reason chosen, the reason check is what fires.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        apply.findViewById(R.id.tv_choose).performClick();
        PopupWindow popup = shadowOf(apply.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 3, 0);
        assertEquals("我不想要了", text(apply.getWindow().getDecorView(), R.id.tv_reason));
        assertTrue(!popup.isShowing());

        phone.setText("1390000");
        apply.findViewById(R.id.tv_submit).performClick();
        // A 7-digit number fails the phone check, while the 11-digit one used before and after
        // passes.
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13900001111");
        apply.findViewById(R.id.tv_submit).performClick();
        waitForToast("申请成功");
        assertTrue(apply.isFinishing());
        String other = order(user, "102"); // a second paid order, with a request of its own
        server.setOrderStatus(other, 2);
        // This request uses a different amount, reason and phone, so the details checked below can
        // only match the one made in the app.
        call("/shopapp_manager_web/refund/add?userId=" + user + "&orderId=" + other + "&money=2599.00&reason=" + enc("质量问题")
                + "&phone=13900002222");

        PagerE.pagere.getView().findViewById(R.id.rl_tk).performClick();
        RefundActivity refunds = next(main, RefundActivity.class);
        final ListView rows = (ListView) refunds.findViewById(R.id.activity_refund_lv);
        waitForCount(rows, 2);
        // The status label has two spaces between 退款退货 and 申请中, matched exactly.
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("退款退货  申请中"));
        rows.performItemClick(null, 1, 0);
        RefundDetailsActivity details = next(refunds, RefundDetailsActivity.class);
        assertEquals(Arrays.asList("返回", "退款详情", "退款退货  申请中", "退款金额：¥1999.00", "退款原因：我不想要了",
                "联系电话：13900001111", "二手苹果手机", "1999.00", "×1"), texts(details.getWindow().getDecorView()));
    }
}
