/*
 * Drives the item details, spec sheet and cart screens under Robolectric against the test server
 * from ShopTestBase, then checks both what they show and what the server stored. Each test logs a
 * member in and starts MainActivity first, then reaches DetailsActivity by tapping the home grid
 * or by starting it with an itemId extra. The private helpers wait for a dialog, a loaded details
 * page or a cart of a given size before a test reads views, because those screens fill in only
 * after their requests return. Cart lines are seeded through the server's add call and read back
 * through its list call.
 */
package com.talravio.example.ziang.pgz.user;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.img.ImagePagerActivity;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Item details → spec dialog → cart; the spec price rule; the cart's totals, quantities and swipe delete. */
public class DetailsCartTest extends ShopTestBase {

    /**
     * Returns the newest dialog once it is of the given type and showing. Checking the type stops
     * an older dialog, such as the spec sheet while the alert is still coming up, from being taken
     * for the new one.
     */
    private static Dialog latest(final Class<? extends Dialog> type) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps option j of spec group g in the open spec dialog. */
    private static void option(Dialog dialog, int g, int j) {
        // Both indices count rendered children, so group g and option j must already be laid out.
        // A missing child gives null here and the click fails.
        ListView groups = (ListView) dialog.findViewById(R.id.activity_advertisement_dialog_lv);
        GridView options = (GridView) groups.getChildAt(g).findViewById(R.id.specifications_item_nsgv);
        options.getChildAt(j).performClick();
    }

    /**
     * Returns the activity once its name field holds text. The tests use this as the sign that the
     * item request has been answered and bound.
     */
    private static DetailsActivity loaded(final DetailsActivity details) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(details.getWindow().getDecorView(), R.id.activity_details_name).length() > 0;
            }
        });
        return details;
    }

    /**
     * Waits until the cart list both reports and has laid out exactly rows lines. Checking the
     * child count as well keeps row(list, i) from reading a child that is not drawn yet. With rows
     * 0 it waits for an empty list.
     */
    private static ListView cart(final MainActivity main, final int rows) {
        final ListView list = (ListView) main.findViewById(R.id.expandableListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows && list.getChildCount() == rows;
            }
        });
        return list;
    }

    /** The app's own view of cart row i (inside the swipe row). */
    private static ViewGroup row(ListView list, int i) {
        // Each cart child is a swipe row. Its child 0 is the app's item view and its child 1 is
        // the swipe menu, which swipeDeleteFirstRow relies on.
        return (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void homeItemWithSpecGoesToCart() throws Exception {
        loggedInMember();
        MainActivity main = start(MainActivity.class, new Intent());
        final GridView grid = (GridView) main.findViewById(R.id.pager_a_vg);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // Opens the first home item, position 0 of the grid.
        grid.performItemClick(null, 0, 0);
        DetailsActivity details = loaded(next(main, DetailsActivity.class));
        View page = details.getWindow().getDecorView();
        assertEquals("二手苹果手机", text(page, R.id.activity_details_name));
        assertEquals("1999.00/1799.00", text(page, R.id.activity_details_noney));

        // The shopping button opens the spec sheet as a BottomSheetDialog; query on that sheet
        // confirms the choice.
        details.findViewById(R.id.shopping).performClick();
        Dialog specs = latest(BottomSheetDialog.class);
        assertEquals("颜色", text(((ListView) specs.findViewById(R.id.activity_advertisement_dialog_lv)).getChildAt(0),
                R.id.specifications_item_name));
        // Picks option 1 of group 0 (颜色), which the cart row later shows as 蓝色.
        option(specs, 0, 1);
        specs.findViewById(R.id.query).performClick();
        Dialog added = latest(UIAlertView.class);
        assertEquals("添加购物车成功，是否前往查看?", text(added.getWindow().getDecorView(), R.id.ui_alert_message));
        // The alert's right button accepts going to the cart: details finishes and MainActivity
        // moves its pager to page 3, the cart tab.
        added.findViewById(R.id.ui_alert_right).performClick();

        assertTrue(details.isFinishing());
        assertEquals(3, main.vp_content_fragment.getCurrentItem());
        ViewGroup row = row(cart(main, 1), 0);
        assertEquals("二手苹果手机", text(row, R.id.buycar_item_name));
        assertEquals("蓝色", text(row, R.id.buycar_item_content));
        assertEquals("2004.00", text(row, R.id.buycar_item_money));
    }

    @Test
    public void specPriceFollowsChosenSpecsAndQuantity() throws Exception {
        String user = loggedInMember();
        start(MainActivity.class, new Intent());
        DetailsActivity details = loaded(start(DetailsActivity.class, new Intent().putExtra("itemId", "102")));
        details.findViewById(R.id.choose).performClick();
        Dialog specs = latest(BottomSheetDialog.class);
        View sheet = specs.getWindow().getDecorView();
        // Before any choice the sheet shows the item's base price pair.
        assertEquals("2599.00/2399.00", text(sheet, R.id.dialogmoney));

        option(specs, 1, 1); // 16G+512G (+300) while no 颜色 is chosen yet
        // The option's extra 300 is added even while 颜色 is still unchosen: 2599 + 300 = 2899, and
        // the second figure stays 2399.
        assertEquals("2899.00/2399.00", text(sheet, R.id.dialogmoney));
        specs.findViewById(R.id.query).performClick();
        // Confirming while a group is still unchosen shows this toast instead of the added-to-cart
        // alert.
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        // add raises the quantity from 1 to 2 before the colour is chosen, and the quantity
        // carries into the price below.
        specs.findViewById(R.id.add).performClick();
        assertEquals("2", text(sheet, R.id.number));
        option(specs, 0, 1); // 银色 (+0), quantity 2
        // The sheet shows unit price times quantity: (2599 + 300 + 0) × 2 = 5798.
        assertEquals("5798.00/2399.00", text(sheet, R.id.dialogmoney));
        specs.findViewById(R.id.query).performClick();
        latest(UIAlertView.class);

        JSONObject line = call("/shopapp_manager_web/shop/list?page=1&rows=30&userId=" + user).getJSONArray("rows").getJSONObject(0);
        // The server keeps the unit price 2899, not the 5798 total, with num 2 and the chosen
        // options joined by * in group order.
        assertEquals("2899.00", line.getString("price"));
        assertEquals(2, line.getInt("num"));
        assertEquals("银色*16G+512G", line.getString("param"));
    }

    @Test
    public void cartTotalsQuantitiesAndSwipeDelete() throws Exception {
        String user = loggedInMember();
        // Seeds two cart lines straight through the server: 80 × 1 and 100 × 2.
        addToCart(user, "110", "80.00", 1, "标准服务");
        addToCart(user, "112", "100.00", 2, "2小时*上午");
        MainActivity main = start(MainActivity.class, new Intent());
        // Checking the cart radio button switches MainActivity to the cart tab.
        main.rg_content_fragment.check(R.id.rb_bottom_car);
        final ListView list = cart(main, 2);
        final TextView money = (TextView) main.findViewById(R.id.money);
        ViewGroup second = row(list, 1);
        // Row 1 shows its line total, 100.00 × 2 = 200.00.
        assertEquals("200.00", text(second, R.id.buycar_item_money));

        ((CheckBox) second.findViewById(R.id.buycar_item_cb)).performClick();
        // Only checked rows count toward the total, so it is 200.00 with just row 1 checked.
        assertEquals("总计￥200.00", money.getText().toString());
        second.findViewById(R.id.add).performClick();
        assertEquals("3", text(second, R.id.buycar_item_number));
        assertEquals("总计￥300.00", money.getText().toString());
        // Three taps from 3 give 2, then 1, then stay at 1. The quantity does not fall below 1,
        // and the total follows at 1 × 100.
        for (int i = 0; i < 3; i++) second.findViewById(R.id.del).performClick();
        assertEquals("1", text(second, R.id.buycar_item_number));
        assertEquals("总计￥100.00", money.getText().toString());

        main.findViewById(R.id.ivSelectAll).performClick(); // 全选 keeps the changed quantity: 80 + 1 × 100
        // After select all, the test waits for the total text instead of asserting it at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return money.getText().toString().equals("总计￥180.00");
            }
        });
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.buycar_item_cb)).isChecked());
        assertEquals("1", text(row(list, 1), R.id.buycar_item_number));

        // Deleting row 0 (item 110) removes that line on the server too, leaving only item 112.
        swipeDeleteFirstRow(list);
        cart(main, 1);
        assertEquals("日常保洁", text(row(list, 0), R.id.buycar_item_name));
        JSONObject left = call("/shopapp_manager_web/shop/list?page=1&rows=30&userId=" + user);
        assertEquals(1, left.getInt("total"));
        assertEquals("112", left.getJSONArray("rows").getJSONObject(0).getString("itemId"));

        // the last line deleted: 购物车还是空的, and none of the old lines stays listed
        swipeDeleteFirstRow(list);
        cart(main, 0);
        // With the last line gone, the empty-cart view noShopping is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noShopping).getVisibility());
    }

    @Test
    public void itemWithoutSpecsGoesToCart() throws Exception {
        String user = loggedInMember();
        start(MainActivity.class, new Intent());
        DetailsActivity details = loaded(start(DetailsActivity.class, new Intent().putExtra("itemId", "117")));
        details.findViewById(R.id.choose).performClick();
        addWithoutSpecs();

        JSONObject line = call("/shopapp_manager_web/shop/list?page=1&rows=30&userId=" + user).getJSONArray("rows").getJSONObject(0);
        assertEquals("117", line.getString("itemId"));
        assertEquals("200.00", line.getString("price"));
        // With no spec groups, the stored param is an empty string and the price is the item's
        // 200.00.
        assertEquals("", line.getString("param"));
    }

    @Test
    public void moreCommentsAfterTheyFailedToLoad() throws Exception {
        loggedInMember();
        start(MainActivity.class, new Intent());
        // base_itemass is a static field shared by every test. Its old value is kept here and put
        // back in finally, so later tests don't keep requesting the failing path.
        String ass = MouthpieceUrl.base_itemass;
        MouthpieceUrl.base_itemass = ass + "/none"; // the comment request fails (404)
        try {
            DetailsActivity details = start(DetailsActivity.class, new Intent().putExtra("itemId", "101"));
            waitForToast("请求异常，请稍后重试");
            // More still opens its comments dialog after the failed load, with an empty list.
            details.findViewById(R.id.tv_more).performClick();
            Dialog comments = ShadowDialog.getLatestDialog();
            assertTrue(comments.isShowing());
            assertEquals(0, ((ListView) comments.findViewById(R.id.pj_listView)).getAdapter().getCount());
        } finally {
            MouthpieceUrl.base_itemass = ass;
        }
    }

    /** Swipes cart row 0 left and taps its menu's 删除. */
    private static void swipeDeleteFirstRow(ListView list) {
        // Touches land mid-height on row 0. The touch goes down 20 px from the right edge, then
        // moves and lifts 180 px further left, a leftward drag.
        int w = list.getWidth(), y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w - 200, y, 0));
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        // Checks that the drag opened the menu before its child 0 is tapped.
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
    }

    @Test
    public void galleryOpensAtTappedPictureWithServerImages() throws Exception {
        loggedInMember();
        start(MainActivity.class, new Intent());
        DetailsActivity details = loaded(start(DetailsActivity.class, new Intent().putExtra("itemId", "101")));
        // details_mv holds the banner ViewPager as its child 0.
        ViewPager banner = (ViewPager) ((ViewGroup) details.findViewById(R.id.details_mv)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // The tapped page's index and the URL list are read from the intent queued for
        // ImagePagerActivity, before next() takes it.
        int index = shadowOf(details).peekNextStartedActivity().getIntExtra("image_index", -1);
        assertEquals(3, shadowOf(details).peekNextStartedActivity().getStringArrayListExtra("image_urls").size());
        ImagePagerActivity gallery = next(details, ImagePagerActivity.class);
        // The indicator is 1-based, so index 0 shows 1/3.
        assertEquals((index + 1) + "/3", text(gallery.getWindow().getDecorView(), R.id.image_indicator));
        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the first gallery page has an image set.
                return ((ImageView) pager.getChildAt(0)).getDrawable() != null;
            }
        });
        // Moves one page on, wrapping with % 3: from index 2 it goes to 0, and the indicator reads
        // 1/3.
        pager.setCurrentItem((index + 1) % 3);
        assertEquals(((index + 1) % 3 + 1) + "/3", text(gallery.getWindow().getDecorView(), R.id.image_indicator));
    }

    @Test
    public void meTabCartLinkShowsCartTab() throws Exception {
        loggedInMember();
        MainActivity main = start(MainActivity.class, new Intent());
        main.rg_content_fragment.check(R.id.rb_bottom_personal);
        // Clears starts queued earlier, so next() finds the ShopActivity started by the tv_shop
        // tap.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_shop).performClick();
        ShopActivity shop = next(main, ShopActivity.class);
        // ShopActivity finishes itself and leaves MainActivity on page 3, the cart.
        assertTrue(shop.isFinishing());
        assertEquals(3, main.vp_content_fragment.getCurrentItem());
    }

    private static void addToCart(String user, String itemId, String price, int num, String param) throws Exception {
        // param goes through enc because it holds Chinese text and *, which must be encoded for
        // the query string.
        call("/shopapp_manager_web/shopcar/add?userId=" + user + "&itemId=" + itemId + "&price=" + price + "&num=" + num
                + "&param=" + enc(param));
    }
}
