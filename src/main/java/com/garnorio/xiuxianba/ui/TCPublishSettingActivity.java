/*
 * Collects the settings for a live broadcast and then starts it: a title, a cover image, a
 * location switch, a recording switch with an optional fee, and camera or screen capture with a
 * bitrate. onCreate starts an upload-token request through getToken, and the reply is stored in
 * token by onResponse. Tapping publish checks the form, compresses the cover into a temporary JPEG
 * and hands it to UploadeWantoUtil. wantuOnUploadComplete then packs the uploaded URL and the form
 * values into an Intent for TCLivePublisherActivity or TCScreenRecordActivity. The cover path is
 * saved in TCUserInfoMgr, so a later visit starts with the previous cover.
 */
package com.garnorio.xiuxianba.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.gen.LoginPoDao;
import com.garnorio.xiuxianba.manager.ITCUserInfoMgrListener;
import com.garnorio.xiuxianba.manager.TCUserInfoMgr;
import com.garnorio.xiuxianba.po.LoginPo;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FileAccessor;
import com.garnorio.xiuxianba.util.ImageChuliUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.PhotoManager;
import com.garnorio.xiuxianba.util.StatebarUtil;
import com.garnorio.xiuxianba.util.TCCustomSwitch;
import com.garnorio.xiuxianba.util.TCLocationHelper;
import com.garnorio.xiuxianba.util.TCUtils;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import wekin.com.tools.WekinConst;
import wekin.com.tools.album.ChoosePhotoActivity;

/**
 * 直播设置页
 */
public class TCPublishSettingActivity extends ECSuperActivity implements View.OnClickListener,
        PhotoManager.CollectImageViewsCallBack, UploadeWantoUtil.UploadWantuCallBack, TCLocationHelper.OnLocationListener {
    private static final String TAG = TCPublishSettingActivity.class.getSimpleName();

    private Handler handler;
    LoginPoDao loginDao;
    private TextView BtnBack;        //返回按钮
    private TextView btnPublish;    //发布按钮
    private TextView tvTitle; //直播标题
    private TextView tvPicTip;        //封面提示
    private ImageView cover;        //封面
    private TCCustomSwitch btnLBS;        //是否启用地理位置
    private TextView tvLBS;            //直播地理位置
    private TCCustomSwitch btn_luzhi;        //是否录制
    private TextView tv_luzhi;            //录制状态
    private EditText tv_jiefengMoney;
    private RelativeLayout rl_jiefeng;
    /**
     * Mirrors the btn_luzhi switch and is passed to the broadcast screen as the isLuzhi extra;
     * only onClick changes it.
     */
    private boolean isLuzhi = false;

    public static final int Mul_SELECT_PIC_BY_PICK_PHOTO = 10;
    /**
     * Request code used for ChoosePhotoActivity; when a result comes back with this code,
     * onActivityResult reads the chosen image path from the "data" extra.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int IMAGE_STORE = 200;
    private static final int CROP_CHOOSE = 10;
    /**
     * Publishing is refused until this is true; it becomes true when onCreate restores a saved
     * cover or onActivityResult receives a new one.
     */
    private boolean ishavepicture = false;
    /**
     * Local path of the current cover; publish compresses the image from this path, so it must
     * point at a readable image.
     */
    private String coverPath;        //封面存储路径
    private boolean mPermission = false;//是否有直播权限

    private Dialog mPicChsDialog;
    /**
     * Output location handed to the crop activity in startPhotoZoom; for request 3,
     * onActivityResult sets coverPath to the matching temp.jpg in external storage.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    /**
     * Set by ImageChuliUtil.compressBmpToFile and split on a comma in wantuOnUploadComplete, which
     * reads two parts, width first and then height.
     */
    private String widthAndHeightString;
    private Uri cropUri;
    private Uri fileUri;
    private File exFile;
    private String exFilePath;
    private UploadeWantoUtil upimg;
    /**
     * Upload token, set only when onResponse gets a successful reply to the request made in
     * getToken; it is passed unchanged to upimg.upload.
     */
    private String token;

    private long mLastClickTime = 0;

    private RadioGroup mRGRecordType, mRGBitrate;
    private RelativeLayout mRLBitrate;
    /**
     * 991 means camera capture (TCLivePublisherActivity) and 992 means screen capture
     * (TCScreenRecordActivity); wantuOnUploadComplete tests only for 991 when choosing the target.
     */
    private int mRecordType = 991;
    /**
     * Sent as the bitrate extra for screen capture only; mRGBitrate sets it to 900, 1200 or 1600,
     * and it stays 1200 until the user picks one.
     */
    private int mBitrateType = 1200;
    private int sendFlag;
    private String coverimgPath;
    private String groupid;
    /**
     * Fee sent as the jiefengMoney extra; it is reset to 0 when the fee row is hidden and
     * otherwise parsed from tv_jiefengMoney.
     */
    private int jiefengMoney = 0;
    private boolean isupload;
    /**
     * Taken from upimg right after the upload starts and dismissed when the upload completes.
     */
    private AligatorProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DAO has to exist before getToken runs, because getToken reads the stored login
        // record through it.
        loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();

        inititle();

        sendFlag = 0;
        // Starts the token request; the reply arrives later in onResponse, so token has no value
        // until then.
        getToken();
        upimg = new UploadeWantoUtil(this);
        StatebarUtil.initSystemBar(this);

        tvTitle = (TextView) findViewById(R.id.live_title);
        BtnBack = (TextView) findViewById(R.id.btn_cancel);
        tvPicTip = (TextView) findViewById(R.id.tv_pic_tip);
        btnPublish = (TextView) findViewById(R.id.btn_publish);
        cover = (ImageView) findViewById(R.id.cover);
        tvLBS = (TextView) findViewById(R.id.address);
        tv_luzhi = (TextView) findViewById(R.id.luzhi);
        btnLBS = (TCCustomSwitch) findViewById(R.id.btn_lbs);
        btn_luzhi = (TCCustomSwitch) findViewById(R.id.btn_luzhi);
        rl_jiefeng = (RelativeLayout) findViewById(R.id.rl_jiefeng);
        tv_jiefengMoney = (EditText) findViewById(R.id.tv_jiefengMoney);

        mRGRecordType = (RadioGroup) findViewById(R.id.rg_record_type);
        mRGBitrate = (RadioGroup) findViewById(R.id.rg_bitrate);
        mRLBitrate = (RelativeLayout) findViewById(R.id.rl_bitrate);

        mRGRecordType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_record_camera:
                        mRecordType = 991;
                        mRLBitrate.setVisibility(View.GONE);
                        break;
                    case R.id.rb_record_screen:
                        // Screen capture needs API level 21 or higher. On older systems a toast
                        // explains this and the camera option is checked again, which runs this
                        // listener's camera case and hides the bitrate row.
                        if (checkScrRecordPermission()) {
                            /* 申请权限 */
                            try {
                                // checkFloatWindowPermission can throw IOException; the exception
                                // is only printed, and screen capture is still selected.
                                TCUtils.checkFloatWindowPermission(TCPublishSettingActivity.this);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mRLBitrate.setVisibility(View.VISIBLE);
                            mRecordType = 992;
                        } else {
                            Toast.makeText(getApplicationContext(), "当前安卓系统版本过低，仅支持5.0及以上系统", Toast.LENGTH_SHORT).show();
                            mRGRecordType.check(R.id.rb_record_camera);
                        }

                        break;
                }
            }
        });

        mRGBitrate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_bitrate_slow:
                        mBitrateType = 900;
                        break;
                    case R.id.rb_bitrate_normal:
                        mBitrateType = 1200;
                        break;
                    case R.id.rb_bitrate_fast:
                        mBitrateType = 1600;
                        break;
                }
            }
        });

        cover.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        btnLBS.setOnClickListener(this);
        btn_luzhi.setOnClickListener(this);

        // checkPublishPermission returns true unconditionally, so mPermission is always true.
        mPermission = checkPublishPermission();

        // Restores the cover saved by onActivityResult on an earlier visit; an empty path leaves
        // ishavepicture false, so publishing is refused until a cover is picked.
        coverPath = TCUserInfoMgr.getInstance().getCoverPic();
        if (!TextUtils.isEmpty(coverPath)) {

            ishavepicture = true;
            Phenix.instance().with(this)
                    .load(coverPath)
                    .placeholder(android.R.drawable.ic_menu_rotate) /** 加载中默认图片 */
                    .error(R.drawable.default_load_fail) /** 无效的地址或加载失败 */
                    .into(cover);
            tvPicTip.setVisibility(View.GONE);
        } else {
            cover.setImageResource(R.drawable.publish_background);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_setting;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    private void inititle() {
        // The back arrow hides the soft keyboard before finishing, so the keyboard is closed when
        // the screen goes away.
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCPublishSettingActivity.this.hideSoftKeyboard();
                finish();
            }
        });

        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, "直播");
        TitleBarWrap.enableRightButton(this, R.string.live_setting_start_inke,
                "#FFFFFF", 18, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button skips the form: it builds a UserInfo from sex,
                        // headerImages, userId and nickname, which this class uses but does not
                        // declare, and starts a broadcast through the InKe SDK plugin. userId is
                        // the value getToken sets.
                        UserInfo userInfo = new UserInfo();
                        userInfo.sex = sex;
                        userInfo.portrait = headerImages;
                        userInfo.uId = userId + "";
                        userInfo.nickname = nickname;
                        InKeSdkPluginAPI.createLive(TCPublishSettingActivity.this, userInfo);
                    }
                });
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume: ");
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover:
                pickSigleImages();
                break;
            case R.id.btn_lbs:
                // Turning location on shows the application's city name, or 未知 when that name is
                // null or empty; this replaces the text_live_location text set just before. The
                // label's text is later sent as the location extra.
                if (btnLBS.getChecked()) {
                    btnLBS.setChecked(false, true);
                    tvLBS.setText(R.string.text_live_close_lbs);
                } else {
                    btnLBS.setChecked(true, true);
                    tvLBS.setText(R.string.text_live_location);
                    String cityName = XXBApplication.getInstance().getCityName();
                    if (cityName == null || cityName.equals("")) {
                        cityName = "未知";
                    }
                    tvLBS.setText(cityName);
                }
                break;
            case R.id.btn_luzhi:
                // The recording switch also shows or hides the fee row; wantuOnUploadComplete
                // checks that row's visibility, not isLuzhi, to decide whether to read a fee.
                if (btn_luzhi.getChecked()) {
                    btn_luzhi.setChecked(false, true);
                    tv_luzhi.setText(R.string.text_live_luzhi_cancle);
                    rl_jiefeng.setVisibility(View.GONE);
                    findViewById(R.id.luzhi_line).setVisibility(View.GONE);
                    isLuzhi = false;
                } else {
                    btn_luzhi.setChecked(true, true);
                    tv_luzhi.setText(R.string.text_live_luzhi_sure);
                    rl_jiefeng.setVisibility(View.VISIBLE);
                    findViewById(R.id.luzhi_line).setVisibility(View.VISIBLE);
                    isLuzhi = true;
                }
                break;
            case R.id.btn_publish:
                if (TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入非空直播标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limit of 30 is in the units returned by TCUtils.getCharacterNum, while the
                // toast mentions 15.
                if (TCUtils.getCharacterNum(tvTitle.getText().toString()) > 30) {
                    Toast.makeText(getApplicationContext(), "直播标题过长 ,最大长度为15", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!ishavepicture) {
                    Toast.makeText(getApplicationContext(), "请选择一个直播封面", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TCUtils.isNetworkAvailable(this) == false) {
                    Toast.makeText(getApplicationContext(), "当前网络环境不能发布直播", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Compresses the cover into mytemp.JPEG under FileAccessor.EXTERNAL_STOREPATH; the
                // returned width,height string is kept for the completion callback, which also
                // deletes the temp file.
                String sdcardPath = FileAccessor.EXTERNAL_STOREPATH;
                exFile = new File(sdcardPath, "mytemp.JPEG");
                widthAndHeightString = ImageChuliUtil.compressBmpToFile(coverPath, exFile);


                exFilePath = exFile.getAbsolutePath();
                // The result comes back through the wantu callbacks below, and the broadcast
                // screen is started only from the completion callback.
                upimg.upload(exFilePath, token);
                progressDialog = upimg.getProgressDialog();
                break;
        }
    }

    private boolean checkPublishPermission() {
        return true;
    }

    private boolean checkScrRecordPermission() {
        // Screen recording is offered only on Android 5.0 (LOLLIPOP, API 21) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    //选择或裁剪封面后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns here, so the current cover and ishavepicture stay as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
            // The path returned by ChoosePhotoActivity is saved in TCUserInfoMgr so that onCreate
            // can restore it on a later visit.
            coverPath = data.getStringExtra("data");
            Phenix.instance().with(this)
                    .load(coverPath)
                    .placeholder(android.R.drawable.ic_menu_rotate) /** 加载中默认图片 */
                    .error(R.drawable.default_load_fail) /** 无效的地址或加载失败 */
                    .into(cover);
            TCUserInfoMgr.getInstance().setUserCoverPic(coverPath);
            ishavepicture = true;
            tvPicTip.setVisibility(View.GONE);

        }
        // Request code 3 comes from startPhotoZoom; because return-data is set, the cropped bitmap
        // arrives in the extras under data and is shown directly, while coverPath is pointed at
        // the crop output file, temp.jpg in external storage.
        if (requestCode == 3) {
            // 获取返回的数据，这里是android自定义的Bundle，
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bm = extras.getParcelable("data");
                cover.setImageBitmap(bm);
                coverPath = Environment.getExternalStorageDirectory() + "/temp.jpg";
                tvPicTip.setVisibility(View.GONE);
                ishavepicture = true;
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        //裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        //裁剪宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //裁剪图片的质量，大小
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        //发送图片
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //输出格式
        startActivityForResult(intent, 3);
    }

    @Override
    public void onLocationChanged(final int status, final double latitude, final double lontitude, final String location) {
        // Location updates apply only while the LBS switch is on. Status 0 counts as success: the
        // location is shown and saved with its coordinates through TCUserInfoMgr. Any other status
        // shows the failure text.
        if (btnLBS.getChecked()) {
            if (status == 0) {
                tvLBS.setText(location);
                TCUserInfoMgr.getInstance().setLocation(location, latitude, lontitude, new ITCUserInfoMgrListener() {
                    @Override
                    public void OnQueryUserInfo(int i, String s) {

                    }

                    @Override
                    public void OnSetUserInfo(int i, String s) {
                        // A non-zero result code from setLocation is reported in a long toast
                        // together with its message.
                        if (i != 0) {
                            Toast.makeText(getApplicationContext(), "设置位置失败" + s, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                tvLBS.setText(getString(R.string.text_live_lbs_fail));
            }
        } else {
            // While the switch is off, each update clears the saved location by sending an empty
            // string and the coordinates 0,0.
            TCUserInfoMgr.getInstance().setLocation("", 0, 0, new ITCUserInfoMgrListener() {
                @Override
                public void OnQueryUserInfo(int i, String s) {

                }

                @Override
                public void OnSetUserInfo(int i, String s) {
                    if (i != 0) {
                        Toast.makeText(getApplicationContext(), "设置位置失败" + s, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Both buttons finish this screen; only the positive one first opens InviteContactsActivity.
     */
    public void showComfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("您还未邀请过小伙伴，无法直播");

        builder.setPositiveButton("立即邀请", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Intent intent = new Intent(TCPublishSettingActivity.this, InviteContactsActivity.class);
                startActivity(intent);
                TCPublishSettingActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                TCPublishSettingActivity.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void pickSigleImages() {

        // Single-selection mode; the chosen path comes back to onActivityResult under
        // SELECT_PIC_BY_PICK_PHOTO.
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MODE, WekinConst.VALUE_MODE_SINGLE);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }


    @Override
    public List<ImageView> collectImgViews() {
        // No image views are supplied to PhotoManager; both collection callbacks return null.
        return null;
    }

    @Override
    public ImageView singleOneImgViews() {
        return null;
    }

    @Override
    public void uploadComplete() {

    }

    @Override
    public void deleteComplete() {

    }

    @Override
    public void uploadFailed(String errorMsg) {

    }

    @Override
    public void wantuOnUploading(UploadTask uploadTask) {
    }

    @Override
    public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
        // Only a toast is shown; no broadcast screen is started.
        Toast.makeText(getApplicationContext(), "直播封面上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void wantuOnUploadComplete(UploadTask uploadTask) {
        // Dismisses the dialog taken from upimg and deletes the compressed temp file before
        // building the publish Intent.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (exFile != null) {
            exFile.delete();
        }

        // widthAndHeightString is read as width,height; for example, 720,1280 gives wh[0]=720 and
        // wh[1]=1280, and the two values are only logged here.
        String[] wh = widthAndHeightString.split(",");
        LogUtil.e("width", wh[0]);
        LogUtil.e("height", wh[1]);
        UploadTask.Result result = uploadTask.getResult();
        coverimgPath = result.url;
        // Fee rule: a hidden fee row gives 0, and a visible row with text has that text parsed as
        // an integer. A visible but blank row keeps whatever jiefengMoney already held, which is 0
        // on the first publish.
        if (rl_jiefeng.getVisibility() == View.GONE) {
            jiefengMoney = 0;
        } else if (!tv_jiefengMoney.getText().toString().trim().equals("")) {
            jiefengMoney = Integer.valueOf(tv_jiefengMoney.getText().toString().trim());
        }
        Log.e("jiefengMoney: ", "" + jiefengMoney);
        String title = tvTitle.getText().toString().trim();
        coverimgPath.toString().trim();
        String location = tvLBS.getText().toString().trim();

        // Copies the head picture, nickname and userId into TCUserInfoMgr before the broadcast
        // screen starts.
        TCUserInfoMgr.getInstance().setUserHeadPic(headerImages);
        TCUserInfoMgr.getInstance().setUserNickName(nickname);
        TCUserInfoMgr.getInstance().setUserId(userId + "");
        Intent intent = null;
        // Only 991 selects camera capture; any other value, which the radio listener sets only as
        // 992, goes to screen capture together with the bitrate extra.
        if (mRecordType == 991) {
            intent = new Intent(this, TCLivePublisherActivity.class);
        } else {
            intent = new Intent(this, TCScreenRecordActivity.class);
            intent.putExtra("bitrate", mBitrateType);
        }
        intent.putExtra("jiefengMoney", jiefengMoney);
        intent.putExtra("title", title);
        intent.putExtra("location", location);
        intent.putExtra("coverimgPath", coverimgPath);
        intent.putExtra("isLuzhi", isLuzhi);
        startActivity(intent);
    }

    @Override
    public void wantuOnUploadCancelled(UploadTask uploadTask) {
        Toast.makeText(getApplicationContext(), "取消上传封面", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseBody = response.body();
        // The token is read from the business parameter only when the body exists and its status
        // is 1; otherwise token keeps its previous value.
        if (responseBody != null && responseBody.getResponseStatus() == 1) {
            token = responseBody.getBusinessParam();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        // Only the superclass handles the failure, so token stays as it was.
        super.onFailure(call, t);
    }

    /**
     * Reads the first stored login record, so at least one LoginPo must exist. Its id becomes
     * userId, which is used for the token request and later in the InKe and TCUserInfoMgr calls.
     * The reply goes to this activity's onResponse or onFailure.
     */
    private void getToken() {
        List<LoginPo> list_user = loginDao.loadAll();
        userId = (int) list_user.get(0).getUserId();
        Call<ResponseObject> token = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getToken(userId);
        token.enqueue(this);
    }
}
