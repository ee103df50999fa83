/*
 * Checks that the 消息 tab shows the first entry of the server's system-message list, the first
 * entry of its activity list, and the title of the user's ordered item, and that each entry opens
 * a list whose rows match the server. It also checks that the help screen reached from the 我的 tab
 * shows the server's help text. Expected values are read from the same endpoints before
 * MainActivity starts. Setup adds an address, puts item 101 in the cart and buys it, so the
 * logistics list has exactly one order.
 */
package com.talravio.example.ziang.pgz.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.activity.LogisticsActivity;
import com.talravio.example.ziang.pgz.information.DiscountActivity;
import com.talravio.example.ziang.pgz.information.SystemActivity;
import com.talravio.example.ziang.pgz.user.HelpActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The 消息 tab (PagerC) and the lists it opens; the help text from 我的 (PagerE). */
public class MessagesTest extends ShopTestBase {

    /** Waits until the list has `count` rows and returns the texts of row i. */
    private static View row(Activity a, int listId, int count, int i) {
        // getView with a null convertView builds a new row view. That row is detached from the
        // ListView's own on-screen children, so rows off screen, such as the last one, can still
        // be read.
        ListView list = (ListView) a.findViewById(listId);
        // Waiting for the full count first ensures the adapter has been filled before a row is
        // asked for.
        waitForCount(list, count);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(i, null, list);
    }

    @Test
    public void messagesTabShowsNewestAndOpensLists() throws Exception {
        String user = loggedInMember();
        String address = enc("吉林省-长春市-朝阳区,人民大街1号");
        // The address uses the "province-city-district,street" form, and the returned addressId is
        // required by the buy call below.
        String addressId = call("/shopapp_manager_web/address/add?userId=" + user + "&address=" + address
                + "&name=" + enc("张三") + "&phone=13800000000").getJSONObject("data").getString("addressId");
        call("/shopapp_manager_web/shopcar/add?userId=" + user + "&itemId=101&num=1&price=1999.00&param=");
        // Only one item was added for this fresh member, so row 0 is that item's cart entry.
        String cartId = call("/shopapp_manager_web/shop/list?userId=" + user + "&page=1&rows=30").getJSONArray("rows").getJSONObject(0).getString("shopCarId");
        // Buying creates the single order that the logistics list must later show as 等待付款.
        call("/shopapp_manager_web/shop/buy?userId=" + user + "&ids=" + cartId + "&itemId=101&num=1&price=1999.00&addressId=" + addressId);
        String title = call("/shopapp_manager_web/item/Id/101").getString("title");
        // count=100 fetches the whole list in one page, so length() - 1 is the last entry the list
        // screen should show.
        JSONArray system = call("/shopapp/message/getAllSystemMessages?currentPage=1&count=100").getJSONArray("data");
        JSONArray activities = call("/shopapp/activity/getAllActivity?currentPage=1&count=100").getJSONArray("data");

        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_bottom_service).performClick();
        // The tab summary is expected to match element 0 of each server list.
        waitForText(main, R.id.pager_c_system_text, system.getJSONObject(0).getString("CONTENT"));
        waitForText(main, R.id.pager_c_discount_text, activities.getJSONObject(0).getString("CONTENT"));
        waitForText(main, R.id.rl_wuliu_text, title);
        // The time is compared with the raw CREATEDATE string, so the tab must show it
        // unformatted.
        assertEquals(system.getJSONObject(0).getString("CREATEDATE"), text(main.getWindow().getDecorView(), R.id.pager_c_system_time));

        main.findViewById(R.id.pager_c_system).performClick();
        SystemActivity systemList = next(main, SystemActivity.class);
        // Waiting for system.length() rows ensures the whole list has loaded before the last row
        // is compared.
        View last = row(systemList, R.id.activity_system_lv, system.length(), system.length() - 1);
        assertEquals(system.getJSONObject(system.length() - 1).getString("CONTENT"), text(last, R.id.flexible_item_title));

        main.findViewById(R.id.pager_c_discount).performClick();
        DiscountActivity discount = next(main, DiscountActivity.class);
        last = row(discount, R.id.activity_discount_lv, activities.length(), activities.length() - 1);
        assertEquals(activities.getJSONObject(activities.length() - 1).getString("CONTENT"), text(last, R.id.flexible_item_title));

        main.findViewById(R.id.rl_wuliu).performClick();
        LogisticsActivity logistics = next(main, LogisticsActivity.class);
        // One row is expected because setup placed exactly one order.
        View order = row(logistics, R.id.logistics_lv, 1, 0);
        assertEquals(title, text(order, R.id.item_logistics_title));
        assertEquals("等待付款", text(order, R.id.item_logistics_status));
    }

    @Test
    public void helpShowsServerText() throws Exception {
        loggedInMember();
        // Only the first help entry's hdesc is expected on the help screen.
        JSONObject help = call("/shopapp_manager_web/help").getJSONArray("data").getJSONObject(0);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_bottom_personal).performClick();
        main.findViewById(R.id.rl_help).performClick();
        HelpActivity helpScreen = next(main, HelpActivity.class);
        waitForText(helpScreen, R.id.help_text, help.getString("hdesc"));
    }
}
