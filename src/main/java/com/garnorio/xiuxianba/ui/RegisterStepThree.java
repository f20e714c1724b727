/*
 * Third registration screen: collects a head image, nickname, sex and birthday, uploads the image,
 * then submits the registration. On create it requests a token, and because sendFlag is still 0
 * that reply is stored as token. Tapping OK validates the inputs and uploads headPath with that
 * token through UploadeWantoUtil. Its upload-complete callback stores the returned URL and calls
 * register, which sets sendFlag to 1 so the next reply is read as the registration result. A
 * positive relationid in that reply is saved as userId and the screen moves to LoginActivity.
 */
package com.garnorio.xiuxianba.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.SelectSexSpinnerAdpter;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.PhotoManager;
import com.garnorio.xiuxianba.util.StatebarUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import wekin.com.tools.WekinConst;
import wekin.com.tools.album.ChoosePhotoActivity;

public class RegisterStepThree extends ECSuperActivity implements View.OnClickListener, PhotoManager.CollectImageViewsCallBack, UploadeWantoUtil.UploadWantuCallBack {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; this class itself
     * starts only 2 (album picker) and 3 (crop).
     */
    public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW = 3;
    public static final int Mul_SELECT_PIC_BY_PICK_PHOTO = 10;
    private final String TAG = RegisterStepThree.class.getSimpleName();
    private ImageView ivHead;
    private RelativeLayout rlOk;
    private RelativeLayout rlBack;
    private LinearLayout registercontair;
    /**
     * Defaults to "1" to match spinner position 0; the spinner listener later writes "1" for
     * position 0 and "0" for any other.
     */
    private String sex = "1";
    private EditText inputBirthdayEt;
    private EditText nicknameEt;
    private Spinner selectSexSpinner;
    private String phonenumber;
    private String invitationcode;
    private String password;
    /**
     * Major Android release parsed in onCreate; a value above 4 makes onActivityResult use the
     * picked path directly instead of cropping first.
     */
    private int currnetOsVersion;
    private UploadeWantoUtil upimg;
    private AligatorProgressDialog progressDialog;
    private String wantuImgPath;
    private String headerimgPath;
    private String headPath;
    /**
     * Becomes 1 once an image has been picked or cropped; the OK handler will not upload while it
     * is 0.
     */
    private int headIvFlag = 0;
    private String token;
    /**
     * Tells onResponse which request a reply belongs to: 0 for the token request, 1 once
     * register() has been called.
     */
    private int sendFlag;
    /**
     * The crop request writes its output here, and the crop result handler points headPath at the
     * same temp.jpg under external storage.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before super.onCreate, since Android requires window features to be requested
        // before any content is added.
        super.onCreate(savedInstanceState);
        // major version number, e.g. 10 from "10"
        String release = Build.VERSION.RELEASE;
        // Counts the leading digits, so "7.1.2" gives end 1 and the value 7. With no leading
        // digit, Math.max still takes the first character, and Integer.valueOf rejects it with
        // NumberFormatException.
        int end = 0;
        while (end < release.length() && Character.isDigit(release.charAt(end))) {
            end++;
        }
        currnetOsVersion = Integer.valueOf(release.substring(0, Math.max(end, 1)));
        initView();
        registerLister();
        // Built with this activity, so the upload results come back through the wantuOn* methods
        // below.
        upimg = new UploadeWantoUtil(this);
        StatebarUtil.initSystemBar(this);
        sendFlag = 0;
        // Sent while sendFlag is 0, so onResponse stores the reply's business param as token.
        getToken();
    }

    private void initView() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        rlOk = (RelativeLayout) findViewById(R.id.rl_ok);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        selectSexSpinner = (Spinner) findViewById(R.id.select_sex_spinner);
        selectSexSpinner.setAdapter(new SelectSexSpinnerAdpter(this));
        nicknameEt = (EditText) findViewById(R.id.nickname_et);
        inputBirthdayEt = (EditText) findViewById(R.id.input_birthday_et);
        registercontair = (LinearLayout) findViewById(R.id.container);
        // These extras come from RegisterStepTwo under the same keys and go unchanged into the
        // register JSON.
        Intent intent = getIntent();
        phonenumber = intent.getStringExtra("phonenumber");
        invitationcode = intent.getStringExtra("invitationcode");
        password = intent.getStringExtra("password");
        rlBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                finish();
            }
        });

        rlOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                // The checks run in order (image, nickname, birthday), and only the first one that
                // fails shows its toast.
                if (headIvFlag == 0) {
                    ToastUtils.toast(RegisterStepThree.this, R.string.register_select_headerimg);
                    return;
                } else if (TextUtils.isEmpty(nicknameEt.getText().toString())) {
                    ToastUtils.toast(RegisterStepThree.this, R.string.nickname_cannot_be_null);
                    return;
                } else if (TextUtils.isEmpty(inputBirthdayEt.getText().toString())) {
                    ToastUtils.toast(RegisterStepThree.this, R.string.birthday_cannot_be_null);
                    return;
                }

                // Uploads with whatever token holds at this moment, which is null if the token
                // reply has not arrived. The dialog is kept so that onResponse can dismiss it.
                headerimgPath = headPath;
                LogUtil.e("wode",headerimgPath);
                upimg.upload(headerimgPath, token);
                progressDialog = upimg.getProgressDialog();


            }
        });


        ivHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickSigleImages();

            }
        });
    }

    /**
     * Opens the album in single-image mode; the chosen file path comes back in the "data" extra
     * under request code 2.
     */
    private void pickSigleImages() {
        Intent intent = new Intent(this,
                ChoosePhotoActivity.class);
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MODE,
                WekinConst.VALUE_MODE_SINGLE);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves headPath and headIvFlag as they
        // were.
        if (resultCode == RESULT_OK) {

            if (requestCode == Mul_SELECT_PIC_BY_PICK_PHOTO) {
                // On that model or any major release above 4, the path is shown as it is and
                // counts as the head image. Otherwise the image is sent to the system crop
                // activity, and headIvFlag is set only when the crop returns.
                if (Build.MODEL.equals("vivo Y31A") || currnetOsVersion > 4) {
                    headPath = data.getStringExtra("data");
                    Phenix.instance().with(this).load(headPath).placeholder(android.R.drawable.ic_menu_rotate)
                            .error(R.drawable.default_load_fail).into(ivHead);
                    headIvFlag = 1;
                } else {
                    startPhotoZoom(data.getData());
                }
            }
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                if (Build.MODEL.equals("vivo Y31A") || currnetOsVersion > 4) {
                    headPath = data.getStringExtra("data");
                    Phenix.instance().with(this).load(headPath).placeholder(android.R.drawable.ic_menu_rotate)
                            .error(R.drawable.default_load_fail).into(ivHead);
                    headIvFlag = 1;
                } else {
                    // The crop activity needs a Uri, so the returned path is wrapped as a file
                    // Uri.
                    File file = new File(data.getStringExtra("data"));
                    startPhotoZoom(Uri.fromFile(file));
                }
            }
            if (requestCode == REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW) {
                // The crop was asked for return-data, so the bitmap arrives in the "data" extra.
                // headPath points to the temp.jpg file the crop was asked to write.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bm = extras.getParcelable("data");
                    ivHead.setImageBitmap(bm);
                    headPath = Environment.getExternalStorageDirectory() + "/temp.jpg";
                    headIvFlag = 1;
                }
            }
        }

    }

    private void registerLister() {
        selectSexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (0 == position) {
                    sex = "1";
                } else {
                    sex = "0";
                }

            }
        });

        inputBirthdayEt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_birthday_et:
                // Opens on 1988, month index 5 (June), day 20. The month is zero-based, so picking
                // June 20 writes "1988-6-20", without zero padding.
                new DatePickerDialog(RegisterStepThree.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        inputBirthdayEt.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, 1988, 5, 20).show();
                break;
            default:
                break;
        }
    }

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
        // Starts LoginActivity without finishing this screen.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void uploadFailed(String errorMsg) {
        ToastUtils.toast(this, errorMsg);
    }

    @Override
    public void deleteComplete() {

    }

    /**
     * Builds {"header":{"type":"PERSON","path":wantuImgPath},"user":{...}} and sends it as the
     * business param of "entrance/register". The field values are read from the views at call
     * time. On JSONException it only logs, and the request is still returned with whatever was
     * put.
     */
    public RequestObject getRequestParams() {
        JSONObject jsonObject = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject para = new JSONObject();
        try {
            jsonObject.put("phonenumber", phonenumber);
            jsonObject.put("invitecode", invitationcode);
            jsonObject.put("password", password);
            jsonObject.put("nickname", nicknameEt.getText().toString());
            jsonObject.put("sex", sex);
            jsonObject.put("birthday", inputBirthdayEt.getText());

            header.put("type", "PERSON");
            header.put("path", wantuImgPath);

            para.put("header", header);
            para.put("user", jsonObject);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        RequestObject requestParam = new RequestObject("entrance/register");
        requestParam.setBusinessParam(para.toString());
        return requestParam;

    }

    @Override
    public void wantuOnUploading(UploadTask uploadTask) {

    }

    @Override
    public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
        // Only shows a toast, so register() is not called for a failed upload.
        Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void wantuOnUploadComplete(UploadTask uploadTask) {
        UploadTask.Result res = uploadTask.getResult();
        // Stored before register() so getRequestParams puts the uploaded URL in the header.
        wantuImgPath = res.url;
        LogUtil.i("lujing", res.url);
        register();
    }

    @Override
    public void wantuOnUploadCancelled(UploadTask uploadTask) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_register_step_three;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    /**
     * Asks the system crop activity for a square 1:1 crop scaled to 300×300. The result comes back
     * both inline as a bitmap and as a JPEG written to imageUri, under request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW);
    }

    private void getToken() {
        // The reply comes back to this activity's onResponse or onFailure because the activity is
        // passed to enqueue.
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getToken(userId);
        call.enqueue(this);
    }

    private void register() {
        RetrofitProgressDialog.showProgressDialog(this);
        // From here on, responses are handled as the register reply.
        sendFlag = 1;
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().register(getRequestParams());
        call.enqueue(this);
    }


    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

        // progressDialog is null until OK has been tapped, so the null check lets the token reply
        // pass.
        super.onResponse(call, response);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ResponseObject result = response.body();
        // With no body, the HTTP status message is shown and nothing else changes.
        if (result == null) {
            ToastUtils.toast(this, response.message());
            return;
        }
        int responseStatus = result.getResponseStatus();
        // Status 1 means success. For the register reply, a business param of {"relationid":42}
        // saves 42 as userId, opens login and finishes. A relationid of 0 or less leaves the
        // screen open with no message.
        if (1 == responseStatus) {
            if (sendFlag == 0) {
                token = result.getBusinessParam();
            } else {
                try {
                    int relatId = new JSONObject(result.getBusinessParam()).getInt("relationid");
                    if (relatId > 0) {
                        FreebarSharedPreferences.saveData(getApplicationContext(), "userId", relatId);
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

        } else if (-1 == responseStatus) {
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);

    }
}
