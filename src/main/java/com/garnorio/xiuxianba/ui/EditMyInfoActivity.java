/*
 * Lets a user edit their profile (nickname, signature, head image and a photo wall) and, when
 * started with isJsEdit set to 1, also work times, service types, employee number, location and a
 * short video. Current values arrive as intent extras; each field is edited in a child screen, and
 * onActivityResult copies that screen's reply back into fields and labels. On creation the screen
 * requests an upload token, which onResponse stores while sendFlag is 0. Saving splits images into
 * remote URLs and local files, then uploads the local files one at a time. Each
 * wantuOnUploadComplete starts the next upload, steered by upIndex, imageQuality,
 * isheaderlocalupload and flag_vedio: the head image goes first, then wall images, then the video
 * cover and the video. The last step sends the update request; a successful reply updates the
 * stored login record and closes the screen.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.gen.LoginPoDao;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FileAccessor;
import com.garnorio.xiuxianba.util.HasImagesManager;
import com.garnorio.xiuxianba.util.ImageChuliUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.vo.MyInfoVo;
import com.garnorio.xiuxianba.vo.MyselfInformationVo;
import com.garnorio.xiuxianba.vo.RecordResult;
import com.garnorio.xiuxianba.vo.ShopServerTypeVo;
import com.garnorio.xiuxianba.vo.VedioPath;
import com.garnorio.xiuxianba.vo.serverContentsVo;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.garnorio.xiuxianba.widget.ClearEditText;
import com.garnorio.xiuxianba.widget.HorizontalListView;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.taobao.phenix.intf.Phenix;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import wekin.com.tools.WekinConst;

/**
 * Implements the upload callbacks so the helper created in initView reports each finished file
 * back here, which is what drives the one-at-a-time upload chain.
 */
public class EditMyInfoActivity extends ECSuperActivity implements HasImagesManager.HasCollectImageViewsCallBack, UploadeWantoUtil.UploadWantuCallBack {
    private HorizontalListView hv;
    private ClearEditText etClear;
    private RelativeLayout rlInfo;
    private RelativeLayout contair;

    private ImageAdapter imageAdapter;
    private RelativeLayout titleBg;
    private ImageView ivBg;
    private int imageHeight;
    // ******************必要参数********************
    private String headerImg;
    private String nickName;
    private RelativeLayout rlWoketime;
    private RelativeLayout rlNumber, rlSite;
    private RelativeLayout rlName;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvSite;
    private TextView tvTimechange;
    private String number;
    private String site;
    private String storname, address;
    private double lat, lon;
    private TextView tvTypechange;
    private String personSign;
    private String sign;
    private RoundCornerImageView ivHead;
    /**
     * Local path of a newly chosen head image. It stays null until one is picked, and onSave
     * treats null or empty as meaning there is no new head to upload.
     */
    private String headPath;
    /**
     * Upload token taken from the first successful response while sendFlag is 0. onSave starts no
     * uploads while it is null and requests it again instead.
     */
    private String token;
    // **********************************************
    private RelativeLayout rlSign;
    private TextView headSign;
    private EditText etSign;
    private TextView signItem;



    public static final int CHANGE_TIME_WIN = 0;//修改时间和时间段
    public static final int SELECT_PIC_BY_TAKE_PHOTO = 6;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 7;
    public static final int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW = 8;
    public static final int Mul_SELECT_PIC_BY_TAKE_PHOTO = 9;
    public static final int Mul_SELECT_PIC_BY_PICK_PHOTO = 10;
    public static final int Mul_REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW = 11;
    public static final int CHANGE_NICKNAME = 2;
    public static final int CHANGE_SERVER_TYPE = 1;
    public static final int CHANGE_SIGN = 12;
    public static final int CHANGE_NUMBER = 4;
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    public static final int CHANGE_LOCAL = 5;
    /**
     * Passed as EXTRA_OUTPUT to the crop intent built in startPhotoZoom.
     */
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);//The Uri to store the big bitmap
    private ArrayList<String> jsWorkTime = new ArrayList<String>();//技师时间数据
    private List<ShopServerTypeVo> serverTypeData = new ArrayList<>();//技师服务类型数据
    private MyInfoVo vo = new MyInfoVo();//发送请求数据对象
    //相应回调中的技师个人信息数据
    private String jsWorkStartTime = "";
    private String jsWorkOverTime = "";
    private String jsWorkPianDuan = "";
    private ArrayList<String> selectedTime = new ArrayList<>();
    private String dataString;
    private int isJsEdit;//是不是技师去编辑
    private List<String> wallImages = new ArrayList<String>();//相应回调中的照片墙信息数据
    /**
     * Wall entries shown by the adapter. The adapter holds this same list object, so changes made
     * here appear after notifyDataSetChanged. The list keeps one "111" entry last, which the
     * adapter draws as the add-photo tile.
     */
    private List<String> mywallImages = new ArrayList<String>();
    private List<serverContentsVo> showServerType = new ArrayList<>();//赋值给服务类型适配器数据
    private int firstInto = 0;//判断是不是点击服务类型的时候才设置服务类型数据的
    private int headFlag;//判断是修改头像1，还是添加照片2
    private String vedioimage;
    private String vediopath;
    private TextView tvSettingsServer;
    private LinearLayout ll_vedio;
    private RelativeLayout rlServertype;
    /**
     * Temporary compressed copy of the file being uploaded. Every upload reuses the same names, so
     * a new compression overwrites the previous one, and non-head completions delete it.
     */
    private File exFile;
    private UploadeWantoUtil upimg;
    private AligatorProgressDialog progressDialog;
    private String exFilePath;//本地图片压缩后的路径
    private RelativeLayout rl_vedio;
    private ImageView iv_vedioEdit;
    private int flag_vedio = 0;//视频上传阶段：0无，1上传封面，2上传视频
    private boolean hasNewVideo = false;
    /**
     * Comma-separated pair returned by compressBmpToFile for the current wall image. Its two parts
     * are appended as width and height to that image's uploaded URL.
     */
    private String widthAndHeightString = "";
    private static final int REQUESTCODE_SHORTVIDEO = 22;
    private static final int VIDEO_CAPTURE0 = 20;
    private Dialog dialog;
    private static final int VIDEO_CAPTURE1 = 21;
    /**
     * True while the head image is the upload in flight. It is set only when headPath is a local
     * file, which also puts headPath at index 0 of wantoLocal so the wall images follow from index
     * 1.
     */
    private boolean isheaderlocalupload = false;
    /**
     * Remote wall URLs sent in the update. onSave copies in the existing ones, and each completed
     * wall upload adds its new URL.
     */
    private List<String> wantoHttp = new ArrayList<>();
    /**
     * Local files still to upload, in upload order, with the head first when it is present.
     */
    private List<String> wantoLocal = new ArrayList<>();
    private int upIndex = 0;//上传图片的计数
    private int imageQuality = 0;//要上传图片的数量
    private int currnetOsVersion;
    /**
     * Request body reused across saves; getParams overwrites every field it sets before each
     * update is sent.
     */
    private MyselfInformationVo mfvo = new MyselfInformationVo();
    private int sendFlag;//0为获取TOKEN接口，1为修改个人信息接口
    private ImageView iv_vedioPlay;

    /**
     * Reads the current profile from the intent, builds the wall list and service data, wires the
     * views, then requests the upload token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The major version of the release string, e.g. "4.4.2" gives 4 and "15" gives 15 (as
        // RegisterStepThree reads it). This value controls the crop decision in onActivityResult.
        currnetOsVersion = Integer.valueOf(android.os.Build.VERSION.RELEASE.split("\\.")[0]);
        LogUtil.e("手机型号", "手机厂商" + android.os.Build.MANUFACTURER + "-----手机型号:" + android.os.Build.MODEL);
        // All current values come from intent extras, so strings missing from the intent stay
        // null.
        headerImg = getIntent().getStringExtra("headerImg");
        nickName = getIntent().getStringExtra("nickName");
        personSign = getIntent().getStringExtra("personSign");
        number = getIntent().getStringExtra("number");
        site = getIntent().getStringExtra("site");
        lat = getIntent().getDoubleExtra("sLat", 0);
        lon = getIntent().getDoubleExtra("sLon", 0);
        address = getIntent().getStringExtra("locationdes");
        storname = getIntent().getStringExtra("storname");
        vedioimage = getIntent().getStringExtra("vedioimage");
        vediopath = getIntent().getStringExtra("vediopath");
        // sign is the editable copy that the update sends; personSign only seeds it and the header
        // label.
        sign = personSign;
        wallImages = getIntent().getStringArrayListExtra("imageWall");
        isJsEdit = getIntent().getIntExtra("isJsEdit", 0);
        // Drops any "111" entries from the incoming wall so that exactly one sentinel can be
        // appended afterwards; for example ["a", "111", "b"] becomes ["a", "b", "111"].
        for (int i = 0; i < wallImages.size(); i++) {
            if (!wallImages.get(i).equals("111"))
                mywallImages.add(wallImages.get(i));
        }
        // A list size is never negative, so the sentinel is appended in every case, and an empty
        // wall becomes ["111"].
        if (mywallImages.size() >= 0) {
            mywallImages.add("111");
        }
        // Created before initView runs, so initView's null check finds this instance and attaches
        // it to the list view.
        imageAdapter = new ImageAdapter(EditMyInfoActivity.this, mywallImages);
        String ss = getIntent().getStringExtra("showserverInfo");
        // Service entries arrive as a JSON array string. When the conversion returns null, an
        // empty list takes its place so the size checks below can run.
        showServerType = JSONUtil.stringToArray(ss, serverContentsVo[].class);
        if (showServerType == null) {
            showServerType = new ArrayList<serverContentsVo>();
        }
        // Copies each service entry into the ShopServerTypeVo form, narrowing the price to float.
        // This way serverTypeData holds the values the update sends even if the service screen is
        // never opened.
        if (showServerType.size() > 0) {
            for (int i = 0; i < showServerType.size(); i++) {
                ShopServerTypeVo vo = new ShopServerTypeVo();
                vo.setSindex(showServerType.get(i).getSindex());
                vo.setSprice((float) showServerType.get(i).getSprice());
                vo.setSdescribe(showServerType.get(i).getSdescribe());
                serverTypeData.add(vo);
            }
        }
        jsWorkTime = getIntent().getStringArrayListExtra("myselfserverTimes");
        if (jsWorkTime == null)
            jsWorkTime = new ArrayList<String>();
        initView();
        // sendFlag 0 marks the pending call as the token request, so onResponse stores the reply
        // as the token rather than treating it as a saved profile.
        sendFlag = 0;
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getToken(userId), false, this, this);
    }


    /**
     * Looks up the views, fills them from the fields onCreate read and wires each row to its child
     * screen. It relies on imageAdapter, mywallImages and isJsEdit already being set.
     */
    private void initView() {
        hv = (HorizontalListView) findViewById(R.id.hl_head);
        hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping the sentinel adds photos; tapping a real photo offers to delete it.
                if (mywallImages.get(position).equals("111")) {
                    // Ten entries means nine photos plus the sentinel, which is the limit shown in
                    // the message.
                    if (mywallImages.size() == 10) {
                        ToastUtil.showMessage("最多只能上传9张图片");
                        return;
                    }
                    // headFlag 2 tells onActivityResult that a single-image reply is a wall photo
                    // and not a new head image.
                    headFlag = 2;
                    pickImages();
                } else {
                    ECAlertDialog buildAlert = ECAlertDialog.buildAlert(EditMyInfoActivity.this, R.string.delete_server_picture, null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // removeImage removes the entry from the shared list, so
                                    // mywallImages loses it as well.
                                    imageAdapter.removeImage(position);
                                }
                            });
                    buildAlert.setTitle(R.string.delete);
                    buildAlert.show();
                }
            }
        });
        if (imageAdapter != null) {
            hv.setAdapter(imageAdapter);
        } else {
            imageAdapter = new ImageAdapter(EditMyInfoActivity.this, mywallImages);
            hv.setAdapter(imageAdapter);
        }
        rlNumber = (RelativeLayout) findViewById(R.id.rl_number);

        rlSite = (RelativeLayout) findViewById(R.id.rl_site);

        tvSettingsServer = (TextView) findViewById(R.id.tv_setting_server);
        tvSettingsServer.setText("编辑");
        rlNumber = (RelativeLayout) findViewById(R.id.rl_number);

        rlSite = (RelativeLayout) findViewById(R.id.rl_site);
        headSign = (TextView) findViewById(R.id.head_sign);
        tvNum = (TextView) findViewById(R.id.tv_card);
        tvNum.setText(number);
        tvSite = (TextView) findViewById(R.id.tv_site);
        tvSite.setText(site);
        contair = (RelativeLayout) findViewById(R.id.edit_myself_contair);
        titleBg = (RelativeLayout) findViewById(R.id.title_bar);
        headSign.setText(personSign);
        ivHead = (RoundCornerImageView) findViewById(R.id.circle_head);
        ivHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // headFlag 1 makes a single-mode album reply update the head image.
                headFlag = 1;
                pickSigleImages();
            }
        });
        Phenix.instance().with(this).load(headerImg).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(ivHead);
        rlNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent carIntent = new Intent(EditMyInfoActivity.this,
                        FixCardNumberActivity.class);
                carIntent.putExtra("number", number);
                startActivityForResult(carIntent, CHANGE_NUMBER);
            }
        });
        rlSite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent locIntent = new Intent(EditMyInfoActivity.this,
                        ShopLocationActivity.class);
                startActivityForResult(locIntent, CHANGE_LOCAL);
            }
        });
        // The upload helper reports back through this activity's wantu callbacks, and its progress
        // dialog is read after each upload starts.
        upimg = new UploadeWantoUtil(this);
        rlWoketime = (RelativeLayout) findViewById(R.id.rl_worktime);
        tvTimechange = (TextView) findViewById(R.id.tv_time_setting);
        tvTimechange.setText("编辑");
        // Passes the start, end, segment and selected indexes from the last time result so the
        // time screen reopens with the previous choice. These start empty because onCreate does
        // not fill them from the intent.
        rlWoketime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent tintent = new Intent(EditMyInfoActivity.this,
                        JishiSelectTime.class);
                tintent.putExtra("isHasJsWorkStartTime", jsWorkStartTime);
                tintent.putExtra("isHasJsWorkOverTime", jsWorkOverTime);
                tintent.putExtra("isHasJsWorkPianDuan", jsWorkPianDuan);
                tintent.putExtra("isHasJsWorkSelectedTime", selectedTime);
                startActivityForResult(tintent, CHANGE_TIME_WIN);
            }
        });
        ll_vedio = (LinearLayout) findViewById(R.id.vedio_edit);
        rl_vedio = (RelativeLayout) findViewById(R.id.rl_vedio);
        iv_vedioEdit = (ImageView) findViewById(R.id.iv_vedioimage);

        iv_vedioPlay = (ImageView) findViewById(R.id.iv_vedioplay);
        iv_vedioEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no video yet the recorder opens directly; otherwise a dialog offers to
                // record again or to delete the current video.
                if (vediopath == null) {
                    XXBApplication.getInstance().getQupaiService().showRecordPage(EditMyInfoActivity.this, REQUESTCODE_SHORTVIDEO, true);
                } else {
                    ECAlertDialog buildAlert = ECAlertDialog.buildAlert(EditMyInfoActivity.this, "更改您的个人视频", "更改", "删除",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    XXBApplication.getInstance().getQupaiService().showRecordPage(EditMyInfoActivity.this, REQUESTCODE_SHORTVIDEO, true);
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deleting clears both paths and hasNewVideo, so a later save
                                    // uploads no video and sends null video fields.
                                    vediopath = null;
                                    vedioimage = null;
                                    hasNewVideo = false;
                                    iv_vedioEdit.setImageResource(R.drawable.alligator_take_photos);
                                    iv_vedioPlay.setVisibility(View.GONE);
                                }
                            });
                    buildAlert.setTitle("个人视频");
                    buildAlert.show();
                }
            }
        });
        iv_vedioPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vediopath != null) {
                    Uri uri = Uri.parse(vediopath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
            }
        });
        rlServertype = (RelativeLayout) findViewById(R.id.rl_server_info);
        // Only an isJsEdit value of 1 shows the technician rows. For any other value they are
        // hidden, and onSave skips the checks that belong to them.
        if (isJsEdit != 1) {
            rlServertype.setVisibility(View.GONE);
            rlWoketime.setVisibility(View.GONE);
            rlNumber.setVisibility(View.GONE);
            rlSite.setVisibility(View.GONE);
            ll_vedio.setVisibility(View.GONE);
        } else {
            rlServertype.setVisibility(View.VISIBLE);
            rlWoketime.setVisibility(View.VISIBLE);
            rlNumber.setVisibility(View.VISIBLE);
            rlSite.setVisibility(View.VISIBLE);
            ll_vedio.setVisibility(View.VISIBLE);
            // The video thumbnail is shown only when both the cover and the video path exist;
            // otherwise the add-photo image is shown and the play button is hidden.
            if (vedioimage == null || vediopath == null) {
                iv_vedioEdit.setImageResource(R.drawable.alligator_take_photos);
                iv_vedioPlay.setVisibility(View.GONE);
            } else {
                Phenix.instance().with(this).load(vedioimage).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(iv_vedioEdit);
                iv_vedioPlay.setVisibility(View.VISIBLE);
            }
        }
        tvTypechange = (TextView) findViewById(R.id.tv_type_setting);
        rlServertype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first tap with services from the intent, those services are serialized
                // into dataString and firstInto becomes 1. Later taps reuse dataString, which each
                // CHANGE_SERVER_TYPE reply replaces. When there are no services at all, an empty
                // string is passed instead.
                if (firstInto == 0) {
                    if (showServerType != null && showServerType.size() > 0) {
                        List<ShopServerTypeVo> stvo = new ArrayList<>();
                        for (int i = 0; i < showServerType.size(); i++) {
                            ShopServerTypeVo vo = new ShopServerTypeVo();
                            vo.setSindex(showServerType.get(i).getSindex());
                            vo.setSprice((float) showServerType.get(i).getSprice());
                            vo.setSdescribe(showServerType.get(i).getSdescribe());
                            stvo.add(vo);
                        }
                        if (stvo.size() > 0) {
                            firstInto = 1;
                            dataString = JSONUtil.toJson(stvo);
                            Intent sintent = new Intent(EditMyInfoActivity.this, ShopServerType.class);
                            sintent.putExtra("hasServerType", dataString);
                            startActivityForResult(sintent, CHANGE_SERVER_TYPE);
                        } else {
                            Intent sintent = new Intent(EditMyInfoActivity.this, ShopServerType.class);
                            if (serverTypeData.size() > 0) {
                                sintent.putExtra("hasServerType", dataString);
                            } else {
                                sintent.putExtra("hasServerType", "");
                            }
                            startActivityForResult(sintent, CHANGE_SERVER_TYPE);
                        }
                    } else {
                        Intent sintent = new Intent(EditMyInfoActivity.this, ShopServerType.class);
                        if (serverTypeData.size() > 0) {
                            sintent.putExtra("hasServerType", dataString);
                        } else {
                            sintent.putExtra("hasServerType", "");
                        }
                        startActivityForResult(sintent, CHANGE_SERVER_TYPE);
                    }
                } else {
                    Intent sintent = new Intent(EditMyInfoActivity.this, ShopServerType.class);
                    if (serverTypeData.size() > 0) {
                        sintent.putExtra("hasServerType", dataString);
                    } else {
                        sintent.putExtra("hasServerType", "");
                    }
                    startActivityForResult(sintent, CHANGE_SERVER_TYPE);
                }
            }
        });
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(nickName);
        rlName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent nameIntent = new Intent(EditMyInfoActivity.this,
                        FixNameActivity.class);
                nameIntent.putExtra("name", nickName);
                startActivityForResult(nameIntent, CHANGE_NICKNAME);
            }
        });
        rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
        signItem = (TextView) findViewById(R.id.edit_sign);
        rlSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent signIntent = new Intent(EditMyInfoActivity.this, FixSignActivity.class);
                signIntent.putExtra("sign", sign);
                startActivityForResult(signIntent, CHANGE_SIGN);
            }
        });
    }

    /**
     * Shows a dialog with two choices: record with the system camera, capped at 59 seconds at the
     * lowest quality setting, or pick an existing video. The replies come back under
     * VIDEO_CAPTURE0 and VIDEO_CAPTURE1.
     */
    private void setVedioDialog() {
        dialog = new Dialog(this, R.style.coustomdialog);
        View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_choosevedio, null);
        Button bt_shoot = (Button) layout.findViewById(R.id.paishipin);
        Button bt_choose = (Button) layout.findViewById(R.id.xuanshipin);
        bt_shoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 59);
                startActivityForResult(intent, VIDEO_CAPTURE0);

            }
        });
        bt_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                Log.e("startactivity: ", "VIDEO_CAPTURE1");
                startActivityForResult(intent, VIDEO_CAPTURE1);

            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }


    /**
     * Opens the multi-select album, limited to 10 minus the current entry count. With three photos
     * plus the sentinel (4 entries), up to 6 more can be chosen, which reaches 9 photos.
     */
    private void pickImages() {
        Intent intent = new Intent(this, wekin.com.tools.album.ChoosePhotoActivity.class);
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MODE, WekinConst.VALUE_MODE_MULTI);
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MAX, 10 - mywallImages.size());
        startActivityForResult(intent, Mul_SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Single-select album for the head image; its reply arrives under SELECT_PIC_BY_PICK_PHOTO.
     */
    private void pickSigleImages() {
        Intent intent = new Intent(this, wekin.com.tools.album.ChoosePhotoActivity.class);
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MODE, WekinConst.VALUE_MODE_SINGLE);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_edit_info;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    /**
     * Handles both the back button and the title's save button, choosing between them by view id.
     */
    public void onSave(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_title_right:
                // Without a token nothing can be uploaded, so another token request is sent and
                // the save stops here. The user has to press save again once the token arrives.
                if (token == null) {
                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getToken(userId), false, this, this);
                    break;
                }
                // Switches onResponse and getParams over to the update request, and resets the
                // queues and flags that an earlier, possibly failed, save left behind.
                sendFlag = 1;
                wantoLocal.clear();
                wantoHttp.clear();
                isheaderlocalupload = false;
                flag_vedio = 0;
                if (isJsEdit != 1) {
                    if (!TextUtils.isEmpty(nickName)) {
                        if (headPath == null)
                            headPath = "";
                        // A head path counts as a new local file only when it is non-empty, is not
                        // the sentinel and does not carry the remote host prefix. Such a path goes
                        // first in wantoLocal.
                        if (!headPath.contains("http://xiuxianba") && !headPath.isEmpty() && !headPath.equals("111")) {
                            isheaderlocalupload = true;
                            wantoLocal.add(headPath);
                        }
                        // Sorts the wall entries: the sentinel is skipped, remote URLs are kept as
                        // they are in wantoHttp, and every other entry is queued for upload.
                        for (int m = 0; m < mywallImages.size(); m++) {
                            if (mywallImages.get(m).equals("111") || mywallImages.get(m).contains("http://xiuxianba")) {
                                if (!mywallImages.get(m).equals("111"))
                                    wantoHttp.add(mywallImages.get(m));
                            } else {
                                wantoLocal.add(mywallImages.get(m));
                            }
                        }
                        LogUtil.e("mywallImages", JSONUtil.toJson(mywallImages));
                        LogUtil.e("wantoHttp", JSONUtil.toJson(wantoHttp));
                        LogUtil.e("wantoLocal", JSONUtil.toJson(wantoLocal));
                        // When the head is queued it is uploaded as it is, without compression;
                        // otherwise the first wall image is compressed to the temp file and its
                        // size pair is kept for the URL. Either way upIndex starts at 0 and
                        // imageQuality counts every queued file, head included.
                        if (wantoLocal.size() > 0) {
                            if (isheaderlocalupload) {
                                upIndex = 0;
                                imageQuality = wantoLocal.size();
                                upimg.upload(headPath, token);
                                progressDialog = upimg.getProgressDialog();
                            } else {
                                upIndex = 0;
                                imageQuality = wantoLocal.size();
                                String ePath = FileAccessor.EXTERNAL_STOREPATH;
                                exFile = new File(ePath, "mytemp" + ".JPEG");
                                widthAndHeightString = ImageChuliUtil.compressBmpToFile(wantoLocal.get(upIndex), exFile);
                                exFilePath = exFile.getAbsolutePath();
                                upimg.upload(exFilePath, token);
                                progressDialog = upimg.getProgressDialog();
                            }
                        } else {
                            // Nothing local needs uploading, so the update goes out at once with
                            // the remote URLs only.
                            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().updateUserInfo(getParams(-1)), true, this, this);
                        }
                    } else {
                        ToastUtils.toast(EditMyInfoActivity.this, R.string.nikename_empty);
                    }

                } else {
                    // Checks run in order (nickname, then work time, then wall), and only the
                    // first failing check shows its message.
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtils.toast(EditMyInfoActivity.this, R.string.nikename_empty);
                    } else if (jsWorkTime.size() == 0) {
                        ToastUtils.toast(EditMyInfoActivity.this, R.string.please_select_need_time);
                    } else if (mywallImages.size() == 0) {
                        ToastUtils.toast(EditMyInfoActivity.this, R.string.please_jishi_selected_server_type);
                    } else {
                        // More than one entry means at least one real photo besides the sentinel.
                        if (mywallImages.size() > 1) {
                            if (headPath == null)
                                headPath = "";
                            if (!headPath.contains("http://xiuxianba") && !headPath.isEmpty() && !headPath.equals("111")) {
                                isheaderlocalupload = true;
                                wantoLocal.add(headPath);
                            }
                            for (int m = 0; m < mywallImages.size(); m++) {
                                if (!mywallImages.get(m).equals("111")) {
                                    if (mywallImages.get(m).contains("http://xiuxianba"))
                                        wantoHttp.add(mywallImages.get(m));
                                    else wantoLocal.add(mywallImages.get(m));
                                }
                            }
                            LogUtil.e("mywallImages", JSONUtil.toJson(mywallImages));
                            LogUtil.e("wantoHttp", JSONUtil.toJson(wantoHttp));
                            LogUtil.e("wantoLocal", JSONUtil.toJson(wantoLocal));
                            if (wantoLocal.size() > 0) {
                                if (isheaderlocalupload) {
                                    upIndex = 0;
                                    imageQuality = wantoLocal.size();
                                    upimg.upload(headPath, token);
                                    Log.e("isheaderlocalupload: ", headPath);
                                    progressDialog = upimg.getProgressDialog();
                                } else {
                                    upIndex = 0;
                                    imageQuality = wantoLocal.size();
                                    String ePath = FileAccessor.EXTERNAL_STOREPATH;
                                    exFile = new File(ePath, "mytemp" + ".JPEG");
                                    widthAndHeightString = ImageChuliUtil.compressBmpToFile(wantoLocal.get(upIndex), exFile);
                                    exFilePath = exFile.getAbsolutePath();
                                    upimg.upload(exFilePath, token);
                                    progressDialog = upimg.getProgressDialog();
                                }
                            } else {
                                // With no local images but a new recorded video, the chain starts
                                // at the cover: flag_vedio 1 makes the completion callback upload
                                // the video next.
                                if (hasNewVideo) {
                                    isheaderlocalupload = false;
                                    String ePath = FileAccessor.EXTERNAL_STOREPATH;
                                    exFile = new File(ePath, "myvedio" + ".JPEG");
                                    ImageChuliUtil.compressBmpToFile(vedioimage, exFile);
                                    exFilePath = exFile.getAbsolutePath();
                                    flag_vedio = 1;
                                    upimg.upload(exFilePath, token);
                                    progressDialog = upimg.getProgressDialog();
                                } else
                                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().updateUserInfo(getParams(-1)), true, this, this);
                            }
                        } else {
                            ToastUtil.showMessage("亲,您需要上传照片墙哦");
                        }
                    }
                    break;

                }
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(EditMyInfoActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面，与上面的onPageStart对应
        MobclickAgent.onPageEnd(EditMyInfoActivity.class.getSimpleName());
    }

    /**
     * Image replies are checked with separate if statements first; the switch then handles the
     * text, time, location, service and video replies.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, so a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == Mul_SELECT_PIC_BY_PICK_PHOTO) {
                // The album reports mode 2 for a list of paths and mode 3 for a single path.
                int choiceModel = data.getIntExtra("mode", 0);//当前选择模式
                switch (choiceModel) {
                    case 2:
                        // New paths are added after the old sentinel, which is then removed and
                        // appended again: ["a", "111"] plus ["b", "c"] gives ["a", "111", "b",
                        // "c"], then ["a", "b", "c"], then ["a", "b", "c", "111"].
                        List<String> urls = data.getStringArrayListExtra("data");
                        mywallImages.addAll(urls);
                        imageAdapter.remove("111");
                        imageAdapter.add("111");
                        imageAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        // A head image chosen here is cropped first only when the OS major version
                        // is 4 or lower and the device model is not the one excluded by name;
                        // otherwise the picked path is used directly.
                        if (headFlag == 1 && (!Build.MODEL.equals("vivo Y31A")) && currnetOsVersion <= 4) {
                            startPhotoZoom(data.getData());
                        } else {
                            if (headFlag == 1) {
                                headPath = data.getStringExtra("data");
                                Phenix.instance().with(this).load(headPath).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(ivHead);
                            } else if (headFlag == 2) {
                                String imagePath = data.getStringExtra("data");
                                mywallImages.add(imagePath);
                                imageAdapter.remove("111");
                                imageAdapter.add("111");
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
            // The same crop rule applies to the single pick, with the returned path wrapped in a
            // file Uri for the crop screen.
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                if (!Build.MODEL.equals("vivo Y31A") && currnetOsVersion <= 4) {
                    File file = new File(data.getStringExtra("data"));
                    startPhotoZoom(Uri.fromFile(file));
                } else {
                    headPath = data.getStringExtra("data");
                    Phenix.instance().with(this).load(headPath).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(ivHead);
                }
            }
            // Request code 3 is the crop reply from startPhotoZoom. The returned bitmap is shown,
            // and headPath points at temp.jpg under external storage so onSave uploads it as a
            // local file.
            if (requestCode == 3) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bm = extras.getParcelable("data");
                    ivHead.setImageBitmap(bm);
                    headPath = Environment.getExternalStorageDirectory() + "/temp.jpg";
                }
            }
            switch (requestCode) {
                case CHANGE_TIME_WIN:
                    // selectedTime falls back to an empty list so the next launch of the time
                    // screen still has a value to pass.
                    jsWorkTime = data.getStringArrayListExtra("JiShiWorkTime");
                    jsWorkStartTime = data.getStringExtra("hasjsworkStartTime");
                    jsWorkOverTime = data.getStringExtra("hasjsworkOverTime");
                    jsWorkPianDuan = data.getStringExtra("haspianDuan");
                    selectedTime = data.getStringArrayListExtra("hasSelectedTimeIndex");
                    if (selectedTime == null)
                        selectedTime = new ArrayList<String>();
                    // The label changes only when at least one time has been set.
                    if (jsWorkTime.size() > 0) {
                        tvTimechange.setText("已设置");
                    }
                    break;
                case CHANGE_SERVER_TYPE:
                    // dataString keeps the raw JSON so the next launch of the service screen
                    // receives the latest choice.
                    dataString = data.getStringExtra("servertypeCallback");
                    serverTypeData = JSONUtil.stringToArray(dataString, ShopServerTypeVo[].class);
                    if (serverTypeData.size() > 0)
                        tvSettingsServer.setText("已设置");
                    break;
                case CHANGE_NICKNAME:
                    nickName = data.getStringExtra("nickname");
                    tvName.setText(nickName);
                    break;
                case CHANGE_NUMBER:
                    number = data.getStringExtra("number");
                    tvNum.setText(number);
                    break;
                // 店铺名称设置
                case CHANGE_LOCAL:
                    storname = data.getStringExtra("locationName");
                    lat = data.getDoubleExtra("locationLat", 0);
                    lon = data.getDoubleExtra("locationLon", 0);
                    address = data.getStringExtra("locationAddres");
                    tvSite.setText(storname);
                    break;
                case CHANGE_SIGN:
                    sign = data.getStringExtra("sign");
                    headSign.setText(sign);
                    signItem.setText("已设置");
                    break;
                // The recorder returns the video path and its thumbnails. The first thumbnail
                // becomes the cover, and hasNewVideo makes the next save upload both.
                case REQUESTCODE_SHORTVIDEO:
                    if (resultCode == RESULT_OK) {
                        hasNewVideo = true;
                        RecordResult result = new RecordResult(data);
                        vediopath = result.getPath();
                        vedioimage = result.getThumbnail()[0];
                        Phenix.instance().with(this).load(vedioimage).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.alligator_take_photos).into(iv_vedioEdit);
                        iv_vedioPlay.setVisibility(View.VISIBLE);
                        Log.e("videopath_local: ", vediopath);
                    } else if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(this, "取消设置", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resolves a file or content Uri to a File. For file Uris it decodes the path and looks it up
     * in the media store; when rows match, the last row's data column replaces the path. For
     * content Uris it reads the data column of the first row. Any other scheme is logged and gives
     * null.
     */
    public File getFileByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = EditMyInfoActivity.this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns
                                ._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content Uri built from the media id is only printed, not returned.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = EditMyInfoActivity.this.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            return new File(path);

        } else {
            Log.i("Scheme", "Uri Scheme:" + uri.getScheme());
        }
        return null;

    }

    /**
     * Builds the update body from the current fields, and returns null while sendFlag is 0. Wall
     * images come from wantoHttp, so this has to run after every local upload has added its URL,
     * which is why the upload chain calls it only at its end.
     */
    public RequestObject getParams(int type) {
        RequestObject requestParam = null;
        if (sendFlag != 0) {
            mfvo.setHeaderImg(headerImg);
            mfvo.setNickName(nickName);
            mfvo.setPersonalSign(sign);
            mfvo.setScheduleTimes(jsWorkTime);
            mfvo.setServerContent(serverTypeData);
            mfvo.setWallImges(wantoHttp);
            mfvo.setSlat(lat);
            mfvo.setSlon(lon);
            mfvo.setEmployeeNumber(number);
            mfvo.setLocationdes(address);
            mfvo.setStoreName(storname);
            // Video fields go in together with the user id. After an upload chain they hold remote
            // URLs; after a delete they are null.
            VedioPath vdpath = new VedioPath();
            vdpath.setVediopath(vediopath);
            vdpath.setVediouerid(userId);
            vdpath.setVedioimage(vedioimage);
            mfvo.setVdpath(vdpath);
            requestParam = new RequestObject(getRequestURL());
            requestParam.setBusinessParam(JSONUtil.toJson(mfvo));
            LogUtil.e("myself", JSONUtil.toJson(requestParam));
        }
        return requestParam;
    }

    public String getRequestURL() {
        // Picks the token endpoint while sendFlag is 0 and the update endpoint otherwise.
        // getParams calls it only when sendFlag is set, so the requests built there use the update
        // endpoint.
        return sendFlag == 0 ? CommonConstants.SERVER_HOST_URL + "entrance/obtainImageToken/{userId}" + userId : CommonConstants.SERVER_HOST_URL + "userinfo/updateUserInfo";
    }

    @Override
    public List<ImageView> collectImgViews() {
        // This screen supplies no image views to the HasImagesManager callback, so both methods
        // return null.
        return null;
    }

    @Override
    public ImageView singleOneImgViews() {
        return null;
    }

    /**
     * Adapter for the horizontal wall list. It keeps a reference to the list it is given, which in
     * this activity is mywallImages, so an edit made through either one changes the same list.
     */
    public class ImageAdapter extends BaseAdapter {
        private List<String> list = new ArrayList<String>();
        private Context mContext;

        public ImageAdapter(Context mContext, List<String> list) {
            this.list = list;
            this.mContext = mContext;
        }


        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void removeImage(int position) {
            list.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Removes only the first matching entry; callers use it to lift the sentinel out before
         * appending it again at the end.
         */
        public void remove(String item) {
            list.remove(item);
            notifyDataSetChanged();
        }

        public void add(String item) {
            list.add(item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their holder, so the image view is looked up only when a row is
            // first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_myself_info_image, null);
                holder.imageView = (RoundCornerImageView) convertView
                        .findViewById(R.id.item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String ipath = list.get(position);
            LogUtil.e("path", ipath);
            if (ipath != null) {
                // The sentinel is drawn as the add-photo tile.
                if (ipath.equals("111")) {
                    holder.imageView.setImageResource(R.drawable.alligator_take_photos);
                } else {
                    if (ipath.contains("http://xiuxianba")) {
                        // Remote URLs drop their query before a width-limited version is loaded;
                        // for example "<url>/a.jpg?width=640&height=480" loads "<url>/a.jpg@200w".
                        String[] pathArray = ipath.split("[?]");
                        String showPath = pathArray[0] + "@200w";
                        Phenix.instance().with(mContext).load(showPath).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(holder.imageView);
                    } else {
                        // 本地图片缩小后显示
                        Bitmap bitmap = ImageChuliUtil.lessenUriImage(ipath);
                        if (bitmap != null) {
                            holder.imageView.setImageBitmap(bitmap);
                            holder.imageView.invalidate();
                        }
                    }
                }

            }
            return convertView;
        }

        class ViewHolder {
            RoundCornerImageView imageView;
        }
    }

    public ImageAdapter getImageAdapter() {
        return imageAdapter;
    }

    public List<String> getMywallImages() {
        return mywallImages;
    }

    /**
     * Replaces only the activity's reference; the adapter keeps the list it was built with.
     */
    public void setMywallImages(List<String> mywallImages) {
        this.mywallImages = mywallImages;
    }

    @Override
    public void wantuOnUploading(UploadTask uploadTask) {

    }

    @Override
    public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
        // A failure only shows a message and the chain stops there; the next save rebuilds the
        // queues and flags.
        Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void wantuOnUploadComplete(UploadTask uploadTask) {

        // Head completion: the returned URL becomes headerImg for the update. If the head was the
        // only queued file, the chain moves on to the video or to the update; otherwise upIndex
        // moves to 1, the first wall image, which is then compressed and uploaded.
        if (isheaderlocalupload) {
            isheaderlocalupload = false;
            UploadTask.Result res = uploadTask.getResult();
            String wantuImgPath = res.url;
            headerImg = wantuImgPath;
            // With a head and two wall images, imageQuality is 3: the head finishes at upIndex 0,
            // the wall images follow at 1 and 2, and the completion at 2 ends the image phase.
            if (upIndex == imageQuality - 1) {
                if (hasNewVideo) {
                    String ePath = FileAccessor.EXTERNAL_STOREPATH;
                    exFile = new File(ePath, "myvedio" + ".JPEG");
                    ImageChuliUtil.compressBmpToFile(vedioimage, exFile);
                    exFilePath = exFile.getAbsolutePath();
                    flag_vedio = 1;
                    upimg.upload(exFilePath, token);
                } else
                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().updateUserInfo(getParams(-1)), true, this, this);
            } else {
                upIndex++;
                String ePath = FileAccessor.EXTERNAL_STOREPATH;
                exFile = new File(ePath, "mytemp" + ".JPEG");
                widthAndHeightString = ImageChuliUtil.compressBmpToFile(wantoLocal.get(upIndex), exFile);
                exFilePath = exFile.getAbsolutePath();
                upimg.upload(exFilePath, token);
            }
        } else {
            // Every non-head upload used the temp file, so the file is removed once its upload is
            // done.
            if (exFile != null)
                exFile.delete();
            // The pair is split before the branch, but only the wall-image case reads its two
            // parts.
            String widthAndHeight[] = widthAndHeightString.split(",");
            UploadTask.Result res = uploadTask.getResult();
            String wantuImgPath = res.url;
            // flag_vedio 1 means the cover has just finished: its URL becomes vedioimage and the
            // raw video file is uploaded next, without compression.
            if (flag_vedio == 1) {
                flag_vedio = 2;
                vedioimage = wantuImgPath;
                upimg.upload(vediopath, token);
            } else if (flag_vedio == 2) {
                vediopath = wantuImgPath;
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().updateUserInfo(getParams(-1)), true, this, this);
            } else if (flag_vedio == 0) {
                // The size pair from compression is attached as a query: width 640 and height 480
                // give "<url>?width=640&height=480". getView strips the query again for display.
                wantoHttp.add(wantuImgPath + "?width=" + widthAndHeight[0] + "&height=" + widthAndHeight[1]);
                if (upIndex == imageQuality - 1) {
                    if (hasNewVideo) {
                        String ePath = FileAccessor.EXTERNAL_STOREPATH;
                        exFile = new File(ePath, "myvedio" + ".JPEG");
                        ImageChuliUtil.compressBmpToFile(vedioimage, exFile);
                        exFilePath = exFile.getAbsolutePath();
                        flag_vedio = 1;
                        upimg.upload(exFilePath, token);
                    } else
                        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().updateUserInfo(getParams(-1)), true, this, this);
                } else {
                    upIndex++;
                    String ePath = FileAccessor.EXTERNAL_STOREPATH;
                    exFile = new File(ePath, "mytemp" + ".JPEG");
                    widthAndHeightString = ImageChuliUtil.compressBmpToFile(wantoLocal.get(upIndex), exFile);
                    exFilePath = exFile.getAbsolutePath();
                    upimg.upload(exFilePath, token);
                }
            }
        }

    }

    @Override
    public void wantuOnUploadCancelled(UploadTask uploadTask) {

    }

    /**
     * Asks the system crop activity for a square 300 by 300 JPEG that is returned as a bitmap in
     * the reply and also written to imageUri. The reply arrives under request code 3.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    //网络请求相应成功接口
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        if (result == null) {
            return;
        }
        int responseStatus = result.getResponseStatus();//1为成功
        if (1 == responseStatus) {
            if (sendFlag == 0) {
                token = result.getBusinessParam();
            } else {
                // Copies the new nickname and header URL into the first stored login record, which
                // requires at least one such record to exist.
                LoginPoDao loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
                loginDao.loadAll().get(0).setNickName(nickName);
                loginDao.loadAll().get(0).setHeaderImages(headerImg);
                loginDao.update(loginDao.loadAll().get(0));
                Toast.makeText(this, "编辑成功", Toast.LENGTH_LONG).show();
                // RESULT_OK tells the launching screen that the profile changed.
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        }

    }

    //网络请求相应失败接口
    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        // Covers both the token call and the update call. A failed token call leaves token null,
        // so the next save asks for it again.
        super.onFailure(call, t);
        Toast.makeText(this, "!请检查网络", Toast.LENGTH_LONG).show();
    }
}
