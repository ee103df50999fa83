/*
 * Tests the home tab and the screens it opens: the banner and goods grid against the server's
 * lists, a category button down to an item, keyword search, adding an item without specs to the
 * cart from search and from a category, and a category page surviving recreation. The home
 * fragment is found among MainActivity's fragments. Category pages are looked up by the tag
 * FragmentPagerAdapter gives them, "android:switcher:" plus the pager id and the position. Each
 * check polls with waitFor until the adapters reach the expected counts, since the lists fill
 * after the test has started waiting.
 */
package com.talravio.example.ziang.pgz.pager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jude.rollviewpager.RollPagerView;
import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.activity.IndexScreenActivity;
import com.talravio.example.ziang.pgz.activity.SlideNavigationActivity;
import com.talravio.example.ziang.pgz.fragment.MyclienteleChildFragment;
import com.talravio.example.ziang.pgz.user.DetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banner, goods grid, a category button down to an item; and the search screen. */
public class HomeTest extends ShopTestBase {

    private static PagerA homeTab(MainActivity main) {
        // The first PagerA found is returned. If there is none, the test fails with a clear error
        // rather than a null pointer later.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof PagerA) return (PagerA) f;
        throw new AssertionError("no PagerA");
    }

    /** The text of view id in each row the list's adapter makes. */
    private static List<String> column(android.widget.AdapterView<?> list, int id) {
        // Rows are built with a null convertView, one fresh row per position, so the list need not
        // be laid out. For example, an adapter with 2 rows gives a 2-element list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    @Test
    public void homeBannerGridAndCategoryToItem() throws Exception {
        loggedInMember();
        final MainActivity main = start(MainActivity.class, new Intent());
        final PagerA home = homeTab(main);
        final RollPagerView banner = (RollPagerView) home.getView().findViewById(R.id.home_title_mv);
        final GridView grid = (GridView) home.getView().findViewById(R.id.pager_a_vg);
        // The expected banner count and grid titles are read from the server, so the assertions
        // follow its data rather than fixed values.
        final int banners = call("/shopapp_manager_web/content/list").getJSONArray("data").length();
        JSONArray special = call("/shopapp_manager_web/special/list?page=1&rows=30").getJSONArray("rows");
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < special.length(); i++) titles.add(special.getJSONObject(i).getString("title"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The RollPagerView's first child is used as its ViewPager. The wait also needs
                // home.catlist, so the category button is clicked only after the categories have
                // loaded.
                ViewPager pager = (ViewPager) banner.getChildAt(0);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == banners
                        && grid.getAdapter().getCount() == titles.size() && home.catlist != null;
            }
        });
        assertEquals(3, banners);
        assertEquals(titles, column(grid, R.id.goods_content));

        home.getView().findViewById(R.id.homepager_fixture_btn).performClick();
        // Peeking leaves the intent queued, so next can still take the started activity
        // afterwards.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("5", intent.getStringExtra("flage"));
        // Flage 5 and id 修理装修 match, because 修理装修 is entry 5 of the tab list checked below, and
        // the pager opens on item 5.
        assertEquals("修理装修", intent.getStringExtra("id"));
        final SlideNavigationActivity slide = next(main, SlideNavigationActivity.class);
        final LinearLayout tabs = (LinearLayout) slide.findViewById(R.id.mRadioGroup_content);
        final ViewPager pages = (ViewPager) slide.findViewById(R.id.myhousingfragment_vp);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() == 8;
            }
        });
        assertEquals(Arrays.asList("二手交易", "二房东", "代租代占", "失物招领", "银行服务", "修理装修", "家政保洁", "经纪中介"), texts(tabs));
        assertEquals(5, pages.getCurrentItem());

        final MyclienteleChildFragment tab = (MyclienteleChildFragment) slide.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myhousingfragment_vp + ":5");
        final ListView children = (ListView) tab.getView().findViewById(R.id.findhelper_lv);
        final ListView goods = (ListView) tab.getView().findViewById(R.id.findhelper_child_lv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : slide.getSupportFragmentManager().getFragments()) { // tabs 4-6: no reply left pending
                    // Any created page whose goods list is still empty keeps the wait going, so no
                    // neighbouring page's reply arrives after the assertions.
                    if (f != null && f.getView() != null
                            && ((ListView) f.getView().findViewById(R.id.findhelper_child_lv)).getAdapter().getCount() == 0) return false;
                }
                return children.getAdapter().getCount() == 2 && goods.getAdapter().getCount() == 2;
            }
        });
        assertEquals(Arrays.asList("家电维修", "房屋装修"), column(children, R.id.itemchildcat_item_tv));
        assertEquals(Arrays.asList("空调清洗维修", "洗衣机维修"), column(goods, R.id.cid_name));

        // Position 0 is 空调清洗维修, and its intent is expected to carry itemId 109 to the details
        // screen.
        goods.performItemClick(null, 0, 0);
        intent = shadowOf(slide).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("109", intent.getStringExtra("itemId"));
    }

    @Test
    public void searchListsMatchesAndClearsThemWhenNothingMatches() throws Exception {
        loggedInMember();
        MainActivity main = start(MainActivity.class, new Intent());
        homeTab(main).getView().findViewById(R.id.relative_search).performClick();
        IndexScreenActivity search = next(main, IndexScreenActivity.class);
        final ListView list = (ListView) search.findViewById(R.id.screen_listview);
        EditText field = (EditText) search.findViewById(R.id.et_search);

        field.setText("维修");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(Arrays.asList("空调清洗维修", "洗衣机维修"), column(list, R.id.cid_name));

        field.setText("月球土地");
        waitForToast("没有找到搜索的商品！");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void specLessItemGoesToCartFromSearchAndCategory() throws Exception {
        String user = loggedInMember();
        MainActivity main = start(MainActivity.class, new Intent());
        final PagerA home = homeTab(main);
        home.getView().findViewById(R.id.relative_search).performClick();
        IndexScreenActivity search = next(main, IndexScreenActivity.class);
        ListView list = (ListView) search.findViewById(R.id.screen_listview);
        ((EditText) search.findViewById(R.id.et_search)).setText("估价");
        waitForCount(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_car).performClick();
        addWithoutSpecs();

        // The broker button is clicked only after catlist is set, as in the category test.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.catlist != null;
            }
        });
        home.getView().findViewById(R.id.homepager_broker_btn).performClick();
        // Page 7 is 经纪中介, the last of the eight tabs, and its third goods row is the same item as
        // the one found by search.
        ListView goods = (ListView) tab(next(main, SlideNavigationActivity.class), 7).getView().findViewById(R.id.findhelper_child_lv);
        waitForCount(goods, 3);
        assertEquals("房产估价咨询", text(goods.getAdapter().getView(2, null, goods), R.id.cid_name));
        goods.getAdapter().getView(2, null, goods).findViewById(R.id.add_car).performClick();
        addWithoutSpecs();

        JSONArray rows = call("/shopapp_manager_web/shop/list?userId=" + user).getJSONArray("rows");
        // Two cart lines come back, both for item 117 at 200.00 with an empty param, so the two
        // adds are stored as separate lines rather than merged.
        assertEquals(2, rows.length());
        for (int i = 0; i < 2; i++) {
            JSONObject line = rows.getJSONObject(i);
            assertEquals(Arrays.asList("117", "200.00", "", "房产估价咨询"), Arrays.asList(line.getString("itemId"),
                    line.getString("price"), line.getString("param"), line.getString("itemname")));
        }
    }

    @Test
    public void categoryTabComesBackAfterRecreation() throws Exception {
        loggedInMember();
        start(MainActivity.class, new Intent());
        // The screen is built directly with the same flage and id extras the home button sends for
        // 修理装修.
        ActivityController<SlideNavigationActivity> slide = Robolectric.buildActivity(SlideNavigationActivity.class,
                new Intent().putExtra("flage", "5").putExtra("id", "修理装修")).setup();
        for (int round = 0; round < 2; round++) {
            if (round == 1) slide.recreate(); // e.g. the phone turned
            // Page 5 is looked up afresh from slide.get() in each round, because recreate replaces
            // the activity and its fragments.
            ListView children = (ListView) tab(slide.get(), 5).getView().findViewById(R.id.findhelper_lv);
            waitForCount(children, 2);
            assertEquals(Arrays.asList("家电维修", "房屋装修"), column(children, R.id.itemchildcat_item_tv));
        }
    }

    /** The category fragment on page i of the screen's pager, once its view is there. */
    private static MyclienteleChildFragment tab(final SlideNavigationActivity slide, int i) {
        // The tag follows FragmentPagerAdapter's naming, so only a page the pager has already
        // created is found.
        final String tag = "android:switcher:" + R.id.myhousingfragment_vp + ":" + i;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = slide.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null;
            }
        });
        return (MyclienteleChildFragment) slide.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
