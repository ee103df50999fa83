/*
 * Runs a one-tap order form that gathers the recipient's name, phone and region, along with a set
 * of photos, and then places an order. Contact details can come from a default address fetched at
 * start-up, the address list screen, the phone's contacts or manual typing. Photos are kept in
 * Bimp's shared static state: drr holds paths, bmp holds decoded bitmaps and max counts how many
 * paths are decoded. loading() decodes new paths on a background thread and posts to the handler,
 * which resizes and refreshes the grid. On submit, each bitmap is saved, compressed and uploaded,
 * and the order is posted once every upload has returned a URL.
 */
package com.talravio.example.ziang.pgz.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talravio.example.ziang.pgz.user.AddressListActivity;
import com.talravio.example.ziang.pgz.utils.Bimp;
import com.talravio.example.ziang.pgz.utils.FileUtils;
import com.talravio.example.ziang.pgz.utils.PreferenceUtil;
import com.talravio.example.ziang.pgz.utils.ToastUtil;
import com.talravio.example.ziang.pgz.utils.Utils;
import com.talravio.example.ziang.pgz.views.ActionSheetDialog;
import com.talravio.example.ziang.pgz.views.AddressManager;
import com.talravio.example.ziang.pgz.views.NoScrollGridView;
import com.talravio.example.ziang.pgz.views.SelectAddressPop;
import com.talravio.example.ziang.pgz.views.UIAlertView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerB extends Fragment implements View.OnClickListener {
    /**
     * Inflated only once, so a later onCreateView hands back the same view without binding the
     * widgets or fetching the default address again.
     */
    View view;
    private TextView tv_address_book;
    private EditText tv_name;
    private EditText phone;
    private EditText details_address;
    private TextView b_receiving_address;
    private NoScrollGridView mGridPhoto; //图片选择
    private EditText note;
    private TextView addressno;
    public MyAdapter mAdapter;
    public TextView tv_submit;
    /**
     * Static handle to the instance that inflated the view; it is set once in onCreateView.
     */
    public static PagerB pagerb;
    //电话号码 姓名
    private String usernumber, username;
    /**
     * Request code for the camera; the contact picker uses 1 and the address list uses 0.
     */
    private final static int TAKE_PICTURE = 10;  //调用摄像头
    private ActionSheetDialog actionSheetDialog; //图片选择对话框
    //区域选择
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String flage = "-1";
    //图片显示
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";
    /**
     * Path of the latest camera file, set by photo() before the camera starts; it is added to
     * Bimp.drr by upimg() or by a successful TAKE_PICTURE result.
     */
    private String path = "";
    /**
     * URLs returned by the uploads, in the order their callbacks arrive; each submit starts a new
     * list.
     */
    private List<String> ids;
    /**
     * One progress dialog shared by every request: each call shows it and its callbacks dismiss
     * it.
     */
    HttpDialog dia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first creation binds the widgets and sets the static handle.
        if (view == null) {
            view = inflater.inflate(R.layout.pager_b, container, false);
            initData();
            pagerb = this;
        }
        return view;
    }

    /**
     * Adds the last camera path to the list without decoding it; the bitmap appears only after
     * loading() runs.
     */
    public void upimg() {
        Bimp.drr.add(path);
    }

    private void initData() {
        b_receiving_address = (TextView) view.findViewById(R.id.b_receiving_address);
        tv_address_book = (TextView) view.findViewById(R.id.tv_address_book);
        phone = (EditText) view.findViewById(R.id.phone);
        tv_name = (EditText) view.findViewById(R.id.tv_name);
        addressno = (TextView) view.findViewById(R.id.addressno);
        mGridPhoto = (NoScrollGridView) view.findViewById(R.id.proposal_gv);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        //备注
        note = (EditText) view.findViewById(R.id.note);
        //详细地址
        details_address = (EditText) view.findViewById(R.id.details_address);
        b_receiving_address.setOnClickListener(this);
        tv_address_book.setOnClickListener(this);
        addressno.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // No dimming behind the dialog, and a touch outside it doesn't close it while a request is
        // running.
        dia = new HttpDialog(getActivity());
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        // Sizes the grid for the current bitmap count before the adapter that reads the same count
        // is attached.
        initgv();
        mAdapter = new MyAdapter(getActivity());
        mGridPhoto.setAdapter(mAdapter);

        // Starts the default-address lookup; the fields fill in whenever the reply arrives.
        base_addressgetfirst();

    }

    /**
     * Lays the grid out as one row with one column per cell. For example, 3 bitmaps give 4 cells
     * (3 plus the add cell), so the width is 110 × 4 = 440 dp; at density 2 that is 880 px, with
     * 210 px columns. At 6 bitmaps there is no add cell, so size stays 6.
     */
    private void initgv() {
        int size;
        if (Bimp.bmp.size() < 6) {
            size = Bimp.bmp.size() + 1;
        } else {
            size = Bimp.bmp.size();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (110 * size * density);
        int itemWidth = (int) (105 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridPhoto.setVisibility(View.VISIBLE);
        mGridPhoto.setLayoutParams(params);
        mGridPhoto.setColumnWidth(itemWidth);
        // This spacing is in raw pixels, not scaled by density like the widths.
        mGridPhoto.setHorizontalSpacing(10);
        mGridPhoto.setStretchMode(GridView.NO_STRETCH);
        mGridPhoto.setNumColumns(size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_receiving_address: //收货地址
                // The popup hands back province, city and district codes, and AddressManager turns
                // them into the names shown and sent.
                SelectAddressPop addressPop = new SelectAddressPop();
                addressPop.setSelectAddresFinish(new SelectAddressPop.SelectAddresFinish() {
                    @Override
                    public void finish(String province, String city, String district) {
                        provinceCode = province;
                        cityCode = city;
                        areaCode = district;
                        provinceName = AddressManager.newInstance().getprovince(provinceCode);
                        cityName = AddressManager.newInstance().getcity(province, cityCode);
                        areaName = AddressManager.newInstance().getdistrict(provinceCode, cityCode, areaCode);
                        AddressManager.newInstance().getAddress(province, city, district);
                        b_receiving_address.setText(provinceName + "-" + cityName + "-" + areaName);
                    }
                });
                addressPop.setAddress(provinceCode, cityCode, areaCode);
                addressPop.show(getActivity().getFragmentManager(), "address");
                break;
            case R.id.tv_address_book: //通讯录
                // Request code 1 is handled in onActivityResult, which reads the picked contact's
                // name and number.
                flage = "0";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
            case R.id.addressno: //选择地址
                // The address list answers with request code 0; its reply is read in
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), AddressListActivity.class).putExtra("type", 1), 0);
                break;
            case R.id.tv_submit: //一键下单
                Log.e("Tracer", provinceName + "--" + cityName + "--" + areaName);
                // Fields are checked in order and the first empty one stops the submit with a
                // toast.
                if (tv_name.getText().toString().equals("")) {
                    ToastUtil.showContent(getActivity(), "请填写联系人");
                } else if (phone.getText().toString().equals("")) {
                    ToastUtil.showContent(getActivity(), "请填写手机号");
                } else if (b_receiving_address.getText().toString().equals("")) {
                    ToastUtil.showContent(getActivity(), "请填写收货区域");
                } else if (details_address.getText().toString().equals("")) {
                    ToastUtil.showContent(getActivity(), "请填写详细地址");
                } else if (Bimp.drr.size() == 0) {
                    ToastUtil.showContent(getActivity(), "请添加图片");
                } else if (Bimp.bmp.size() < Bimp.drr.size()) {
                    ToastUtil.showContent(getActivity(), "图片加载中，请稍后");
                } else {
                    // Each image is saved and uploaded on its own; uploads run at the same time
                    // and every callback adds to ids. A save failure stops the loop, but uploads
                    // already started still complete.
                    ids = new ArrayList<>();
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        //上传图片
                        try {
                            //对资源文件进行压缩，返回一个File
                            File compressedImageFile = Bimp.saveFile(Bimp.bmp.get(i), sdcardPathName, Utils.getstringrandom() + Utils.getstringrandom() + Utils.getstringrandom() + Utils.getstringrandom() + ".jpg");
                            uploadImg(compressedImageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(getActivity(), "图片保存失败，请稍后重试");
                            dia.dismiss();
                            break;
                        }
                    }
                }
                break;
        }
    }

    //上传图片
    private void uploadImg(File file) {
        // Every upload shows the shared dialog, and whichever callback ends it dismisses it.
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uploadFiles ", file);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_uploadimg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TracerS---上传图片空间", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // An "error" value of "0" means success; any "null," text is stripped from the
                    // returned URL before it is stored.
                    if ("0".equals(jsonObject.getString("error"))) {  //成功
                        ids.add(jsonObject.getString("url").replaceAll("null,", ""));
                        // Only the callback that brings the count up to the number of paths builds
                        // the order. If any upload fails, the count never reaches it and no order
                        // is sent.
                        if (ids.size() == Bimp.drr.size()) {
                            dia.dismiss();
                            // Starting from null avoids a leading comma: URLs a, b, c join as
                            // "a,b,c", and base_onebuy is called once, after the last element.
                            String str = null;
                            for (int i = 0; i < ids.size(); i++) {
                                if (str == null) {
                                    str = ids.get(i);
                                } else {
                                    str = str + "," + ids.get(i);
                                }
                                //上传数据
                                if (i == ids.size() - 1) {
                                    base_onebuy(str);
                                }

                            }
                        }
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                        dia.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                    dia.dismiss();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TracerF-上传图片空间", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    //一键下单
    private void base_onebuy(String image) {
        // Sends the region names, not the codes, together with the joined URL string as "image".
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("receiverName", tv_name.getText().toString());      //收件人
        params.addBodyParameter("receiverPhone", phone.getText().toString());      //手机号
        params.addBodyParameter("receiverState", provinceName);    //地址
        params.addBodyParameter("receiverCity", cityName);     //地址
        params.addBodyParameter("receiverDistrict", areaName);     //地址
        params.addBodyParameter("receiverAddress", details_address.getText().toString());    //地址
        params.addBodyParameter("receiverZip", "130000");  //邮编
        params.addBodyParameter("receiverDesc", note.getText().toString()); //备注
        params.addBodyParameter("image", image);  //图片
        Log.e("Tracer", image);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_onebuy, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TracerS---一键下单", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A status of "200" means the order went through. The form and all Bimp state
                    // are cleared, and max is reset to 0 so that loading(), with drr now empty,
                    // posts at once and the grid shrinks to the single add cell.
                    if ("200".equals(jsonObject.getString("status"))) { // 成功
                        tv_name.setText("");
                        phone.setText("");
                        b_receiving_address.setText("");
                        details_address.setText("");
                        note.setText("");
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        Bimp.max = 0;
                        loading();
                        // Offers to open the dialer with the customer-service number.
                        final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "下单成功，是否联系客服?", "取消", "确定");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() { //取消
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {//确定
                                call(MouthpieceUrl.base_phone);
                                delDialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after either branch, and also after a JSON parse failure, so the dialog
                // always closes.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TracerF-一键下单", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    //电话拨打
    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent pyIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        pyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(pyIntent);
    }

    /**
     * Keeps each grid cell's looked-up views, so a recycled cell skips findViewById.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView bbstypesName;
    }

    /**
     * Reads Bimp.bmp directly rather than a copy, so notifyDataSetChanged after loading() shows
     * new bitmaps.
     */
    public class MyAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public MyAdapter(Context con) {
            mContext = con;
        }

        public Object getItem(int position) {
            return Bimp.bmp.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Matches initgv's size, so the cell count equals the column count: one extra add cell
         * until 6 bitmaps.
         */
        public int getCount() {
            int count = 0;
            if (Bimp.bmp.size() < 6) {
                count = Bimp.bmp.size() + 1;
            } else {
                count = Bimp.bmp.size();
            }
            return count;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.student_store_goods_pic, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.student_store_goods_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell just past the last bitmap is the add cell. With 6 bitmaps, positions run
            // only 0–5, so none is shown.
            if (position == Bimp.bmp.size()) {
                if (position == 7) {
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.tianj));
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // Checked again on click, because bitmaps may have been added since this
                        // cell was bound.
                        if (position == Bimp.bmp.size()) {
                            actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
                            actionSheetDialog.setCancelable(true);
                            actionSheetDialog.setCanceledOnTouchOutside(true);
                            actionSheetDialog.addSheetItem("手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The gallery is handled by SecondPicActivity; the camera path
                                    // goes through photo() and the TAKE_PICTURE result.
                                    Intent intent = new Intent(getActivity(), SecondPicActivity.class);
                                    startActivity(intent);
                                }
                            });
                            actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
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
                holder.imageView.setImageBitmap(Bimp.bmp.get(position));
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // Opens the photo view at this bitmap's index in Bimp.bmp.
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Decodes any paths added since the last run and refreshes the grid.
         */
        public void update() {
            loading();
        }
    }

    //返回联系人
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A successful capture only adds the path to drr; the bitmap is decoded the next time
            // loading() runs.
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    Bimp.drr.add(path);
                }
                break;
        }

        // Reads the contact's name and id, then queries its phone rows by CONTACT_ID. Each row
        // overwrites the last, so the final number wins. Non-digits are stripped, so "(010)
        // 555-12" becomes "01055512".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
                    null);
            while (phone.moveToNext()) {
                usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                usernumber = usernumber.replaceAll("\\D+", ""); //过滤手机号空格
                tv_name.setText(username);
                this.phone.setText(usernumber);
            }
            phone.close();
        }

        //选择地址
        if (resultCode != Activity.RESULT_OK && requestCode == 0 && resultCode == 0 && data != null) {
            tv_name.setText(data.getStringExtra("name"));
            phone.setText(data.getStringExtra("phone"));
            b_receiving_address.setText(data.getStringExtra("address"));
            details_address.setText(data.getStringExtra("addressno"));
            provinceName = data.getStringExtra("address").split("-")[0];
            cityName = data.getStringExtra("address").split("-")[1];
            areaName = data.getStringExtra("address").split("-")[2];
            return;
        }
    }

    /**
     * Decodes every path from index Bimp.max up to the end of drr on a worker thread. Each path is
     * decoded, appended to bmp, saved through FileUtils, then max is incremented and the handler
     * is messaged. When max reaches the size of drr, it posts once more and stops. For example,
     * with 3 paths and max at 1, paths 1 and 2 are decoded. An IOException removes the path at
     * max, so the loop retries the same index with the next path.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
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
                            // Takes the file name without folder or extension: "/a/b/photo1.jpg"
                            // gives "photo1".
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
                            Bimp.drr.remove(Bimp.max);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the thread that created the fragment, so the worker in loading() can resize and
     * refresh the grid through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initgv();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named after the current time in milliseconds; any existing file of that name
        // is deleted and recreated empty. A failure is only printed, and the camera is started
        // anyway.
        File file = new File(sdcardPathName, System.currentTimeMillis() + ".jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before the camera starts so the result handler knows which file to add;
        // EXTRA_OUTPUT has the camera write the full image there.
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    //获取是否有默认地址
    private void base_addressgetfirst() {
        dia.show();
        RequestParams params = new RequestParams();
        // The user id comes from the stored MEMBER_ID, or "" when none is saved.
        params.addQueryStringParameter("userId", PreferenceUtil.getString("MEMBER_ID", ""));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_addressgetfirst, params, new RequestCallBack<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TracerS---获取是否有地址", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) { // 成功
                        // On success, "data" carries the id of the default address, which the
                        // detail request takes.
                        base_addressshow(jsonObject.getString("data"));
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TracerF-获取是否有地址", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    //获取地址详情
    private void base_addressshow(String addressId) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("addressId", addressId);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_addressshow, params, new RequestCallBack<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TracerS---地址详情", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The address must look like "province-city-district,detail". For "P-C-D,Room
                    // 5", the region field gets "P-C-D", the detail gets "Room 5" and the names
                    // become P, C and D. With no comma, the index [1] throws; the catch below
                    // handles it, and fields set before the failure are kept.
                    if ("200".equals(jsonObject.getString("status"))) { // 成功
                        //名字
                        tv_name.setText(jsonObject.getJSONObject("data").getString("name"));
                        //手机号
                        phone.setText(jsonObject.getJSONObject("data").getString("phone"));
                        //地址
                        b_receiving_address.setText(jsonObject.getJSONObject("data").getString("address").split(",")[0]);
                        //详细地址
                        details_address.setText(jsonObject.getJSONObject("data").getString("address").split(",")[1]);
                        provinceName = jsonObject.getJSONObject("data").getString("address").split("-")[0];
                        cityName = jsonObject.getJSONObject("data").getString("address").split("-")[1];
                        areaName = jsonObject.getJSONObject("data").getString("address").split(",")[0].split("-")[2];
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TracerF-地址详情", s);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
