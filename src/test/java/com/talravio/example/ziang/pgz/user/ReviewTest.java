/*
 * Covers writing a review with photos and reading one's reviews back. The review screen keeps its
 * picks in the static lists Bimp.drr and Bimp.bmp. The tests build ReleaseevaluationActivity with
 * an ActivityController, pause and stop it while the picker or camera is in front, then restart
 * and resume it before checking the grid. The first test goes from a received order to a saved
 * review and checks that the uploaded file is the JPEG sent. The second covers an unreadable
 * picture, a cancelled camera, submitting before the photo loads, and a failed upload.
 */
package com.talravio.example.ziang.pgz.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.ShopTestBase;
import com.talravio.example.ziang.pgz.activity.SecondPicActivity;
import com.talravio.example.ziang.pgz.pager.PagerE;
import com.talravio.example.ziang.pgz.utils.Bimp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing a received order with a photo (评价), and 我的评论 listing the user's reviews. */
public class ReviewTest extends ShopTestBase {

    @After
    public void clearPicks() {
        // Bimp's lists are static and outlive each test, so they are cleared after every one.
        clearPickedPhotos();
    }

    @Test
    public void reviewWithPhotoIsUploadedAndSaved() throws Exception {
        String user = loggedInMember();
        String order = order(user, "101");
        // Status 2 then 5 leaves the order in the list opened with id "5", where its row offers
        // tv_xia_c_pj.
        server.setOrderStatus(order, 2);
        server.setOrderStatus(order, 5);
        final MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("id", "5"));
        final ListView list = (ListView) orders.findViewById(R.id.swipe_target);
        waitForCount(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_xia_c_pj).performClick();
        // The review screen is built from the started intent with a controller, so its lifecycle
        // can be driven while SecondPicActivity runs.
        ActivityController<ReleaseevaluationActivity> rc =
                Robolectric.buildActivity(ReleaseevaluationActivity.class, shadowOf(orders).getNextStartedActivity()).setup();
        final ReleaseevaluationActivity release = rc.get();

        // the "+" cell → 手机相册选择 → SecondPicActivity → the gallery answers with a JPEG file
        final GridView grid = (GridView) release.findViewById(R.id.proposal_gv);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.student_store_goods_pic).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
        Intent pickScreen = shadowOf(release).getNextStartedActivity();
        assertEquals(SecondPicActivity.class.getName(), pickScreen.getComponent().getClassName());
        // Pausing and stopping the review screen matches it going to the background behind the
        // picker.
        rc.pause().stop();
        Activity pick = Robolectric.buildActivity(SecondPicActivity.class, pickScreen).setup().get();
        File photo = File.createTempFile("photo", ".jpg");
        // A 64×48 bitmap is saved as a JPEG; its width of 64 is checked on the thumbnail later.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Answers SecondPicActivity's own gallery request with the file's Uri, after which that
        // activity finishes.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertTrue(pick.isFinishing());
        // After resuming, the grid holds 2 cells: the picked photo and the "+" cell.
        rc.restart().resume();
        waitForCount(grid, 2);
        ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.student_store_goods_pic);
        assertEquals(64, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        release.findViewById(R.id.re_star_d).performClick();
        ((EditText) release.findViewById(R.id.content)).setText("成色很好");
        release.findViewById(R.id.releaseevaluation_submit).performClick();
        waitForFinishing(release);

        JSONObject review = call("/shopapp_manager_web/item/ass?itemId=101").getJSONArray("rows").getJSONObject(0);
        assertEquals("成色很好", review.getString("assess"));
        String url = review.getString("images");
        // The saved images value is a relative path of the form upload/<digits>.jpg, fetched below
        // under /jeasyvip-dj/.
        assertTrue(url, url.matches("upload/\\d+\\.jpg"));
        byte[] pic = getBytes("/jeasyvip-dj/" + url);
        // Every JPEG starts with bytes FF D8. Masking with 0xff turns Java's signed bytes into
        // 0..255 before comparing.
        assertTrue((pic[0] & 0xff) == 0xff && (pic[1] & 0xff) == 0xd8); // the JPEG itself, not the placeholder PNG
        assertEquals(2, call("/shopapp_manager_web/order/type?type=5&userId=" + user).getJSONArray("rows")
                .getJSONObject(0).getJSONObject("order").getInt("buyerRate"));

        // 我的 → 待评价 again: the reviewed order no longer offers 评价
        MyOrderActivity again = start(MyOrderActivity.class, new Intent().putExtra("id", "5"));
        ListView reviewed = (ListView) again.findViewById(R.id.swipe_target);
        waitForCount(reviewed, 1);
        // The reviewed order's row hides its 评价 button.
        assertEquals(View.GONE, reviewed.getAdapter().getView(0, null, reviewed).findViewById(R.id.tv_xia_c_pj).getVisibility());
    }

    /**
     * A gallery picture that can't be read is left out; 拍照 cancelled adds nothing; 提交 before the photo is loaded
     * waits for it; a failed upload is reported.
     */
    @Test
    public void reviewPhotosThatFailAreReported() throws Exception {
        ActivityController<ReleaseevaluationActivity> rc =
                Robolectric.buildActivity(ReleaseevaluationActivity.class, new Intent().putExtra("type", 1)).setup();
        final ReleaseevaluationActivity release = rc.get();
        final GridView grid = (GridView) release.findViewById(R.id.proposal_gv);
        rc.pause().stop();
        // sheet(release, 0) taps the gallery item and returns the intent that starts
        // SecondPicActivity.
        Activity pick = Robolectric.buildActivity(SecondPicActivity.class, sheet(release, 0)).setup().get();
        File gone = File.createTempFile("gone", ".jpg");
        // The temp file is deleted, so the Uri points at a file that can't be read.
        gone.delete();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(gone)));
        rc.restart().resume();
        // The unreadable pick leaves Bimp.drr empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Bimp.drr.isEmpty();
            }
        });

        // A cancelled camera result leaves Bimp.drr at size 0.
        shadowOf(release).receiveResult(sheet(release, 1), Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, Bimp.drr.size());
        new File(Environment.getExternalStorageDirectory(), "slwx").mkdirs(); // the camera's folder
        Intent camera = sheet(release, 1);
        // The camera intent's EXTRA_OUTPUT Uri is resolved to a file path through the DATA column,
        // and a JPEG is written there.
        Cursor picture = release.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        picture.moveToFirst();
        FileOutputStream out = new FileOutputStream(picture.getString(0));
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, new Intent());
        release.findViewById(R.id.re_star_d).performClick();
        ((EditText) release.findViewById(R.id.content)).setText("成色很好");
        release.findViewById(R.id.releaseevaluation_submit).performClick();
        // Submitting straight after the camera result, before any resume, gets the still-loading
        // toast.
        assertEquals("图片加载中，请稍后", ShadowToast.getTextOfLatestToast());

        // A full pause-to-resume cycle lets the photo show up, and the grid then holds it plus the
        // "+" cell.
        rc.pause().stop().restart().resume();
        waitForCount(grid, 2);
        // base_uploadimg is static, so its old value is restored in finally for later tests.
        String upload = MouthpieceUrl.base_uploadimg;
        MouthpieceUrl.base_uploadimg = MouthpieceUrl.base_url + "_manager_web/pics/none"; // answers 404
        try {
            release.findViewById(R.id.releaseevaluation_submit).performClick();
            waitForToast("请求异常，请稍后重试");
            // After the failed upload, the dialog dia is no longer showing.
            assertEquals(false, release.dia.isShowing());
        } finally {
            MouthpieceUrl.base_uploadimg = upload;
        }
    }

    /** The "+" cell → action sheet item (0 手机相册选择, 1 拍照): the intent it started. */
    private static Intent sheet(Activity a, int item) {
        GridView grid = (GridView) a.findViewById(R.id.proposal_gv);
        // The "+" cell sits after the loaded pictures, at index Bimp.bmp.size(), so this also
        // works once photos are in.
        grid.getAdapter().getView(Bimp.bmp.size(), null, grid).findViewById(R.id.student_store_goods_pic).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(item).performClick();
        // The gallery item starts a plain activity and the camera item starts one for a result, so
        // each intent is read from its own queue.
        return item == 0 ? shadowOf(a).getNextStartedActivity() : shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void myReviewsListTheUsersReviews() throws Exception {
        String user = loggedInMember();
        // A review for item 102 with score 4 is saved straight on the server, without going
        // through the app.
        call("/shopapp_manager_web/ass/save?userId=" + user + "&itemId=102&assess=ok&name=0&score=4");
        MainActivity main = start(MainActivity.class, new Intent());
        main.rg_content_fragment.check(R.id.rb_bottom_personal);
        PagerE.pagere.getView().findViewById(R.id.rl_ping).performClick();
        MyEvaluationActivity mine = next(main, MyEvaluationActivity.class);
        final ListView list = (ListView) mine.findViewById(R.id.evaluation_lv);
        waitForCount(list, 1);
        String name = text(PagerE.pagere.getView(), R.id.tv_name);
        // The title is the nickname shown on the 我的 page followed by 的评论.
        assertEquals(name + "的评论", text(mine.getWindow().getDecorView(), R.id.tv_title));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).containsAll(Arrays.asList("二手笔记本电脑", "ok", "评分:4")));
    }
}
