/*
 * Covers favourites end to end. The first test favourites item 101 from its detail page, finds it
 * in 我的收藏, opens it from the grid, then deletes it in 管理 mode. It checks that both the grid and
 * the server list are left empty. The second test adds two favourites on the server and swaps
 * MouthpieceUrl.base_collectionlist so list replies fail. It checks that the shown grid survives a
 * bad refresh and that deleting after a failed first load keeps the screen open. That URL is a
 * shared static, so it is restored in finally for later tests.
 */
package com.talravio.example.ziang.pgz.user;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.pager.PagerE;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites: 收藏 on the item page, 我的收藏 lists it, opens it, and 管理 deletes it. */
public class CollectTest extends ShopTestBase {

    @Test
    public void collectListOpenAndDelete() throws Exception {
        String user = loggedInMember();
        MainActivity main = start(MainActivity.class, new Intent());
        // DetailsActivity is started on its own with itemId 101. MainActivity only serves to reach
        // the favourites screen afterwards.
        DetailsActivity details = start(DetailsActivity.class, new Intent().putExtra("itemId", "101"));
        waitForText(details, R.id.activity_details_name, "二手苹果手机");
        details.findViewById(R.id.collection).performClick();
        waitForToast("收藏成功");

        main.rg_content_fragment.check(R.id.rb_bottom_personal);
        PagerE.pagere.getView().findViewById(R.id.my_col).performClick();
        final CollectActivity collect = next(main, CollectActivity.class);
        final GridView grid = (GridView) collect.findViewById(R.id.gridView);
        // The new favourite must appear as the grid's one entry before it is read or clicked.
        waitForCount(grid, 1);
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("二手苹果手机"));
        grid.performItemClick(null, 0, 0);
        // Tapping the grid item starts DetailsActivity with the same itemId string, 101.
        assertEquals("101", next(collect, DetailsActivity.class).getIntent().getStringExtra("itemId"));

        collect.findViewById(R.id.tv_manage).performClick();
        // 管理 mode shows the delete bar and a checkbox on each item.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_del).getVisibility());
        CheckBox check = (CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivCheckGroup);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        collect.findViewById(R.id.tv_del).performClick();
        // The right button of the confirmation alert performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_alert_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are awaited, because the success toast can appear before the
                // list refresh shows the empty view.
                return ShadowToast.showedToast("删除收藏成功") && collect.findViewById(R.id.noCollection).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, grid.getAdapter().getCount());
        // collection/list answers a bare array, which call() can't read
        assertEquals("[]", new String(getBytes("/shopapp_manager_web/collection/list?userId=" + user), "UTF-8").trim());
    }

    /** A list reply that is not a list keeps the shown favourites usable; a failed first load leaves 管理 → 删除 harmless. */
    @Test
    public void collectSurvivesFailedListReplies() throws Exception {
        String user = loggedInMember();
        call("/shopapp_manager_web/collection/add?userId=" + user + "&itemId=101");
        call("/shopapp_manager_web/collection/add?userId=" + user + "&itemId=102");
        // Keeps the real list URL so that finally can put it back.
        String list = MouthpieceUrl.base_collectionlist;
        try {
            final CollectActivity collect = start(CollectActivity.class, new Intent());
            final GridView grid = (GridView) collect.findViewById(R.id.gridView);
            waitForCount(grid, 2);
            collect.findViewById(R.id.tv_manage).performClick();
            ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivCheckGroup)).performClick();
            collect.findViewById(R.id.tv_del).performClick();
            // the refresh after the delete is answered with an error object instead of the list
            MouthpieceUrl.base_collectionlist = MouthpieceUrl.base_collectiondel;
            ShadowDialog.getLatestDialog().findViewById(R.id.ui_alert_right).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Success is shown for the delete, then the refresh's error toast comes last.
                    return ShadowToast.showedToast("删除收藏成功") && "请求异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            collect.findViewById(R.id.tv_manage).performClick();
            // The failed refresh left the grid's two earlier items in place rather than clearing
            // them.
            assertEquals(2, grid.getAdapter().getCount());
            assertTrue(texts(grid.getAdapter().getView(1, null, grid)).contains("二手笔记本电脑"));

            // Resetting toasts stops the earlier identical error toast from satisfying the next
            // wait.
            ShadowToast.reset();
            MouthpieceUrl.base_collectionlist = list + "/none"; // the first load fails
            CollectActivity failed = start(CollectActivity.class, new Intent());
            waitForToast("请求异常，请稍后重试");
            failed.findViewById(R.id.tv_manage).performClick();
            failed.findViewById(R.id.tv_del).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ui_alert_right).performClick();
            // 删除 with nothing loaded and nothing checked must leave the activity running.
            assertFalse(failed.isFinishing());
        } finally {
            MouthpieceUrl.base_collectionlist = list;
        }
    }
}
