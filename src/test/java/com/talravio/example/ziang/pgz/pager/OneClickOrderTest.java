package com.talravio.example.ziang.pgz.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.talravio.example.ziang.pgz.MainActivity;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * 一键下单: the form filled from the default address, photos from the gallery, one deleted, then the order; a later
 * order with a photo taken through 拍照; a contact picked through 通讯录.
 */
public class OneClickOrderTest extends ShopTestBase {

    @Test
    public void orderWithGalleryPhotoThenOneWithCameraPhoto() throws Exception {
        String userId = loggedInMember();
        addAddress(userId);
        // Bimp keeps picked photos in static fields that outlive an activity, so they are emptied
        // before this form is used.
        clearPickedPhotos();
        // The controller is kept so that returnTo can drive MainActivity through its restart.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View form = filledForm(main);
        assertEquals("张三", text(form, R.id.tv_name));
        assertEquals("13900001111", text(form, R.id.phone));
        assertEquals("吉林省-长春市-朝阳区", text(form, R.id.b_receiving_address));

        // Each picture has its own size, so the stored picture shows which photo was uploaded.
        // 48×32 is the second one.
        File first = jpeg(File.createTempFile("first", ".jpg"), 60, 40);
        File second = jpeg(File.createTempFile("second", ".jpg"), 48, 32);
        pickFromGallery(controller, Uri.fromFile(first), 1);
        pickFromGallery(controller, MediaStore.scanFile(main.getContentResolver(), second), 1); // gallery apps answer content://
        File gone = File.createTempFile("gone", ".jpg");
        gone.delete();
        pickFromGallery(controller, Uri.fromFile(gone), 0); // a picture that can't be read is left out
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), Bimp.drr);
        // Grid slot 0 shows the very Bitmap held in Bimp.bmp, checked by identity.
        assertSame(Bimp.bmp.get(0), shown(0));

        // the first photo: tap opens PhotoActivity, 删除 removes it
        photo(0).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The ID extra is the grid position tapped.
        assertEquals(0, intent.getIntExtra("ID", -1));
        PhotoActivity photo = next(main, PhotoActivity.class);
        photo.findViewById(R.id.photo_del).performClick();
        assertEquals(true, photo.isFinishing());
        returnTo(controller);
        assertEquals(Arrays.asList(second.getPath()), Bimp.drr);
        assertEquals(2, grid().getAdapter().getCount()); // the remaining photo + the add button
        assertSame(Bimp.bmp.get(0), shown(0));

        // the picture folder can't be made (a file has its name): the user is told, and can order once it is gone
        File folder = new File(Environment.getExternalStorageDirectory(), "slwx");
        // A plain file named slwx makes it impossible to create the picture folder, which is what
        // triggers the failure toast.
        folder.createNewFile();
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("图片保存失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        folder.delete();
        form.findViewById(R.id.tv_submit).performClick();
        Dialog ordered = waitForDialogWith(R.id.ui_alert_message);
        assertEquals("下单成功，是否联系客服?", text(ordered.getWindow().getDecorView(), R.id.ui_alert_message));
        // A successful order clears the form and the picked photos.
        assertEquals("", text(form, R.id.tv_name));
        assertEquals(0, Bimp.drr.size());
        // the server stored the remaining (second, 48×32) picture, and the district without the street
        String url = new JSONObject(ShadowLog.getLogsForTag("TracerS---上传图片空间").get(0).msg).getString("url");
        assertEquals(url, server.lastOneBuy().getString("image"));
        assertSize(url, 48, 32);
        // The district is the third part of 吉林省-长春市-朝阳区. The street after the comma is not part of
        // it.
        assertEquals("朝阳区", server.lastOneBuy().getString("receiverDistrict"));

        // that order left the /slwx/ picture folder; the app opened again, + → 拍照, the camera writes a 36×24 picture
        assertEquals(true, new File(Environment.getExternalStorageDirectory(), "slwx").isDirectory());
        // A new controller stands for the app opened again. Bimp is empty after the order above.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        View again = filledForm(controller.get());
        Intent camera = camera(controller.get());
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_CANCELED, new Intent()); // 拍照 cancelled adds nothing
        assertEquals(0, Bimp.drr.size());
        camera = camera(controller.get());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT uri. Its DATA column gives the file path, and the
        // test writes the JPEG there before answering RESULT_OK, as a camera app would.
        Cursor picture = controller.get().getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        picture.moveToFirst();
        jpeg(new File(picture.getString(0)), 36, 24);
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        again.findViewById(R.id.tv_submit).performClick(); // the photo is not loaded yet
        assertEquals("图片加载中，请稍后", ShadowToast.getTextOfLatestToast());
        // The restart runs PagerB.loading(), which loads the camera photo. Only then can the order
        // go through.
        returnTo(controller);
        // the upload fails (404), then answers a picture instead of JSON: each time the user is told and the dialog goes
        uploadFails(again, MouthpieceUrl.base_url + "_manager_web/pics/none");
        uploadFails(again, MouthpieceUrl.base_loading_img + "none");
        again.findViewById(R.id.tv_submit).performClick();
        // Waits until the picked photos are emptied, which happens on a successful order.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Bimp.drr.isEmpty();
            }
        });
        // 36×24 identifies the camera picture.
        assertSize(server.lastOneBuy().getString("image"), 36, 24);
    }

    /** 通讯录: the contacts app answers with the picked contact; its name and number fill the form. */
    @Test
    public void contactPickedThroughAddressBookFillsNameAndNumber() throws Exception {
        loggedInMember();
        contacts.addContact("王五", "138 0000 3333");
        Uri picked = contacts.addContact("李四", "139-0000-2222");
        MainActivity main = start(MainActivity.class, new Intent());
        main.rg_content_fragment.check(R.id.rb_bottom_news);
        View form = PagerB.pagerb.getView();
        form.findViewById(R.id.tv_address_book).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("李四", text(form, R.id.tv_name));
        assertEquals("13900002222", text(form, R.id.phone));
    }

    /** The 一键下单 tab of the started MainActivity, once the default address (addAddress) has filled its form. */
    private static View filledForm(MainActivity main) {
        main.rg_content_fragment.check(R.id.rb_bottom_news);
        final View form = PagerB.pagerb.getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The default address fills the form asynchronously. The street text is the last
                // thing to wait for.
                return text(form, R.id.details_address).equals("人民大街1号");
            }
        });
        return form;
    }

    private static void assertSize(String url, int width, int height) throws Exception {
        Bitmap stored = BitmapFactory.decodeStream(new ByteArrayInputStream(getBytes("/jeasyvip-dj/" + url)));
        assertEquals(width, stored.getWidth());
        assertEquals(height, stored.getHeight());
    }

    /** + → 拍照: the camera intent. */
    private static Intent camera(MainActivity main) {
        // Position Bimp.bmp.size() is the add button, one past the last photo.
        photo(Bimp.bmp.size()).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(1).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** 一键下单 while base_uploadimg is url, which fails: the user is told and the loading dialog goes. */
    private static void uploadFails(View form, String url) {
        // base_uploadimg is static. It is restored in finally so that a failed assertion does not
        // leave later steps and tests using the broken url.
        String upload = MouthpieceUrl.base_uploadimg;
        MouthpieceUrl.base_uploadimg = url;
        try {
            // The reset stops waitForToast from matching the same text left over from an earlier
            // attempt.
            ShadowToast.reset();
            form.findViewById(R.id.tv_submit).performClick();
            waitForToast("请求异常，请稍后重试");
            assertEquals(false, PagerB.pagerb.dia.isShowing());
        } finally {
            MouthpieceUrl.base_uploadimg = upload;
        }
    }

    /** 手机相册选择 in the action sheet, then the gallery's answer to SecondPicActivity; back on MainActivity. */
    private void pickFromGallery(ActivityController<MainActivity> controller, Uri picture, int added) {
        int before = Bimp.bmp.size();
        // Bimp.bmp.size() before the pick is the position of the add button.
        photo(before).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
        SecondPicActivity pic = next(controller.get(), SecondPicActivity.class);
        Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(true, pic.isFinishing());
        returnTo(controller);
        assertEquals(before + added, Bimp.bmp.size());
    }

    /** MainActivity comes back from another screen (onRestart → PagerB.loading()) and the grid catches up. */
    private void returnTo(ActivityController<MainActivity> controller) {
        // The full pause-to-resume cycle is needed to reach onRestart.
        controller.pause().stop().restart().start().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Loading is finished once Bimp.max has caught up with drr and the grid shows
                // every bitmap plus the add button.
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

    /** Writes a blank width × height JPEG to the file; returns the file. */
    private static File jpeg(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // The picture is left blank because only its width and height are checked.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
