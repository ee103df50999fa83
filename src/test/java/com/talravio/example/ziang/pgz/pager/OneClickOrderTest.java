package com.talravio.example.ziang.pgz.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.activity.PhotoActivity;
import com.talravio.example.ziang.pgz.activity.SecondPicActivity;
import com.talravio.example.ziang.pgz.utils.Bimp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** 一键下单: the form filled from the default address, photos from the gallery, one deleted, then the order. */
public class OneClickOrderTest extends ShopTestBase {

    @Test
    public void orderWithGalleryPhoto() throws Exception {
        String userId = loggedInMember();
        addAddress(userId);
        clearPickedPhotos();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.rg_content_fragment.check(R.id.rb_bottom_news);
        final View form = PagerB.pagerb.getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(form, R.id.details_address).equals("人民大街1号");
            }
        });
        assertEquals("张三", text(form, R.id.tv_name));
        assertEquals("13900001111", text(form, R.id.phone));
        assertEquals("吉林省-长春市-朝阳区", text(form, R.id.b_receiving_address));

        String first = pickFromGallery(controller, jpeg("first", 60, 40));
        String second = pickFromGallery(controller, jpeg("second", 48, 32));
        assertEquals(Arrays.asList(first, second), Bimp.drr);
        assertSame(Bimp.bmp.get(0), shown(0));

        // the first photo: tap opens PhotoActivity, 删除 removes it
        photo(0).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(0, intent.getIntExtra("ID", -1));
        PhotoActivity photo = next(main, PhotoActivity.class);
        photo.findViewById(R.id.photo_del).performClick();
        returnTo(controller, photo);
        assertEquals(Arrays.asList(second), Bimp.drr);
        assertEquals(2, grid().getAdapter().getCount()); // the remaining photo + the add button
        assertSame(Bimp.bmp.get(0), shown(0));

        form.findViewById(R.id.tv_submit).performClick();
        Dialog ordered = waitForDialogWith(R.id.ui_alert_message);
        assertEquals("下单成功，是否联系客服?", text(ordered.getWindow().getDecorView(), R.id.ui_alert_message));
        assertEquals("", text(form, R.id.tv_name));
        assertEquals(0, Bimp.drr.size());
        // the server stored the remaining (second, 48×32) picture, and the district without the street
        String url = new JSONObject(ShadowLog.getLogsForTag("TracerS---上传图片空间").get(0).msg).getString("url");
        Bitmap stored = BitmapFactory.decodeStream(new ByteArrayInputStream(getBytes("/jeasyvip-dj/" + url)));
        assertEquals(48, stored.getWidth());
        assertEquals(32, stored.getHeight());
        assertEquals("朝阳区", server.lastOneBuy().getString("receiverDistrict"));
    }

    /** 手机相册选择 in the action sheet, then the gallery's answer to SecondPicActivity; back on MainActivity. */
    private String pickFromGallery(ActivityController<MainActivity> controller, File jpeg) {
        int before = Bimp.bmp.size();
        photo(before).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
        SecondPicActivity pic = next(controller.get(), SecondPicActivity.class);
        Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        returnTo(controller, pic);
        assertEquals(before + 1, Bimp.bmp.size());
        return jpeg.getPath();
    }

    /** The started activity finished; MainActivity comes back (onRestart → PagerB.loading()) and the grid catches up. */
    private void returnTo(ActivityController<MainActivity> controller, Activity finished) {
        assertEquals(true, finished.isFinishing());
        controller.pause().stop().restart().start().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Bimp.max == Bimp.drr.size() && grid().getAdapter().getCount() == Bimp.bmp.size() + 1;
            }
        });
    }

    private static GridView grid() {
        return (GridView) PagerB.pagerb.getView().findViewById(R.id.proposal_gv);
    }

    private static View photo(int i) {
        return grid().getAdapter().getView(i, null, grid()).findViewById(R.id.student_store_goods_pic);
    }

    private static Bitmap shown(int i) {
        return ((BitmapDrawable) ((ImageView) photo(i)).getDrawable()).getBitmap();
    }

    private static File jpeg(String name, int width, int height) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
