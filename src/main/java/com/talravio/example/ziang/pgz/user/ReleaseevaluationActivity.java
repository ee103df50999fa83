/*
 * Lets a user rate an ordered item with one to five stars, write a review, attach photos and post
 * it all to the server. Photo file paths collect in the static list Bimp.drr. loading() decodes
 * them one by one into Bimp.bmp on a worker thread, advancing Bimp.max, and posts message 1 so the
 * handler resizes the grid and refreshes MyAdapter. On submit, each bitmap is saved to a file and
 * uploaded; once every returned url is in ids, they are joined with commas and base_asssave posts
 * the review. onCreate and onDestroy reset the shared Bimp state, so each visit starts with no
 * photos.
 */
package com.talravio.example.ziang.pgz.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talravio.example.ziang.pgz.MouthpieceUrl;
import com.talravio.example.ziang.pgz.R;
import com.talravio.example.ziang.pgz.activity.PhotoActivity;
import com.talravio.example.ziang.pgz.activity.SecondPicActivity;
import com.talravio.example.ziang.pgz.dialog.HttpDialog;
import com.talravio.example.ziang.pgz.utils.Bimp;
import com.talravio.example.ziang.pgz.utils.FileUtils;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.ActionSheetDialog;
import com.talravio.example.ziang.pgz.views.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//评价界面
public class ReleaseevaluationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tapping the nth star shows the n icon on stars one to n and the c icon on the rest, and
     * stores n in isstar.
     */
    ImageView re_star_a, re_star_b, re_star_c, re_star_d, re_star_e;   //星星
    /**
     * Chosen score, 1 to 5; 0 means no star has been tapped, and submit is refused.
     */
    int isstar = 0;
    RelativeLayout releaseevaluation_back;
    private NoScrollGridView mGridPhoto;
    TextView releaseevaluation_submit;
    EditText content;

    public MyAdapter mAdapter;
    private static final int TAKE_PICTURE = 0;
    /**
     * File the camera writes to, set by photo() and read in onActivityResult only when the capture
     * succeeded.
     */
    private String path = "";
    /**
     * Directory for camera output and for the copies saved just before upload.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";//图片存放路径
    /**
     * Progress dialog shown during each upload and the final submit, and dismissed on every result
     * path.
     */
    HttpDialog dia;
    /**
     * Taken from the "type" extra, default 0; after a successful submit it picks which order
     * screen is refreshed.
     */
    int type;
    CheckBox tv_niming;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Urls returned by the image uploads; a new list is made on each submit attempt, and callbacks
     * append to it.
     */
    private List<String> ids;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there even
     * when loading() posts from its worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Resize the grid before refreshing so its column count matches the adapter's
                    // new getCount().
                    initgv();
                    mAdapter.notifyDataSetChanged();//刷新界面
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出activity前删除保存的照片
        Bimp.drr.clear();
        Bimp.bmp.clear();
        // max must return to 0 with drr cleared, because loading() decodes the entry at index max
        // until max equals drr's size.
        Bimp.max = 0;
        Bimp.act_bool = true;
        FileUtils.deleteDir();
    }


    /**
     * setStatusBarColor needs API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_releaseevaluation);
        // Starts from an empty photo set so the grid first shows only the add tile and loading()
        // begins at index 0.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        dia = new HttpDialog(this);
        // No dimming behind the dialog, and touches outside it don't close it, so a request can't
        // be abandoned that way.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        //添加任意状态给window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置颜色
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        re_star_a = (ImageView) findViewById(R.id.re_star_a);
        re_star_b = (ImageView) findViewById(R.id.re_star_b);
        re_star_c = (ImageView) findViewById(R.id.re_star_c);
        re_star_d = (ImageView) findViewById(R.id.re_star_d);
        re_star_e = (ImageView) findViewById(R.id.re_star_e);
        releaseevaluation_back = (RelativeLayout) findViewById(R.id.releaseevaluation_back);
        mGridPhoto = (NoScrollGridView) findViewById(R.id.proposal_gv);//图片
        releaseevaluation_submit = (TextView) findViewById(R.id.releaseevaluation_submit);
        content = (EditText) findViewById(R.id.content);
        tv_niming = (CheckBox) findViewById(R.id.tv_niming);
        re_star_a.setOnClickListener(this);
        re_star_b.setOnClickListener(this);
        re_star_c.setOnClickListener(this);
        re_star_d.setOnClickListener(this);
        re_star_e.setOnClickListener(this);
        releaseevaluation_back.setOnClickListener(this);
        releaseevaluation_submit.setOnClickListener(this);
        type = getIntent().getIntExtra("type", 0);
        //图片处理
        initgv();
        mAdapter = new MyAdapter(ReleaseevaluationActivity.this);
        mGridPhoto.setAdapter(mAdapter);
    }

    /**
     * Sizes the grid to a single row: one column per loaded photo plus one for the add tile while
     * fewer than six are loaded. Example: 3 photos at density 2 give 4 columns, width 4 × 110 × 2
     * = 880 px and column width 210 px; the 10 px spacing is raw pixels.
     */
    private void initgv() {
        int i;
        if (Bimp.bmp.size() < 6) {
            i = Bimp.bmp.size() + 1;
        } else {
            i = Bimp.bmp.size();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams((int) (i * 110 * density), LinearLayout.LayoutParams.FILL_PARENT);
        mGridPhoto.setVisibility(View.VISIBLE);
        mGridPhoto.setLayoutParams(ll2);
        mGridPhoto.setColumnWidth((int) (105 * density));
        mGridPhoto.setHorizontalSpacing(10);
        mGridPhoto.setStretchMode(GridView.NO_STRETCH);
        mGridPhoto.setNumColumns(i);
    }

    /**
     * Caches the looked-up image view on each inflated cell so recycled cells skip findViewById.
     */
    class ViewHolder {
        public TextView bbstypesName;
        public ImageView imageView;
    }

    /**
     * Grid cells: one per bitmap in Bimp.bmp, in order, followed by the add tile while fewer than
     * six are loaded.
     */
    public class MyAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public MyAdapter(Context c) {
            mContext = c;
        }

        /**
         * Must give the same count as initgv, or cells and columns won't line up. Example: 2
         * photos give 3, 6 photos give 6.
         */
        public int getCount() {
            int i = 0;
            if (Bimp.bmp.size() < 6) {
                i = Bimp.bmp.size() + 1;
            } else {
                i = Bimp.bmp.size();
            }
            return i;
        }

        public Object getItem(int position) {
            return Bimp.bmp.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.
                        from(mContext).inflate(R.layout.student_store_goods_pic, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.student_store_goods_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell just past the last bitmap is the add tile.
            if (position == Bimp.bmp.size()) {
                if (position == 7) {
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.tianj));
                holder.imageView.setOnClickListener(new View.OnClickListener() {//点击弹出是从相机拿图片还是相册
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, because Bimp.bmp can grow after this cell
                        // was bound, turning this position into a photo.
                        if (position == Bimp.bmp.size()) {
                            actionSheetDialog = new ActionSheetDialog(ReleaseevaluationActivity.this).builder();
                            actionSheetDialog.setCancelable(true);
                            actionSheetDialog.setCanceledOnTouchOutside(true);
                            // Opens SecondPicActivity; when this screen comes back, onRestart runs
                            // loading() to decode any new paths.
                            actionSheetDialog.addSheetItem("手机相册选择",
                                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(ReleaseevaluationActivity.this, SecondPicActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            // Launches the camera through photo(); the path is recorded in
                            // onActivityResult.
                            actionSheetDialog.addSheetItem("拍照",
                                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            photo();
                                        }
                                    });
                            actionSheetDialog.show();
                        }
                    }
                });
            } else {
                // Photo cell: a tap opens PhotoActivity with this cell's index in the "ID" extra.
                holder.imageView.setImageBitmap(Bimp.bmp.get(position));
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入图片浏览大图模式
                        Intent intent = new Intent(ReleaseevaluationActivity.this, PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivity(intent);

                    }
                });
            }
            return convertView;
        }

        /**
         * Delegates to the activity's loading(), so code holding the adapter can start decoding.
         */
        public void update() {
            loading();
        }
    }

    /**
     * Handles the five stars, back and submit; each star case rewrites all five icons, so tapping
     * a lower star after a higher one lowers the score.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_star_a:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_c);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_c);
                re_star_d.setImageResource(R.mipmap.icn_pingjia_star_c);
                re_star_e.setImageResource(R.mipmap.icn_pingjia_star_c);
                isstar = 1;
                break;
            case R.id.re_star_b:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_c);
                re_star_d.setImageResource(R.mipmap.icn_pingjia_star_c);
                re_star_e.setImageResource(R.mipmap.icn_pingjia_star_c);
                isstar = 2;
                break;
            case R.id.re_star_c:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_d.setImageResource(R.mipmap.icn_pingjia_star_c);
                re_star_e.setImageResource(R.mipmap.icn_pingjia_star_c);
                isstar = 3;
                break;
            case R.id.re_star_d:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_d.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_e.setImageResource(R.mipmap.icn_pingjia_star_c);
                isstar = 4;
                break;
            case R.id.re_star_e:
                re_star_a.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_b.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_c.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_d.setImageResource(R.mipmap.icn_pingjia_star_n);
                re_star_e.setImageResource(R.mipmap.icn_pingjia_star_n);
                isstar = 5;
                break;
            //返回
            case R.id.releaseevaluation_back:
                finish();
                break;
            //提交评价
            case R.id.releaseevaluation_submit:
                // Checks run in order: a score, then non-empty text, then photo state. Text of
                // only spaces passes the empty check.
                if (isstar == 0) {
                    ToastUtil.showContent(this, "请选择评分");
                } else {
                    if (content.getText().toString().equals("")) {
                        ToastUtil.showContent(this, "请填写评价内容");
                    } else {
                        // No photos: submit straight away with an empty images value.
                        if (Bimp.drr.size() == 0) {
                            //评价
                            base_asssave("");
                        } else if (Bimp.bmp.size() < Bimp.drr.size()) {
                            ToastUtil.showContent(this, "图片加载中，请稍后");
                        } else {
                            ids = new ArrayList<String>();
                            //上传图片到图片空间
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                try {
                                    uploadImg(Bimp.saveFile(Bimp.bmp.get(i), sdcardPathName, Utils.getstringrandom()
                                            + Utils.getstringrandom() + Utils.getstringrandom() + Utils.getstringrandom() + ".jpg"));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtil.showContent(this, "图片保存失败，请稍后重试");
                                    dia.dismiss();
                                    // Stops starting further uploads; ones already sent still
                                    // complete and still call back.
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Worker loop: while Bimp.max is below Bimp.drr's size, it decodes the path at index max,
     * appends the bitmap to Bimp.bmp, saves a copy under the file's base name, increments max and
     * posts a refresh. When max equals the size it posts one more refresh and ends. Example: 3
     * paths with max 1 decode indexes 1 and 2, then refresh and stop.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    // Also covers the case of nothing new, so every call ends with at least one
                    // grid refresh.
                    if (Bimp.max == Bimp.drr.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        try {
                            String path = Bimp.drr.get(Bimp.max);
                            System.out.println(path);
                            Bitmap bm = Bimp.compressImageFromFile(path);
                            Bimp.bmp.add(bm);
                            // Base name between the last slash and the last dot: "/x/IMG_1.jpg"
                            // gives "IMG_1". The path must have a dot after its last slash.
                            String newStr = path.substring(
                                    path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                            FileUtils.saveBitmap(bm, newStr);
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removing the failed path, instead of advancing max, keeps index max
                            // in drr matched with the next slot in bmp.
                            Bimp.drr.remove(Bimp.max);
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Makes an empty file named after the current time in milliseconds, remembers its path and
     * asks the camera app to write there. If file creation throws, for example because the
     * directory is missing, it is only logged and the camera still launches.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File saveDir = new File(sdcardPathName);
        File out = new File(saveDir, System.currentTimeMillis() + ".jpg");
        //创建输出文件
        try {
            if (out.exists()) {
                out.delete();
            }
            out.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        path = out.getPath();
        Uri uri = Uri.fromFile(out);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("King", requestCode + "----" + 0);
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Only the path is recorded here; loading(), run from onRestart, decodes it.
                    Bimp.drr.add(path);
                }
                break;
        }
    }

    /**
     * Returning from the gallery screen, the camera or PhotoActivity: decode any paths added
     * meanwhile.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loading();
    }

    //上传图片空间
    private void uploadImg(File sf) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uploadFiles ", sf);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_uploadimg, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("ZiangS---上传图片空间", arg0.result);
                        try {
                            JSONObject jo = new JSONObject(arg0.result);
                            // An "error" value of "0" means success; the text "null," is stripped
                            // from the returned url.
                            if ("0".equals(jo.getString("error"))) {
                                ids.add(jo.getString("url").replaceAll("null,", ""));
                                if (ids.size() == Bimp.drr.size()) {
                                    dia.dismiss();
                                    String images = null;
                                    // Joins in the order the uploads completed. Example: urls a
                                    // and b give "a,b"; base_asssave runs once, on the last index.
                                    for (int i = 0; i < ids.size(); i++) {
                                        if (images == null) {
                                            images = ids.get(i);
                                        } else {
                                            images = images + "," + ids.get(i);
                                        }
                                        if (i == ids.size() - 1) {
                                            base_asssave(images);
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showContent(ReleaseevaluationActivity.this, jo.getString("msg"));
                                dia.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(ReleaseevaluationActivity.this, "请求异常，请稍后重试");
                            dia.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("ZiangF-上传图片空间", arg1);
                        ToastUtil.showContent(ReleaseevaluationActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                }
        );
    }

    //提交评价
    private void base_asssave(String images) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        params.addBodyParameter("itemId", getIntent().getStringExtra("itemId"));
        params.addBodyParameter("assess", content.getText().toString());
        params.addBodyParameter("orderId", getIntent().getStringExtra("orderId"));
        if (tv_niming.isChecked()) {
            params.addBodyParameter("name", "1");//匿名
        } else {
            params.addBodyParameter("name", "0");//不匿名
        }
        params.addBodyParameter("score", isstar+"");//评分（1-5分）
        params.addBodyParameter("avatar", PreferenceUtil.getString("AVATAR", ""));//头像
        params.addBodyParameter("images", images);//图片链接
        Log.e("Ziang", images);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_asssave, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("ZiangS---评价啦", arg0.result);
                        try {
                            JSONObject jo = new JSONObject(arg0.result);
                            // Status "200" is success. Type 0 reloads OrderDetailsActivity through
                            // its static instance and orderId, and any other type reloads
                            // MyOrderActivity's list with "5". Both need that screen's static
                            // instance to be set, and then this screen closes.
                            if ("200".equals(jo.getString("status"))) {
                                if (type == 0) {
                                    OrderDetailsActivity.orderdetailsactivity.base_orderdisplay(OrderDetailsActivity.orderdetailsactivity.orderId);
                                } else {
                                    MyOrderActivity.myorderactivity.base_ordertype("5");
                                }
                                finish();
                            } else {
                                // On refusal, show the server message and stay on this screen so
                                // the user can retry.
                                ToastUtil.showContent(ReleaseevaluationActivity.this, jo.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog is still dismissed just
                            // below.
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("ZiangF-评价啦", arg1);
                        // Network failure: the screen stays open with its inputs so the user can
                        // submit again.
                        ToastUtil.showContent(ReleaseevaluationActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                }
        );
    }
}
