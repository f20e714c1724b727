/*
 * Collects a technician profile (shop location, service types, work time, employee number, up to
 * nine pictures and one recorded video) and submits it to the server. onCreate asks for an upload
 * token, and onResponse stores it while sendFlag is still 0. The submit button checks the fields
 * in a fixed order and then starts a chain of uploads, one at a time: each picture is compressed
 * into a temp file and uploaded, then the video cover, then the video itself. flag_vedio marks the
 * stage, and wantuOnUploadComplete starts each next upload. After the video finishes, getParams
 * builds the completion request from the collected URLs and fields, and onResponse, now seeing
 * sendFlag 1, saves the location and opens AuthingActivity. The sub-screens for time, location,
 * service type, pictures and recording return their choices through onActivityResult, keyed by
 * request code.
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
import android.os.Bundle;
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
import com.garnorio.xiuxianba.adapter.SelectJiNengAdapter;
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
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.vo.EmployeenumberVo;
import com.garnorio.xiuxianba.vo.ImagePathVo;
import com.garnorio.xiuxianba.vo.PerfectJishiInformationVo;
import com.garnorio.xiuxianba.vo.RecordResult;
import com.garnorio.xiuxianba.vo.ShopEnterLocationVo;
import com.garnorio.xiuxianba.vo.ShopServerTypeVo;
import com.garnorio.xiuxianba.vo.VedioPath;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.garnorio.xiuxianba.widget.HorizontalListView;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import wekin.com.tools.WekinConst;
import wekin.com.tools.album.ChoosePhotoActivity;

public class FillJishiInformationActivity extends ECSuperActivity implements PhotoManager.CollectImageViewsCallBack, UploadeWantoUtil.UploadWantuCallBack, View.OnClickListener {


    private final String TAG = FillJishiInformationActivity.class.getSimpleName();

    /**
     * Request code for the camera video-capture intent started from setVedioDialog.
     */
    private static final int VIDEO_CAPTURE0 = 7;

    /**
     * Request code for the gallery video pick started from setVedioDialog.
     */
    private static final int VIDEO_CAPTURE1 = 8;

    /**
     * Matches the literal 9 passed to showRecordPage, so the recorder's result lands in
     * onActivityResult's REQUESTCODE_SHORTVIDEO case.
     */
    private static final int REQUESTCODE_SHORTVIDEO = 9;

    //相机
    public final static int SELECT_PIC_BY_TAKE_PHOTO = 1;
    //图库
    public final static int SELECT_PIC_BY_PICK_PHOTO = 2;

    /**
     * Shares the value 1 with SELECT_PIC_BY_TAKE_PHOTO; onActivityResult tests only this name when
     * reading the photo chooser's result.
     */
    public final static int Mul_SELECT_PIC_BY_PICK_PHOTO = 1;
    public final static int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW = 3;

    /**
     * Local picture paths for the current submit, copied from ImageArryWanto without the "111"
     * entry and walked by upIndex during the upload chain.
     */
    private ArrayList<String> ImageArry = new ArrayList<>();
    //上传时使用
    private ArrayList<String> ImageArryWanto = new ArrayList<>();
    /**
     * Uploaded picture URLs, each with "?width=W&height=H" appended; getParams reads this list.
     */
    private ArrayList<String> ImageArryWanto_last = new ArrayList<>();

    /**
     * Index into ImageArry of the picture being uploaded; reset to 0 when a submit starts.
     */
    private int upIndex = 0;

    //upload image count
    private int imageQuality = 0;

    private PhotoManager mPhotoManager;
    private PhotoManager.ImageBeanTag viewTag;
    /*
    * 公共部分
    * */
    private EditText empNumberEditText;//工号

    //滚动图片
    private HorizontalListView hv;
    /**
     * Built over the same ImageArryWanto list object, so removeImage and add change ImageArryWanto
     * directly.
     */
    private ImageAdapter imageAdapter;
    private LinearLayout container;

    private SelectJiNengAdapter adapter;
    private Bitmap bitmap;
    private ImageView childView;

    /**
     * Schedule items returned by JishiSelectTime; sent as scheduleItems by getParams.
     */
    private ArrayList<String> jsWorkTime = new ArrayList<>();
    /**
     * Selected time indexes from JishiSelectTime, passed back so the picker reopens with them.
     */
    private ArrayList<String> selectedTime = new ArrayList<>();

    //多媒体传输
    private String token;
    private Dialog dialog;

    private UploadeWantoUtil upimg;
    private AligatorProgressDialog progressDialog;

    /**
     * Temp file holding the compressed image being uploaded; each completion stage deletes it
     * before going on.
     */
    private File exFile;
    private String exFilePath;


    //地址
    private String locaName;
    private String locAddress;
    private Double locLat;
    private Double locLon;

    //工事时间
    private RelativeLayout jsSelectTime;
    private TextView jitext;
    //店家地址、服务类型
    private RelativeLayout shoplocation;
    private RelativeLayout servertype;
    private TextView shoplocationtext;
    private TextView servertypetext;

    /**
     * Raw service-type JSON returned by ShopServerType, sent back to it as "hasServerType" when it
     * is reopened.
     */
    private String dataString;
    /**
     * Result of compressBmpToFile for the current picture, split on a comma into width then height
     * once its upload completes.
     */
    private String widthAndHeightString;

    public final static int GET_JISHI_WORK_TIME = 4;
    public final static int GET_SERVER_TYPE_JS = 5;
    public final static int GET_SHOP_LOCATION_MYSEL_JS = 6;

    private List<ShopServerTypeVo> serverTypeData = new ArrayList<>();

    /**
     * 0 until the submit button is pressed, then 1; it decides whether onResponse reads a token or
     * a submit result, which URL getRequestURL returns, and whether getParams builds anything.
     */
    private int sendFlag;



    //工作时间
    private String jsWorkStartTime = "";
    private String jsWorkOverTime = "";
    private String jsWorkPianDuan = "";

    //vedioimage
    private String imagepath_local;
    private ImageView iv_video;
    private ImageView iv_play;
    /**
     * Path of the recorded video; the play button and the submit check both test it.
     */
    private String videopath_local;

    //rl_video_public
    private RelativeLayout rl_video;
    //多媒体传输
    private String vedioimagePath;
    private String vediopath;

    //上传阶段: 0 图片, 1 视频封面, 2 视频
    private int flag_vedio = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initTitle();
        initView();
        registerListener();
        // Set before the token request is sent, so its response is read as the token rather than
        // as a submit result.
        sendFlag = 0;

        // The reply arrives in onResponse, which stores the business param as the token while
        // sendFlag is 0.
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainImageToken(userId), false, FillJishiInformationActivity.this, FillJishiInformationActivity.this);
        //图片
        upimg = new UploadeWantoUtil(FillJishiInformationActivity.this);

    }

    private void initView() {
        //图片, "111" 为添加按钮占位
        ImageArryWanto.add("111");

        hv = (HorizontalListView) findViewById(R.id.hv_public);
        // The adapter keeps a reference to ImageArryWanto, so later edits to the list show after
        // notifyDataSetChanged.
        imageAdapter = new ImageAdapter(getApplicationContext(), ImageArryWanto);
        hv.setAdapter(imageAdapter);

        empNumberEditText = (EditText) findViewById(R.id.write_employeenumber);
        container = (LinearLayout) findViewById(R.id.jishi_container);

        jsSelectTime = (RelativeLayout) findViewById(R.id.select_time_win);
        jitext = (TextView) findViewById(R.id.rl_jishi_sel_time_text);



        //点击播放
        iv_play = (ImageView) findViewById(R.id.iv_video_play);
        // Opens an outside viewer for the local video as video/mp4; it does nothing before a video
        // has been recorded.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(videopath_local!=null){

                    Uri uri = Uri.parse(videopath_local);
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setDataAndType(uri, "video/mp4");
                    startActivity(in);
                }

            }
        });
        //视频
        rl_video = (RelativeLayout) findViewById(R.id.rl_video_public);
        iv_video = (ImageView) findViewById(R.id.video_public);

        // With no video, a tap opens the recorder using request code 9; with one, it asks whether
        // to record again or delete.
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onClick1: ");
                hideSoftKeyboard();
                if(videopath_local==null) {
                    XXBApplication.getInstance().getQupaiService().showRecordPage(FillJishiInformationActivity.this, 9, true);
                }else{
                    ECAlertDialog buildAlert = ECAlertDialog.buildAlert(FillJishiInformationActivity.this,
                            "更改您的个人视频", "更改", "删除",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    XXBApplication.getInstance().getQupaiService().showRecordPage(FillJishiInformationActivity.this, 9, true);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Clearing both paths makes the submit check ask for a video
                                    // again; the thumbnail goes back to the add picture and the
                                    // play button is hidden.
                                    videopath_local = null;
                                    imagepath_local = null;
                                    iv_video.setImageResource(R.drawable.alligator_take_photos);
                                    iv_play.setVisibility(View.GONE);

                                }
                            });
                    buildAlert.setTitle("个人视频");
                    buildAlert.show();
                }
            }
        });

        //店家地址select
        //店家类型select
        shoplocation = (RelativeLayout) findViewById(R.id.fill_jishi_rl_shop_location);
        servertype = (RelativeLayout) findViewById(R.id.fill_jishi_rl_shop_server_type);

        shoplocationtext = (TextView)findViewById(R.id.fill_jishi_rl_shop_location_text);
        servertypetext = (TextView) findViewById(R.id.fill_jishi_rl_shop_server_type_text);


        List<String> skillData = new ArrayList<>();
        skillData.add("游戏陪玩");
        skillData.add("足浴按摩");
        skillData.add("本地导游");
        skillData.add("麦霸陪唱");
        skillData.add("其他");

        hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A tap on the "111" cell opens the chooser; a tap on any other cell asks before
                // removing that picture by position.
                if (ImageArryWanto.get(position).equals(
                        "111")) {
                    // Ten entries means nine pictures plus the "111" cell, which is the limit.
                    if (ImageArryWanto.size() == 10) {

                        ToastUtil.showMessage(
                                "最多只能上传9张图片");

                    } else {

                        pickImages();

                    }
                } else {
                    ECAlertDialog buildAlert = ECAlertDialog.buildAlert(FillJishiInformationActivity.this, R.string.delete_server_picture, null,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    imageAdapter.removeImage(position);
                                }
                            });
                    buildAlert.setTitle(R.string.delete);

                    buildAlert.show();
                }
            }
        });
    }

    private void setVedioDialog(){

        dialog = new Dialog(FillJishiInformationActivity.this,
                R.style.coustomdialog);
        View inflate = LayoutInflater.from(FillJishiInformationActivity.this)
                .inflate(R.layout.dialog_choosevedio, null);

        final Button bt_shoot = (Button) inflate.findViewById(R.id.paishipin);

        final Button bt_choose = (Button) inflate.findViewById(R.id.xuanshipin);

        bt_shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // Quality 0 asks the camera for low-quality video.
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 59);    //限制时长,单位：秒
                startActivityForResult(intent, VIDEO_CAPTURE0);

            }
        });

        bt_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user pick any existing video; the result comes back with
                // VIDEO_CAPTURE1.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");


                startActivityForResult(intent, VIDEO_CAPTURE1);

            }
        });



        // The dialog is kept in a field, and each call builds and shows a new one.
        dialog.setContentView(inflate);
        dialog.show();
    }

    private void pickImages() {
        Intent intent = new Intent(FillJishiInformationActivity.this, ChoosePhotoActivity.class);
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MODE, WekinConst.VALUE_MODE_MULTI);
        // The limit is 10 minus the list size, counting the "111" cell: with only that cell the
        // user may pick 9, and with 4 pictures plus the cell, 5.
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MAX, 10 - ImageArryWanto.size());
        startActivityForResult(intent, Mul_SELECT_PIC_BY_PICK_PHOTO);
    }



    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(
                this,
                "#FFFFFF",
                18,
                R.string.jishi_perfect_information_title);
        TitleBarWrap.enableRightButton(this, R.string.tijiao, "#FFFFFF", 18, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // From here on, onResponse treats a reply as the submit result and getParams
                // builds the request.
                sendFlag = 1;
                // A new submit starts the upload chain afresh, so nothing of an earlier try is sent
                // twice.
                ImageArry.clear();
                ImageArryWanto_last.clear();
                flag_vedio = 0;
                // Checks run in order (location, service type, employee number, video with cover,
                // pictures), and the first one that fails shows a toast and stops the submit.
                if (!TextUtils.isEmpty(shoplocationtext.getText().toString())) {
                    if (!TextUtils.isEmpty(servertypetext.getText().toString())) {
                        if (serverTypeData == null && serverTypeData.size() <= 0) {
                            Toast.makeText(FillJishiInformationActivity.this, R.string.please_select_need_time, Toast.LENGTH_LONG).show();

                        } else if (!TextUtils.isEmpty(empNumberEditText.getText().toString())) {


                            // Both the cover thumbnail and the video path must be set, since the
                            // chain uploads them after the pictures.
                            if (!TextUtils.isEmpty(imagepath_local) && !TextUtils.isEmpty(videopath_local))
                            {


                                            // Skips the "111" cell so only real picture paths are
                                            // uploaded.
                                            for (String publicimg : ImageArryWanto ) {
                                                if (!publicimg.equals("111")) {
                                                    ImageArry.add(publicimg);
                                                }
                                            }

                                            if (ImageArry.size() > 0) {

                                                // The chain starts at the first picture;
                                                // wantuOnUploadComplete advances upIndex after each
                                                // upload.
                                                upIndex = 0;
                                                imageQuality = ImageArry.size();

                                                //图像
                                                String ePath = FileAccessor.EXTERNAL_STOREPATH;
                                                // Every picture goes through the same temp file
                                                // name, which is safe because uploads run one after
                                                // another and each completion deletes the file
                                                // first.
                                                exFile = new File(ePath, "mytemp.JPEG");
                                                widthAndHeightString = ImageChuliUtil.compressBmpToFile(ImageArry.get(upIndex), exFile);

                                                exFilePath = exFile.getAbsolutePath();
                                                // Only the first upload starts here; every later
                                                // step starts from wantuOnUploadComplete.
                                                upimg.upload(exFilePath, token);

                                                progressDialog = upimg.getProgressDialog();

                                            } else {
                                                Toast.makeText(
                                                        FillJishiInformationActivity.this,
                                                        "请选择图片", Toast.LENGTH_LONG)
                                                        .show();
                                            }


                            } else {
                                Toast.makeText(FillJishiInformationActivity.this,
                                        "请选择视频", Toast.LENGTH_LONG)
                                        .show();
                            }

                        } else {
                            Toast.makeText(FillJishiInformationActivity.this, R.string.please_fill_emp_hao, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(FillJishiInformationActivity.this, R.string.please_jishi_selected_server_type, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(FillJishiInformationActivity.this, R.string.please_jishi_selected_shop_location, Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    private void registerListener() {

        jsSelectTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideSoftKeyboard();

                Intent intent = new Intent(
                        FillJishiInformationActivity.this,
                        JishiSelectTime.class);
                // Passes back the earlier choice so JishiSelectTime can show it again.
                intent.putExtra("isHasJsWorkStartTime", jsWorkStartTime);
                intent.putExtra("isHasJsWorkOverTime", jsWorkOverTime);
                intent.putExtra("isHasJsWorkPianDuan", jsWorkPianDuan);
                intent.putExtra("isHasJsWorkSelectedTime", selectedTime);
                startActivityForResult(intent, GET_JISHI_WORK_TIME);
            }
        });
        // Both rows are handled by this activity's onClick, which switches on the view id.
        shoplocation.setOnClickListener(this);
        servertype.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fill_jishi_rl_shop_location:

                hideSoftKeyboard();
                Intent zintent = new Intent(FillJishiInformationActivity.this, ShopLocationActivity.class);
                startActivityForResult(zintent,GET_SHOP_LOCATION_MYSEL_JS);
                break;
            case R.id.fill_jishi_rl_shop_server_type:

                hideSoftKeyboard();
                Intent sintent = new Intent(this, ShopServerType.class);

                if(serverTypeData.size()>0){

                    // Sends the earlier JSON only when a parsed list exists, otherwise an empty
                    // string.
                    sintent.putExtra("hasServerType", dataString);

                }else{

                    sintent.putExtra("hasServerType", "");
                }

                startActivityForResult(sintent,GET_SERVER_TYPE_JS);


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result that is not RESULT_OK, including a cancel, is ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == Mul_SELECT_PIC_BY_PICK_PHOTO) {

                // Mode 2 returns a list of paths and mode 3 a single path; any other mode adds
                // nothing.
                switch (data.getIntExtra("mode", 0)) {

                    case 2:

                        List<String> urls = data.getStringArrayListExtra("data");
                        // New paths are appended and then the first "111" is moved to the end so
                        // the add cell stays last: [a, 111] plus [b, c] gives [a, 111, b, c], then
                        // [a, b, c], then [a, b, c, 111].
                        ImageArryWanto.addAll(urls);
                        ImageArryWanto.remove("111");
                        ImageArryWanto.add("111");
                        imageAdapter.notifyDataSetChanged();
                        break;
                    case 3:

                        String path = data.getStringExtra("data");
                        ImageArryWanto.add(path);
                        ImageArryWanto.remove("111");
                        ImageArryWanto.add("111");
                        imageAdapter.notifyDataSetChanged();

                        break;
                }
            }

            // The chooser's code 1 also reaches this switch but matches no case and falls to
            // default.
            switch (requestCode) {

                case GET_JISHI_WORK_TIME:
                    jsWorkTime = data.getStringArrayListExtra("JiShiWorkTime");
                    jsWorkStartTime = data.getStringExtra("hasjsworkStartTime");
                    jsWorkOverTime = data.getStringExtra("hasjsworkOverTime");
                    jsWorkPianDuan = data.getStringExtra("haspianDuan");
                    selectedTime = data.getStringArrayListExtra("hasSelectedTimeIndex");


                    // Keeps selectedTime non-null, since it is passed to the time picker again as
                    // an extra.
                    if (selectedTime == null) {
                        selectedTime = new ArrayList<>();
                    }

                    // The label changes only when at least one item came back; a missing list
                    // becomes empty so getParams can send it.
                    if (jsWorkTime != null) {
                        if (jsWorkTime.size() > 0) {
                            jitext.setText(R.string.has_set_time);
                        }
                    } else {
                        jsWorkTime = new ArrayList<>();
                    }

                    break;
                case GET_SERVER_TYPE_JS:

                    dataString = data.getStringExtra("servertypeCallback");
                    // Parses the returned JSON into ShopServerTypeVo objects; getParams sends this
                    // list as serverContents.
                    serverTypeData = JSONUtil.stringToArray(dataString, ShopServerTypeVo[].class);
                    if (serverTypeData.size() > 0) {
                        servertypetext.setText(R.string.selected_shop_server_type_string);
                    }
                    LogUtil.e("fillshop", serverTypeData.get(0).getSdescribe());

                    break;

                case GET_SHOP_LOCATION_MYSEL_JS:
                    locaName = data.getStringExtra("locationName");
                    locAddress = data.getStringExtra("locationAddres");
                    // A missing extra gives 0.
                    locLat = data.getDoubleExtra("locationLat", 0);
                    locLon = data.getDoubleExtra("locationLon", 0);
                    shoplocationtext.setText(locaName);
                    break;

                case REQUESTCODE_SHORTVIDEO:
                    if (resultCode == RESULT_OK)
                    {
                        RecordResult result = new RecordResult(data);

                        // The video path and its first thumbnail are kept; the thumbnail is shown
                        // now and later uploaded as the cover.
                        videopath_local = result.getPath();
                        String[] thum = result.getThumbnail();
                        imagepath_local = thum[0];

                        // Shows the thumbnail in the video cell, with a placeholder while it loads
                        // and the add picture on error.
                        Phenix.instance()
                                .with(this)
                                .load(imagepath_local)
                                .placeholder(android.R.drawable.ic_menu_rotate)
                                .error(R.drawable.alligator_take_photos)
                                .into(iv_video);
                        iv_play.setVisibility(View.VISIBLE);

                        Log.e("videopath_local: ", videopath_local);

                    }
                    else if (resultCode == RESULT_CANCELED)
                    {

                        //取消录像
                        Toast.makeText(this, "取消设置", Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;

            }
        }

    }

    //相片
    public File getFileByUri(Uri uri) {
        String path = null;
        // For a file URI, the decoded path is looked up in the MediaStore images table by its DATA
        // column; if rows match, the last one's id and path are kept.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(),
                        new String[]{path},
                        null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    int dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // An id of 0 means no row matched; a found id is only printed as a content URI.
                if (index == 0) {
                } else {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            // Returns the decoded path or the path read from MediaStore.
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For a content URI, the file path is read from the DATA column of the first row.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();

            return new File(path);
        } else {
            // Any other scheme is logged and gives null.
            Log.i(TAG, "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

    //图片显示
    public class ImageAdapter extends BaseAdapter {

        private List<String> list = new ArrayList<>();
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
            // A null list counts as empty.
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

        /**
         * Removes by index, which is the position the grid reports when tapped.
         */
        public void removeImage(int position) {
            list.remove(position);
            notifyDataSetChanged();
        }

        public void remove(String item) {
            list.remove(item);
            notifyDataSetChanged();
        }

        public void add(String item) {
            list.add(item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its holder, inflating only when none is given.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.alligator_item_myself_info_image, null);
                holder.imageView = (RoundCornerImageView) convertView
                        .findViewById(R.id.item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String ipath = list.get(position);
            LogUtil.e("path", ipath);
            if (ipath != null) {
                // The "111" entry shows the add picture instead of an image.
                if (ipath.equals("111")) {
                    holder.imageView
                            .setImageResource(R.drawable.alligator_take_photos);
                } else if (ipath.contains("http://xiuxianba")) {

                    // Drops everything after the first "?" and appends "@200w", so
                    // "p?width=800&height=600" is loaded as "p@200w".
                    String[] pathArray = ipath.split("[?]");

                    String showPath = pathArray[0] + "@200w";

                    Phenix.instance()
                            .with(mContext)
                            .load(showPath)
                            .placeholder(android.R.drawable.ic_menu_rotate)
                            .error(R.drawable.default_load_fail)
                            .into(holder.imageView);
                } else {

                    // Any other entry is taken as a local path and decoded by lessenUriImage; a
                    // null bitmap leaves the view as it is.
                    Bitmap bitmap = ImageChuliUtil.lessenUriImage(ipath);
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                        holder.imageView.invalidate();
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {

            RoundCornerImageView imageView;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_jishi_perfect_information;
    }

    @Override
    public int getTitleLayout() {
        return -1;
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

    }

    @Override
    public void uploadFailed(String errorMsg) {


    }

    @Override
    public void deleteComplete() {

    }

    @Override
    public void wantuOnUploading(UploadTask uploadTask) {

    }

    @Override
    public void wantuOnUploadComplete(UploadTask uploadTask) {


        // Stage 0 is a picture; the temp file is deleted first because its upload has finished.
        if (flag_vedio == 0) {
            //删除上次缓存
            exFile.delete();

            // Width and height come from compressing this picture and go into the stored URL's
            // query.
            String[] wh = widthAndHeightString.split(",");
            LogUtil.e("width",wh[0]);
            LogUtil.e("height",wh[1]);

            UploadTask.Result res = uploadTask.getResult();
            String wantuImgPath = res.url;

            ImageArryWanto_last.add(wantuImgPath + "?width=" + wh[0] + "&height=" + wh[1]);

            // After the last picture the chain moves to stage 1 and uploads the compressed cover;
            // the size string from that compression is not kept.
            if (upIndex == imageQuality - 1) {

                flag_vedio = 1;

                //上传视频封面到图片空间
                String ePath = FileAccessor.EXTERNAL_STOREPATH;
                exFile = new File(ePath, "myvedio.JPEG");

                ImageChuliUtil.compressBmpToFile(imagepath_local, exFile);
                exFilePath = exFile.getAbsolutePath();
                upimg.upload(exFilePath, token);

            } else {

                // Otherwise the next picture is compressed into the same temp file name and
                // uploaded.
                upIndex++;

                String ePath = FileAccessor.EXTERNAL_STOREPATH;
                exFile = new File(ePath, "mytemp.JPEG");

                widthAndHeightString = ImageChuliUtil.compressBmpToFile(ImageArry.get(upIndex), exFile);
                exFilePath = exFile.getAbsolutePath();
                upimg.upload(exFilePath, token);

            }
        }else if(flag_vedio == 1){

            //删除上次缓存
            exFile.delete();

            UploadTask.Result res = uploadTask.getResult();
            vedioimagePath = res.url;

            // Stage 2 uploads the video file as it is, without compressing it.
            flag_vedio = 2;
            upimg.upload(videopath_local,token);
        }else if(flag_vedio == 2){
            //删除上次缓存
            exFile.delete();

            UploadTask.Result res = uploadTask.getResult();
            // With the video URL in hand, every part is uploaded and the completion request is
            // sent; its reply reaches onResponse with sendFlag 1.
            vediopath = res.url;
            //完成上传
            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().completeinfo(getParams(-1)), true, FillJishiInformationActivity.this, FillJishiInformationActivity.this);
        }
    }

    @Override
    public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
        // Only a toast is shown; the chain stops at its current stage, and the next submit
        // restarts it from picture 0.
        Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void wantuOnUploadCancelled(UploadTask uploadTask) {

    }

    public RequestObject getParams(int type) {
        // Gives null until a submit has set sendFlag to 1.
        if (sendFlag == 0) {
            return null;
        }


        List<ImagePathVo> publicImgsArrySEN = new ArrayList<>();

        EmployeenumberVo employeenumberVo = new EmployeenumberVo();
        employeenumberVo.setEmployeenumber(empNumberEditText.getText().toString());
        employeenumberVo.setSname(locaName);

        // Each uploaded picture URL, with its size query, is sent as an ImagePathVo of type
        // "JS_FREE".
        for (int i = 0; i < ImageArryWanto_last.size(); i++) {

            ImagePathVo image = new ImagePathVo();
            image.setType("JS_FREE");
            image.setPath(ImageArryWanto_last.get(i));

            publicImgsArrySEN.add(image);

        }


        ShopEnterLocationVo slvo = new ShopEnterLocationVo();
        slvo.setLat(locLat);
        slvo.setLon(locLon);

        // An address that lacks "市" gets the app's current city name in front of it.
        if(locAddress.contains("市")){
            slvo.setLocationdes(locAddress);
        }else{
            slvo.setLocationdes(XXBApplication.getInstance().getCityName()+locAddress);
        }



        PerfectJishiInformationVo perVo = new PerfectJishiInformationVo();
        perVo.setJsdata(employeenumberVo);
        perVo.setPublicImgs(publicImgsArrySEN);
        // Guards against a null schedule so scheduleItems is at least an empty list.
        if (jsWorkTime == null) {
            jsWorkTime = new ArrayList<>();
        }
        perVo.setScheduleItems(jsWorkTime);
        perVo.setLocation(slvo);
        perVo.setServerContents(serverTypeData);

        // Carries the user id and the two URLs from stages 1 and 2.
        VedioPath vp = new VedioPath();
        vp.setVediouerid(userId);
        vp.setVedioimage(vedioimagePath);
        vp.setVediopath(vediopath);

        //多媒体
        perVo.setVdpath(vp);

        // With sendFlag 1, getRequestURL returns the completeinfo path; the profile goes as a JSON
        // body.
        RequestObject requestParam = new RequestObject(getRequestURL());
        requestParam.setBusinessParam(JSONUtil.toJson(perVo));
        return requestParam;
    }

    public String getRequestURL() {
        // sendFlag picks the token path before submit and the completeinfo path after it.
        return sendFlag == 0 ? CommonConstants.SERVER_HOST_URL + "entrance/obtainImageToken/{userId}"+ userId : CommonConstants.SERVER_HOST_URL + "applymanager/completeinfo";
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        // A reply with no body is ignored.
        if (result == null) {
            return;
        }
        int responseStatus = result.getResponseStatus();

        // Status 1 is success: while sendFlag is 0 it carries the token, otherwise it confirms the
        // profile.
        if (1 == responseStatus) {

            if (sendFlag == 0) {

                token = result.getBusinessParam();

            }else{
                // Stores the submitted location for later screens before moving on.
                FreebarSharedPreferences.saveData(this,"latitude",locLat);
                FreebarSharedPreferences.saveData(this,"longitude",locLon);
                FreebarSharedPreferences.saveData(this,"locationdes",locAddress);
                FreebarSharedPreferences.saveData(this,"local_name",locaName);

                // Opens AuthingActivity, reports RESULT_OK to the caller and closes this screen.
                startActivity(new Intent(FillJishiInformationActivity.this, AuthingActivity.class));
                setResult(RESULT_OK);
                Log.e(TAG, "onResponse: " );
                finish();
            }

        } else if (-1 == responseStatus) {
            // Status -1 and any other status both show the server's message.
            Toast.makeText(FillJishiInformationActivity.this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(FillJishiInformationActivity.this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // A network failure on either request only shows a toast; after a submit the user must
        // press submit again.
        Toast.makeText(this, "!请检查网络", Toast.LENGTH_LONG).show();

    }


}
