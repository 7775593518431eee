/*
 * Lets a business account view and replace four shop images. On creation it posts the cached
 * account name and password to fetch the current image URLs and loads them into the four image
 * views. Each select button opens SelectPicActivity with its own request code. onActivityResult
 * reads the returned photo path, turns the picture upright and crops it (square for one slot,
 * 1.6161…:1 for the rest). It then shows the crop and keeps it as Base64 JPEG text in that slot's
 * string field. The upload button posts every slot string at once and, on success, copies each
 * non-empty returned URL into the cached login info and reloads that view.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.textview.MyImageView;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltara.bean.GetBusinessPicBean;
import com.utils.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Request codes tie each slot together: 1 is image_waiting/callimg, 3 is image_manager/brand_ico,
 * 4 is image_ad/header_ico, and 5 is image_call/dial_ico.
 */
public class ManagerUploadActivity extends BaseActivity implements View.OnClickListener {
    // Width-to-height ratio the shop images are cropped to
    private static final double SHOP_IMG_RATIO = 1.6161616161616161;

    /**
     * Each preview first shows the server URL and is then replaced by the locally cropped bitmap
     * after a pick.
     */
    private MyImageView image_waiting, image_ad, image_call, image_manager;
    private Button select_waiting, manager_upload, select_call, manager_boss, manager_ad, select_manager;
    /**
     * Holds the path of the most recent pick and is overwritten by every slot; being static, it is
     * shared by all instances of this activity.
     */
    public static String picPath;
    private Bitmap waitingbitmap, callbitmap, adbitmap;
    private byte[] waitingBytes, imageBytes, callBytes;
    /**
     * Base64 JPEG text per slot, posted as form fields on upload; these start empty, so a slot not
     * picked since the activity opened is sent as an empty string.
     */
    private String waitingfile = "", jmwfile = "", webfile = "", adfile = "", callfile = "";
    private ImageUtil imageUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_manageruload);
        addBackListener();
        setMidTitle("图片上传");
        imageUtil = new ImageUtil();
        // init must run before the request, because the response callback writes into the views it
        // looks up.
        init();

        requestGetBusinessPic();
    }


    private void init() {

        image_call = findViewById(R.id.image_call);
        manager_ad = findViewById(R.id.select_advice);
        image_waiting = findViewById(R.id.image_waiting);
        image_ad = findViewById(R.id.image_ad);
        image_manager = findViewById(R.id.image_manager);

        image_waiting.setScaleType(ImageView.ScaleType.FIT_XY);
        select_waiting = findViewById(R.id.select_waiting);
        manager_upload = findViewById(R.id.manager_upload);
        manager_boss = findViewById(R.id.manager_join);
        select_call = findViewById(R.id.select_call);
        select_manager = findViewById(R.id.select_manager);

        select_call.setOnClickListener(this);
        select_waiting.setOnClickListener(this);
        manager_upload.setOnClickListener(this);
        manager_boss.setOnClickListener(this);
        manager_ad.setOnClickListener(this);
        select_manager.setOnClickListener(this);
    }

    private void requestGetBusinessPic() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mzname", UserDataCache.getSingle().getMzAccount());
        map.put("password", UserDataCache.getSingle().getMzPassword());
        // The dialog is cancelled in the callback on both success and error.
        showProgressDialog("正在登录中....请稍后");
        HttpRequest.getSingle().post("need2/getbusinesspic", map, GetBusinessPicBean.class, new HttpCallBackListener<GetBusinessPicBean>() {

            @Override
            public void onBack(HttpResult<GetBusinessPicBean> res) {
                cancelProgressDialog();
                // An errcode of 0 means success; anything else only shows the server's errmsg.
                if (res.errcode == 0) {

                    GetBusinessPicBean bean = res.data;
                    // The field-to-view mapping here is the same one the upload callback uses to
                    // refresh the views.
                    ImageLoader.getInstance().displayImage(bean.callimg, image_waiting);
                    ImageLoader.getInstance().displayImage(bean.header_ico, image_ad);
                    ImageLoader.getInstance().displayImage(bean.dial_banner, image_call);
                    ImageLoader.getInstance().displayImage(bean.brand_ico, image_manager);


                } else {
                    ToastHelper.INSTANCE.shortToast(context, res.errmsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap temp;
        Bitmap bitmap;
        int imgHeight;
        // A new stream is made on each call and each branch compresses exactly once, so
        // toByteArray holds only the current image.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        switch (requestCode) {
            case 1:
                // Any result other than RESULT_OK, such as a cancelled picker, leaves the slot as
                // it was.
                if (resultCode != RESULT_OK) {
                } else {
                    image_waiting.setImageBitmap(null);
                    // The picker returns a file path in the photo_path extra, not a bitmap, so the
                    // file is decoded here.
                    picPath = data.getStringExtra("photo_path");
                    // The stored rotation is applied before cropping, so the crop is taken from
                    // the upright picture.
                    int degree = imageUtil.readPictureDegree(picPath);
                    waitingbitmap = new ImageUtil().getimage(picPath);
                    bitmap = imageUtil.rotateBitmap(degree, waitingbitmap);
                    // Only this slot is cropped square; the other three use SHOP_IMG_RATIO.
                    temp = imageUtil.cropSquare(bitmap);
                    image_waiting.setImageBitmap(temp);
                    // The JPEG is written at quality 90 before encoding.
                    temp.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                    waitingBytes = baos.toByteArray();

                    // Base64.DEFAULT breaks the text into lines; the string is posted as callimg.
                    waitingfile = new String(Base64.encode(waitingBytes, Base64.DEFAULT));
                }
                break;
            case 3:
                if (resultCode != RESULT_OK) {
                } else {
                    image_manager.setImageBitmap(null);
                    picPath = data.getStringExtra("photo_path");
                    int degree = imageUtil.readPictureDegree(picPath);
                    adbitmap = imageUtil.getimage(picPath);
                    bitmap = imageUtil.rotateBitmap(degree, adbitmap);
                    double width = bitmap.getWidth();
                    // imgHeight is the height a full-width crop at the shop ratio needs, e.g. 1000
                    // wide gives (int)618.75 = 618.
                    imgHeight = (int) (width / SHOP_IMG_RATIO);

                    // The code keeps the full width when the picture is tall enough for it,
                    // otherwise the full height. For 1000x1000, 618.75 ≤ 1000 keeps the width.
                    if (bitmap.getWidth() / SHOP_IMG_RATIO <= bitmap.getHeight()) {
                        // The band is centred vertically: for 1000x1000 the top is (int)((1000 -
                        // 618.75) / 2) = 190, so rows 190 to 807 are kept.
                        temp = Bitmap.createBitmap(bitmap, 0, (int) ((bitmap.getHeight() - (bitmap.getWidth() / SHOP_IMG_RATIO)) / 2), bitmap.getWidth(), imgHeight);

                    } else {
                        // The cast applies before the division by 2. For 2000x1000 the needed
                        // width is 1616.16, so the left edge is (int)383.84 / 2 = 191 and the crop
                        // spans 191 to 1806.
                        int imgWidth = (int) (bitmap.getWidth() - bitmap.getHeight() * SHOP_IMG_RATIO) / 2;
                        temp = Bitmap.createBitmap(bitmap, imgWidth, 0, (int) (bitmap.getHeight() * SHOP_IMG_RATIO), bitmap.getHeight());
                    }
                    image_manager.setImageBitmap(temp);

                    temp.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                    imageBytes = baos.toByteArray();

                    // Posted as brand_ico.
                    jmwfile = new String(Base64.encode(imageBytes, Base64.DEFAULT));
                }
                break;
            case 4:
                if (resultCode != RESULT_OK) {
                } else {
                    // Request 4 uses the same centred shop-ratio crop as request 3, but writes to
                    // image_ad and adfile.
                    image_ad.setImageBitmap(null);
                    picPath = data.getStringExtra("photo_path");
                    int degree = imageUtil.readPictureDegree(picPath);
                    adbitmap = imageUtil.getimage(picPath);
                    bitmap = imageUtil.rotateBitmap(degree, adbitmap);
                    double width = bitmap.getWidth();
                    imgHeight = (int) (width / SHOP_IMG_RATIO);
                    if (bitmap.getWidth() / SHOP_IMG_RATIO <= bitmap.getHeight()) {

                        temp = Bitmap.createBitmap(bitmap, 0, (int) ((bitmap.getHeight() - (bitmap.getWidth() / SHOP_IMG_RATIO)) / 2), bitmap.getWidth(), imgHeight);

                    } else {

                        int imgWidth = (int) (bitmap.getWidth() - bitmap.getHeight() * SHOP_IMG_RATIO) / 2;
                        temp = Bitmap.createBitmap(bitmap, imgWidth, 0, (int) (bitmap.getHeight() * SHOP_IMG_RATIO), bitmap.getHeight());
                    }
                    image_ad.setImageBitmap(temp);
                    temp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    imageBytes = baos.toByteArray();
                    // Posted as header_ico.
                    adfile = new String(Base64.encode(imageBytes, Base64.DEFAULT));
                }
                break;
            case 5:
                if (resultCode != RESULT_OK) {
                } else {
                    image_call.setImageBitmap(null);
                    picPath = data.getStringExtra("photo_path");
                    int degree = imageUtil.readPictureDegree(picPath);
                    callbitmap = new ImageUtil().getimage(picPath);
                    bitmap = imageUtil.rotateBitmap(degree, callbitmap);


                    bitmap.getWidth();
                    // Same centred crop as requests 3 and 4, with the height worked out inline.
                    if (bitmap.getWidth() / SHOP_IMG_RATIO <= bitmap.getHeight()) {
                        temp = Bitmap.createBitmap(bitmap, 0, (int) ((bitmap.getHeight() - (bitmap.getWidth() / SHOP_IMG_RATIO)) / 2), bitmap.getWidth(), (int) (bitmap.getWidth() / SHOP_IMG_RATIO));

                    } else {
                        int imgWidth = (int) (bitmap.getWidth() - bitmap.getHeight() * SHOP_IMG_RATIO) / 2;
                        temp = Bitmap.createBitmap(bitmap, imgWidth, 0, (int) (bitmap.getHeight() * SHOP_IMG_RATIO), bitmap.getHeight());
                    }
                    image_call.setImageBitmap(temp);
                    temp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    callBytes = baos.toByteArray();
                    // Posted as dial_ico.
                    callfile = new String(Base64.encode(callBytes, Base64.DEFAULT));
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each select button launches the same picker and differs only in the request code that
        // onActivityResult switches on.
        switch (v.getId()) {
            case R.id.select_call:
                intent = new Intent(ManagerUploadActivity.this, SelectPicActivity.class);
                ManagerUploadActivity.this.startActivityForResult(intent, 5);
                break;
            case R.id.select_waiting:
                intent = new Intent(ManagerUploadActivity.this, SelectPicActivity.class);
                ManagerUploadActivity.this.startActivityForResult(intent, 1);
                break;
            case R.id.manager_upload:

                // The dialog is final so the callback can dismiss it whatever the outcome.
                final CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(this);
                progressDialog.setMessage("正在上传图片中...");
                progressDialog.show();

                // All five image fields go in one request alongside the account credentials.
                Map<String, String> map = new HashMap<String, String>();
                map.put("mzname", UserDataCache.getSingle().getMzAccount());
                map.put("password", UserDataCache.getSingle().getMzPassword());
                map.put("callimg", waitingfile);
                map.put("brand_ico", jmwfile);
                map.put("wap_ico", webfile);
                map.put("header_ico", adfile);
                map.put("dial_ico", callfile);

                // The response is read as a plain map of field names to URL strings.
                HttpRequest.getSingle().post("apisc/uploadagentimgshop", map, HashMap.class, new HttpCallBackListener<HashMap>() {

                    @Override
                    public void onBack(HttpResult<HashMap> res) {
                        progressDialog.dismiss();
                        if (res.errcode == 0) {
                            ToastUtil.show("图片上传成功");
                            HashMap hashMap = res.data;
                            // Each non-empty returned URL is written into the cached login info
                            // and then shown in its view. TextUtils.isEmpty treats a missing key
                            // as empty, which leaves both the cache and the view unchanged.
                            BusinessLoginInfo bean = UserDataCache.getSingle().getBusinessLoginInfo();
                            if (!TextUtils.isEmpty((String) hashMap.get("callimg"))) {
                                bean.callimg = (String) hashMap.get("callimg");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().callimg, image_waiting);
                            }
                            if (!TextUtils.isEmpty((String) hashMap.get("header_ico"))) {
                                bean.header_ico = (String) hashMap.get("header_ico");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().header_ico, image_ad);

                            }
                            // The call slot is posted as dial_ico, but its URL is read back as
                            // dial_banner.
                            if (!TextUtils.isEmpty((String) hashMap.get("dial_banner"))) {
                                bean.dial_banner = (String) hashMap.get("dial_banner");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().dial_banner, image_call);

                            }
                            if (!TextUtils.isEmpty((String) hashMap.get("brand_ico"))) {
                                bean.brand_ico = (String) hashMap.get("brand_ico");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().brand_ico, image_manager);

                            }

                        } else {
                            ToastUtil.show(res.errmsg);
                        }
                    }
                });
                break;
            case R.id.manager_join:
                // This button opens the sales management screen and expects no result.
                intent = new Intent(this, SailsManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.select_advice:
                intent = new Intent(ManagerUploadActivity.this, SelectPicActivity.class);
                ManagerUploadActivity.this.startActivityForResult(intent, 4);
                break;
            case R.id.select_manager:
                intent = new Intent(ManagerUploadActivity.this, SelectPicActivity.class);
                ManagerUploadActivity.this.startActivityForResult(intent, 3);
                break;
        }
    }
}
