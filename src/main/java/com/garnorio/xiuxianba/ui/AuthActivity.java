/*
 * Runs the identity-verification screen: the user enters a real name and ID number on child
 * screens, picks an ID-card photo and a life photo, then submits. Submitting compresses both
 * photos to temporary files and uploads them one after another through UploadeWantoUtil, using a
 * token fetched at startup. Once both URLs are back, it posts the name, ID number and the two URLs
 * to the roleConfirm endpoint. The shared sendFlag field tells onResponse and getRequestURL
 * whether the current server exchange is the token request (0) or the confirmation (1). A
 * successful confirmation opens AuthingActivity and closes this screen.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FileAccessor;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.ImageChuliUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.PhotoManager;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.garnorio.xiuxianba.widget.TakePhotoPopWin;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own click listener, as the UploadeWantoUtil callback target and as the
 * PhotoManager callback; the upload callbacks drive the two-step upload loop.
 */
public class AuthActivity extends ECSuperActivity implements View.OnClickListener, UploadeWantoUtil.UploadWantuCallBack, PhotoManager.CollectImageViewsCallBack {
    /**
     * Request codes handed to PhotoManager and matched in onActivityResult; the codes 7 and 8 used
     * for the name and ID-number screens must stay different from these photo codes.
     */
    public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW = 3;
    public static final int GET_JISHI_WORK_TIME = 4;
    public static final int GET_SERVER_TYPE_JS = 5;
    public static final int GET_SHOP_LOCATION_MYSEL_JS = 6;

    private LinearLayout container;//图片选择控件(个人认证和身份证)
    private LinearLayout authContainer;//选择身份证图片container

    private RelativeLayout llName;//填写真实姓名控件
    private RelativeLayout llAuthcard;//填写身份证号控件
    private TextView tvSex;//性别
    private TextView tvRealName;//真实姓名
    private TextView tvAuthNum;//身份证号

    private PhotoManager mPhotoManager;//存放图片的管理
    private TakePhotoPopWin takePhotoPopWin;//showpopwindow存放单例的属性
    private String wantuImgPath;//存放图片的路径
    private String token;//token

    private ImageView childViewAuth;
    private ImageView childViewLife;

    /**
     * Starts at 0 and is set to 1 only in the submit handler, after a token exists, so nothing in
     * this activity sets it back to 0.
     */
    private int sendFlag;//判断是获取token值还是真正去认证
    /**
     * Holds local paths of the compressed photos, with the ID card at index 0 and the life photo
     * at index 1; ImageArryWanto receives the uploaded URLs in the same order, and getParams
     * relies on that order.
     */
    private ArrayList<String> ImageArry = new ArrayList<>();//本地图片集合
    private ArrayList<String> ImageArryWanto = new ArrayList<>();
    private UploadeWantoUtil upimg;//调用wanto图片服务器的公用类
    private AligatorProgressDialog progressDialog;

    /**
     * upIndex is the ImageArry position being uploaded and imageQuality is how many images this
     * submit uploads (2), so the last upload is the one where upIndex == imageQuality - 1.
     */
    private int upIndex = 0;
    private int imageQuality = 0;

    private int sex;
    private PhotoManager.ImageBeanTag viewTagAuth; //身份证上传的图片实体类tag
    private PhotoManager.ImageBeanTag viewTagLife; //生活照的图片实体类tag

    private LinearLayout lifeContainer;//存放生活照的控件
    /**
     * Temporary compressed copies of the ID-card and life photos; they are rewritten on each
     * submit and deleted once the second upload completes.
     */
    private File exFile ;
    private File lxFile ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
        // Must be 0 while the token request below is pending, so that onResponse stores the reply
        // as the token rather than treating it as a confirmation.
        sendFlag = 0;//初始化sendFlag的值为0
        upimg = new UploadeWantoUtil(this);//实例化wanto图片服务器的公共类
        // The upload token, which the sendFlag 0 branch of onResponse keeps.
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainImageToken(userId), false, this, this);

    }

    private void initView() {
        this.container = (LinearLayout) findViewById(R.id.jishi_container);
        this.authContainer = (LinearLayout) findViewById(R.id.auth_container);
        this.lifeContainer = (LinearLayout) findViewById(R.id.life_container);


        this.llName = (RelativeLayout) findViewById(R.id.rl_name);
        this.llAuthcard = (RelativeLayout) findViewById(R.id.rl_auth);
        this.tvSex = (TextView)findViewById(R.id.tv_sex);
        this.tvRealName = (TextView) findViewById(R.id.tv_name);
        this.tvAuthNum = (TextView) findViewById(R.id.tv_auth);

        this.llName.setOnClickListener(this);
        this.llAuthcard.setOnClickListener(this);
        // Reads the stored "sex" value with a default of 0; only 1 shows "男", and any other value,
        // including the default, shows "女".
        sex = (int)FreebarSharedPreferences.getData(getApplicationContext(), "sex", 0);

        if(sex == 1) {
            tvSex.setText("男");
        }else{
            tvSex.setText("女");
        }
        addPhotoBtnToPhotoContainer();

    }
    /**
     * initview 方法之中
     * <p/>
     * 添加图片按钮到View 之中
     */
    private void addPhotoBtnToPhotoContainer() {
        mPhotoManager = PhotoManager.getInstances();
        // PhotoManager comes from getInstances and is configured with this activity, the
        // take-photo and preview request codes, and the jishi container; this has to happen before
        // the photo buttons are added below.
        mPhotoManager.initContext(this, 2, SELECT_PIC_BY_TAKE_PHOTO, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW, false, false, container);
        mPhotoManager.setImageCollectorsCallBack(this);
        mPhotoManager.setImageStatue(0);

        // Both photo containers get tag 1 before PhotoManager adds its photo button to each of
        // them.
        authContainer.setTag(1);
        lifeContainer.setTag(1);
        mPhotoManager.addPhotoBtnToPhotoContainer(authContainer);
        mPhotoManager.addPhotoBtnToPhotoContainer(lifeContainer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_auth;
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "身份认证");

        // Submit handler: it validates the inputs, compresses the photos, and either starts the
        // upload chain or first fetches a missing token.
        TitleBarWrap.enableRightButton(this, R.string.tijiao, "#ffffff", 18, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name, or the label text "真实姓名" still showing, counts as missing; the ID
                // number is checked the same way against "身份证".
                if(!TextUtils.isEmpty(tvRealName.getText().toString().trim())&&!tvRealName.getText().toString().trim().equals("真实姓名")) {
                    if(!TextUtils.isEmpty(tvAuthNum.getText().toString().trim())&&!tvAuthNum.getText().toString().trim().equals("身份证")) {
                        // Only the first child of each container is read; a null ImageBeanTag on
                        // it means no picture has been chosen for that slot yet.
                        childViewAuth = (ImageView) authContainer.getChildAt(0);
                        childViewLife = (ImageView) lifeContainer.getChildAt(0);
                        viewTagAuth = (PhotoManager.ImageBeanTag) childViewAuth.getTag();
                        viewTagLife = (PhotoManager.ImageBeanTag) childViewLife.getTag();
                        if (viewTagAuth == null) {
                            ToastUtils.toast(getApplicationContext(), "请上传身份证正面照");
                        } else if (viewTagLife == null) {
                            ToastUtils.toast(getApplicationContext(), "请上传生活照");
                        } else {
                            String authPath = viewTagAuth.sourcePath;//身份证路径
                            String lifePath = viewTagLife.sourcePath;//生活照路径
                            final String ePath = FileAccessor.EXTERNAL_STOREPATH;
                            // Both compressed copies use fixed names in
                            // FileAccessor.EXTERNAL_STOREPATH, so each submit overwrites the
                            // previous temporary files.
                            exFile = new File(ePath,"mytemp.JPEG");
                            ImageChuliUtil.compressBmpToFile(authPath, exFile);
                            final String lPath = FileAccessor.EXTERNAL_STOREPATH;
                            lxFile = new File(lPath, "ltemp.JPEG");
                            ImageChuliUtil.compressBmpToFile(lifePath, lxFile);

                            if (exFile.exists() && exFile != null) {
                                String  exFilePath = exFile.getAbsolutePath();
                                if (lxFile.exists() && lxFile != null){
                                    String lxFilePath = lxFile.getAbsolutePath();
                                    // Clearing both lists lets a repeated submit start from an
                                    // empty URL list, so indices 0 and 1 of ImageArryWanto refer
                                    // to this upload and not an earlier one.
                                    ImageArry.clear();
                                    ImageArryWanto.clear();
                                    ImageArry.add(exFilePath);
                                    ImageArry.add(lxFilePath);
                                    if (ImageArry.size() > 0) {
                                        // No upload can start without a token. Because sendFlag is
                                        // still 0 at this point, the reply to this new request is
                                        // stored as the token, and the user is asked to tap again.
                                        if (token == null) {
                                            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainImageToken(userId), false, AuthActivity.this, AuthActivity.this);
                                            ToastUtils.toast(getApplicationContext(), "请稍后再试");
                                            return;
                                        }
                                        // Example: with two paths, imageQuality becomes 2, index 0
                                        // (the ID card) uploads now, and wantuOnUploadComplete
                                        // starts index 1.
                                        upIndex = 0;
                                        imageQuality = ImageArry.size();
                                        sendFlag = 1;//点击提交之后sendFlag的值设置为1
                                        upimg.upload(ImageArry.get(upIndex), token);//调用wanto图片上传类
                                        // The dialog is taken from upimg only after the first
                                        // upload call, so it stays null until the first submit;
                                        // the upload callbacks show and dismiss it.
                                        progressDialog = upimg.getProgressDialog();
                                    } else {
                                        Toast.makeText(AuthActivity.this, "请选择图片", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }else{
                        ToastUtils.toast(getApplicationContext(), "请填写身份证号码");
                    }
                }else {
                    ToastUtils.toast(getApplicationContext(),"请填写真实姓名");
                }
            }
        });


    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //真实姓名
            case R.id.rl_name:
                Intent realNameIntent = new Intent(this, InputRealNamActivity.class);
                // Codes 7 and 8 are read back in onActivityResult to fill the name and ID-number
                // text views.
                startActivityForResult(realNameIntent, 7);
                break;
            //身份证号码
            case R.id.rl_auth:
                Intent authNumIntent = new Intent(this, InputAuthNumActivity.class);
                startActivityForResult(authNumIntent, 8);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any open photo pop-up is dismissed whatever the result was.
        if (takePhotoPopWin != null) {
            takePhotoPopWin.dismiss();
        }
        // -1 is Activity.RESULT_OK; cancelled results are ignored, so the fields and photos keep
        // their previous state.
        if (-1 == resultCode) {
            switch (requestCode) {
                case SELECT_PIC_BY_TAKE_PHOTO:// 拍照
                    // The three photo codes hand control back to PhotoManager: camera result,
                    // gallery result, and return from preview, which places the picture in its
                    // image view.
                    mPhotoManager.showPreViewImageForTakePhoto();
                    break;
                case SELECT_PIC_BY_PICK_PHOTO:// 本地相册选取
                    mPhotoManager.showPreViewImageForPickPhoto(intent);
                    break;
                case REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW:// 图片预览返回
                    LogUtil.e("okfill","fillok");
                    mPhotoManager.showPhotoToImgeView();
                    break;
                case 7:
                    // The child screens return their values under the extras "realName" and
                    // "authNum".
                    String realName = intent.getStringExtra("realName");
                    tvRealName.setText(realName);
                    break;
                case 8:
                    String authNum = intent.getStringExtra("authNum");
                    tvAuthNum.setText(authNum);
                    break;
            }
        }
    }



    @Override
    public void wantuOnUploading(UploadTask uploadTask) {
        // progressDialog stays null until the first submit has called upload, hence the check.
        if (progressDialog != null)
            progressDialog.show();
    }

    @Override
    public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
        // On failure the chain stops with no further upload call; the next submit resets upIndex
        // and starts again from index 0.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void wantuOnUploadComplete(UploadTask uploadTask) {
        // Each completed upload appends its URL, so ImageArryWanto fills in the same order as
        // ImageArry.
        UploadTask.Result res = uploadTask.getResult();
        String wantuImgPath = res.url;
        ImageArryWanto.add(wantuImgPath);
        // Trace: after index 0 finishes, 0 != 1, so upIndex becomes 1 and the life photo uploads.
        // After index 1 finishes, 1 == 2 - 1, so the temporary files are deleted and roleConfirm
        // is sent while sendFlag is 1.
        if (upIndex == imageQuality - 1) {
            //上传完成
            if (exFile != null && exFile.exists())
                exFile.delete();
            if (lxFile != null && lxFile.exists())
                lxFile.delete();
                // getParams does not read its argument; the body comes from the two text views and
                // both uploaded URLs.
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().roleConfirm(getParams(-1)), true, this, this);
        } else {
            upIndex++;
            upimg.upload(ImageArry.get(upIndex), token);
        }

    }

    @Override
    public void wantuOnUploadCancelled(UploadTask uploadTask) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }



    /**
     * These PhotoManager callback methods return null or do nothing in this activity.
     */
    @Override
    public List<ImageView> collectImgViews() {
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
    public void uploadFailed(String errorMsg) {

    }

    @Override
    public void deleteComplete() {

    }

    /**
     *
     *  * 传递json参数的时候调用
     *
     * @param type
     * @return
     */
    public RequestObject getParams(int type) {
        /** 将数据保存到服务器 */
        JSONObject json = new JSONObject();
        json.put("name", tvRealName.getText().toString().trim());
        json.put("personCard", tvAuthNum.getText().toString().trim());
        // Reads indices 0 and 1 of the URL list, so it may only run after both uploads have
        // completed, as it does from wantuOnUploadComplete.
        json.put("personCardImg", ImageArryWanto.get(0));
        json.put("personImg", ImageArryWanto.get(1));
        // The URL comes from getRequestURL, which gives the roleConfirm address because sendFlag
        // is already 1 when this runs.
        RequestObject requestParam = new RequestObject(getRequestURL());
        requestParam.setBusinessParam(JSONUtil.toJson(json));

        return requestParam;
    }

    /**
     *  * 获取请求的url
     *
     * @return
     */
    public String getRequestURL() {
        // sendFlag 0 gives the token address with the inherited userId appended; any other value
        // gives the roleConfirm address.
        String url = sendFlag == 0 ? CommonConstants.SERVER_HOST_URL + "entrance/obtainImageToken/" + userId :
                CommonConstants.SERVER_HOST_URL + "userinfo/roleConfirm";
        return url;
    }


    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject obj = response.body();
        // A reply without a body is dropped with no message or state change.
        if (obj == null) {
            return;
        }
        int resultCode = obj.getResponseStatus();

        // Only status 1 is acted on; any other status leaves the token, the flag and the screen
        // unchanged.
        if (1 == resultCode) {
            if (sendFlag == 0) {
                // The token is the reply's business param and is reused for both uploads of each
                // submit.
                token = obj.getBusinessParam();
            }else {
                ToastUtils.toast(getApplicationContext(), "发送成功");
                // After a confirmed submission it opens the waiting screen and finishes this one,
                // so going back does not return to the form.
                startActivity(new Intent(getApplicationContext(),AuthingActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }
}
