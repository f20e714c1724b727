/*
 * Displays one user's profile, found either by the jsId intent extra or by the number extra, and
 * offers follow, chat, booking, live-room and image actions. onCreate first renders any cached
 * JSDetailPo row from the generated DAO through initDatas, then requests fresh details with
 * getJSDetail. The reply arrives in onResponse, which writes it back to the DAO and renders again
 * through initDatas. Follow and unfollow requests use the same callback, and the attentended field
 * together with detailCall tells their replies apart. Most actions first check login and then the
 * isHy membership flag before opening another screen.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.NewImageAdapter;
import com.garnorio.xiuxianba.gen.JSDetailPoDao;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.po.JSDetailPo;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.ImageBean;
import com.garnorio.xiuxianba.vo.JSDetailvo;
import com.garnorio.xiuxianba.widget.HorizontalListView;
import com.garnorio.xiuxianba.widget.ImageBrowserDialog;
import com.garnorio.xiuxianba.widget.NoScrollGridView;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;
import com.taobao.phenix.intf.Phenix;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for most of its views and as the callback for every request it
 * enqueues, so each reply lands in the overridden onResponse.
 */
public class JSDetailActivity extends ECSuperActivity implements View.OnClickListener {

    private Button btnAtten;
    private TextView distanceTv;
    /**
     * userName and headerImg come from the latest render and are later reused for the chat contact
     * and the dynamic screen.
     */
    private String userName;
    private String headerImg;
    private HorizontalListView headListview;
    private TextView ageTv;
    private ImageView sexMarkIv;
    private LinearLayout sexAgeLl;
    private TextView tvXingzuo;
    /**
     * Copies a detail value object into fields and views. It can run twice on the same views, once
     * with cached data from onCreate and again for each successful detail reply, so state set by
     * an earlier call can still be showing.
     */
    private void initDatas(JSDetailvo detailVo) {
        jsDetailvo=detailVo;
        userName = detailVo.getNickName();
        headerImg = detailVo.getHeaderImgPath();
        phoneNumber = detailVo.getPhoneNumber();
        lineState = detailVo.getLineState();
        // If the public image list is null or empty, the no-photo label is shown. Otherwise a new
        // ImageAdapter replaces any earlier one.
        if(null!=detailVo.getPublicImgPaths()){
        	publicImgPaths = detailVo.getPublicImgPaths();
        	if(publicImgPaths.size()>0){
        		adapter = new ImageAdapter(getApplicationContext(), publicImgPaths);
                headListview.setAdapter(adapter);
        	}else{
        		tvNophoto.setVisibility(View.VISIBLE);
        	}
        }else{
        	tvNophoto.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(userName);
        isAttened = detailVo.isAttationed();
        pSign = detailVo.getPersonSign();
        storeName = detailVo.getStoreName();
        lat = detailVo.getStoreLat();
        lon = detailVo.getStoreLon();
        newImgPaths = detailVo.getNewImgPaths();
        if(newImgPaths!=null){
            newAdapter = new NewImageAdapter(newImgPaths, this);
            gv.setAdapter(newAdapter);
            // A tap on any grid image opens the dynamic list, not the tapped image. jsId is read
            // at click time, so it holds whatever the role check below left in it.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int arg2, long arg3) {
                    Intent dynamicIntent = new Intent(JSDetailActivity.this,JSDynamicActivity.class);
                dynamicIntent.putExtra("jsId",jsId);
                dynamicIntent.putExtra("userName",userName);
                startActivity(dynamicIntent);
                }
            });
        }
        // Both ids are compared as strings. On a match the send, booking and follow controls are
        // hidden.
        if(String.valueOf(detailVo.getJsId()).equals(String.valueOf(userId))){
            llSend.setVisibility(View.GONE);
            btnYueTa.setVisibility(View.GONE);
            btnAtten.setVisibility(View.GONE);
        }
        // Only role profiles overwrite jsId from the reply, while attentionUserid is taken from
        // the reply in both branches. Example: a screen opened with a number keeps jsId at 0 from
        // the intent, so after a non-role reply getParams and the comment screen receive 0.
        if(detailVo.isJsRole()){
            llBtn.setVisibility(View.VISIBLE);
            jsId = detailVo.getJsId();
            attentionUserid = detailVo.getJsId();
            rlSamesitejs.setVisibility(View.VISIBLE);
            rlSite.setVisibility(View.VISIBLE);
        }else{
            rlSite.setVisibility(View.GONE);
            llBtn.setVisibility(View.GONE);
            rlSamesitejs.setVisibility(View.GONE);
            attentionUserid = detailVo.getJsId();
        }
        ageTv.setText(""+detailVo.getAge());

        // sex 1 selects the male drawables and 0 the female ones. Any other value leaves the
        // previous backgrounds as they were.
        int sex=detailVo.getSex();
        if(sex==1){
            sexMarkIv.setBackgroundResource(R.drawable.alligator_male_white);
            sexAgeLl.setBackgroundResource(R.drawable.alligator_blue_bg);
        }else if(sex==0){
            sexMarkIv.setBackgroundResource(R.drawable.alligator_female_white);
            sexAgeLl.setBackgroundResource(R.drawable.alligator_red_bg);
        }

        tvXingzuo.setText(detailVo.getXingzuo());

        // isHy stays 0 until onResponse reloads it from preferences, so the cached render made in
        // onCreate shows the members-only text.
        if(isHy!=1){
            tvSite.setText("非会员不可查看");
        }else{
            tvSite.setText(storeName);
        }
        tvDyCount.setText(String.valueOf(detailVo.getNewsCount()));
        orderCount.setText(String.valueOf(detailVo.getOrderCount()));
        pinglunCount.setText(String.valueOf(detailVo.getCommentCount()));
        tvSign.setText(pSign);
        distanceTv.setText(detailVo.getDistances());
        isAttened = detailVo.isAttationed();
        // The follow button label is recomputed from the server flag on every render.
        if(isAttened){
            btnAtten.setText("取消关注");
        }else{
            btnAtten.setText("关注");
        }
        vedioimage = detailVo.getVedioimage();
        vediopath = detailVo.getVediopath();
        Log.e("vedioimage: ", (vedioimage==null)+"");
        Log.e("vediopath: ",(vediopath==null)+"");
        // The video block is shown only when both the cover and the path are non-null and
        // non-empty. A tap hands the path to an app that can view video/mp4 through ACTION_VIEW.
        if(vedioimage==null||vediopath==null||vediopath.equals("")||vedioimage.equals("")){
            ll_vedio_dynamic.setVisibility(View.GONE);
        }else{
            Log.e("initDatas: ","hasvideo");
            ll_vedio_dynamic.setVisibility(View.VISIBLE);
            Phenix.instance().with(this).load(vedioimage).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(iv_vedioimage);
            rl_vedio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(vediopath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
            });
        }
        // A roomId that is null or only whitespace hides both the room entry and its divider line.
        if(detailVo.getRoomId()==null||detailVo.getRoomId().trim().equals("")){
            enterRoom.setVisibility(View.GONE);
            enterRoomLine.setVisibility(View.GONE);
        }else{
            enterRoom.setVisibility(View.VISIBLE);
            enterRoomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The business parameter is the JSON object {"toUserId": jsId}, with jsId taken at call time.
     * isAttention picks the follow or the cancel endpoint path for the same payload.
     */
    public RequestObject getParams(boolean isAttention) {

        JSONObject json = new JSONObject();

        json.put("toUserId", jsId);
        String jsData = JSONUtil.toJson(json);

        RequestObject object = null;
        String url = "";

        if(isAttention){
            url = "pay_attation/attation";
        }else{
            url = "pay_attation/cancel_attation";
        }
        object = new RequestObject(url);
        object.setBusinessParam(jsData);


        return object;
    }

    private RelativeLayout ivBack;
    private TextView tvTitle;
    private String phoneNumber;
    private String pSign;
    private String storeName;
    private boolean isAttened = false;
    private TextView tvSite;
    private TextView tvSign;
    private Button btnYueTa;
    private NoScrollGridView gv;
    private RelativeLayout rlSite;
    private RelativeLayout rl_vedio;
    private ImageView iv_vedioimage;
    private LinearLayout ll_vedio_dynamic;
    private TextView orderCount;
    private TextView pinglunCount;
    private TextView tvDyCount;
    private LinearLayout llDynamic;
    private LinearLayout llSend;
    private LinearLayout llBtn;
    private LinearLayout rlOrder;
    private LinearLayout rlPinglun;
    private TextView tvSend;
    private String vedioimage;
    private String vediopath;
    private TextView tvNophoto;
    private RelativeLayout rlSamesitejs;
    private double lat;
    private double lon;
    /**
     * Membership flag where 1 means member. It is reloaded from preferences in onResponse before
     * each branch runs.
     */
    private int isHy;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Login is checked first. attentended is set before the request is enqueued because
            // onResponse reads it to decide which reply it is handling.
            case R.id.btn_title_right:
                if (!TransPoToVo.isLogin()) {
                    startActivity(new Intent(JSDetailActivity.this, LoginActivity.class));
                    break;
                }
                if (isAttened) {
                    attentended = 2;
                    cancelAttention();
                } else {
                    attentended = 1;
                    attention();
                }
                break;

            case R.id.rl_site:
                // This case reads is_hy straight from preferences instead of the isHy field, so it
                // reflects the stored value even before any reply has arrived.
                int hy=(Integer) FreebarSharedPreferences.getData(getApplicationContext(), "is_hy", 0);
                if (!TransPoToVo.isLogin()) {
                    startActivity(new Intent(JSDetailActivity.this, LoginActivity.class));
                    break;
                }
                if(hy!=1){
                    ToastUtils.toast(getApplicationContext(), "充值会员后才可查看");
                }else{
                    Intent intent;
                    intent = new Intent(JSDetailActivity.this,LocationActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lon);
                    startActivity(intent);
                }
                break;
            case R.id.ll_dynamic:
                Intent dynamicIntent = new Intent(JSDetailActivity.this,JSDynamicActivity.class);
                dynamicIntent.putExtra("jsId",jsId);
                dynamicIntent.putExtra("userName",userName);
                startActivity(dynamicIntent);
                break;
            case R.id.btn_yueta:
                if (!TransPoToVo.isLogin()) {
                    startActivity(new Intent(JSDetailActivity.this, LoginActivity.class));
                    break;
                }
                // lineState 0 blocks booking whatever the membership state. Any other value moves
                // on to the isHy check.
                if(lineState==0){
                    ToastUtil.showMessage("对方不在线");
                }else{
                    if(isHy!=1){
                        ToastUtils.toast(getApplicationContext(), "充值会员后才可以预约");
                    }else{
                        Intent yuyueIntent = new Intent(JSDetailActivity.this,YuyueTimeActivity.class);
                        yuyueIntent.putExtra("jsId",jsId);
                        startActivity(yuyueIntent);
                    }
                }

                break;
            case R.id.rl_pinglun:
                Intent plIntent = new Intent(JSDetailActivity.this,PinglunDetailActivity.class);
                plIntent.putExtra("comment_jsId", jsId);
                startActivity(plIntent);

                break;
            case R.id.enter_inke_room:
                // Passes this profile's own id, nickname, portrait, sex and roomId to the live
                // plugin.
                playInkeZhibo(jsDetailvo.getNickName(),""+jsDetailvo.getJsId(),jsDetailvo.getHeaderImgPath(),jsDetailvo.getSex(),jsDetailvo.getRoomId());
                break;
            case R.id.ll_send:
            // ll_send and tv_send share the chat path.
            case R.id.tv_send:
                if (!TransPoToVo.isLogin()) {
                    startActivity(new Intent(JSDetailActivity.this, LoginActivity.class));
                    break;
                }
                // A null client user means the chat service is not connected, so a toast is shown
                // and chat is not opened.
                if(CCPAppManager.getClientUser() == null) {
                    ToastUtil.showMessage("聊天服务器未连接，请退出重新登录.");
                    break;
                }
                // The contact is keyed by phone number, and the header image path is stored in its
                // remark field. It is written to the contact store before the chat screen opens.
                ECContacts tempContact =  new ECContacts(phoneNumber);
                tempContact.setNickname(userName);
                tempContact.setRemark(headerImg);
                ContactSqlManager.insertContact(tempContact,1,true);
                CCPAppManager.startChattingAction(JSDetailActivity.this,phoneNumber,userName,true);
                break;


            default:
                break;
        }
    }

    /**
     * Packs the given profile fields into the plugin's UserInfo and starts the room whose id is
     * inkeId.
     */
    private void playInkeZhibo(String nickname, String userId, String headerImg,int sex, String inkeId) {
        UserInfo userInfo = new UserInfo();
        userInfo.uId = userId;
        userInfo.nickname = nickname;
        userInfo.portrait = headerImg;
        userInfo.sex = sex;
        InKeSdkPluginAPI.start(JSDetailActivity.this, userInfo, inkeId);
    }

    private JSDetailvo jsDetailvo;
    /**
     * The user id carried in follow-state broadcasts, set from every rendered reply.
     */
    private int attentionUserid;
    private int jsId;
    private ImageAdapter adapter;
    private List<String> publicImgPaths;

    private NewImageAdapter newAdapter;
    private List<ImageBean> newImgPaths;
    /**
     * The number extra. When it is present and not "0", the detail lookup uses it instead of jsId.
     */
    private String contactId;
    private JSDetailPoDao jsDetailPoDao;
    private JSDetailPo po;
    /**
     * 0 means no follow request has been made, 1 means a follow is in flight and 2 means an
     * unfollow is in flight.
     */
    private int attentended;
    /**
     * The most recent detail request, compared by identity in onResponse.
     */
    private Call<ResponseObject> detailCall;
    private ImageBrowserDialog imageBrowerDialog;
    private View enterRoomLine;
    private LinearLayout enterRoom;
    private int lineState;


    /**
     * The steps run in order: preload the plugin, read the extras, bind the views, and only then
     * render the cache, because initDatas writes to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InKeSdkPluginAPI.preload(JSDetailActivity.this);
        attentended = 0;
        contactId = getIntent().getStringExtra("number");
        jsId = getIntent().getIntExtra("jsId", 0);
        initViews();
        jsDetailPoDao = XXBApplication.getInstance().getDaoSession().getJSDetailPoDao();
        // The cache is read only for a non-zero jsId, used as the row key. The loaded row must
        // also report the same jsId when compared as strings.
        if (jsId != 0) {
            po = jsDetailPoDao.load((long) jsId);
            if (po != null && ("" + jsId).equals("" + po.getJsId())) {
                JSDetailvo vo = TransPoToVo.transJsdetailPoToVo(po);
                initDatas(vo);
            }
        }
        tvTitle.setText(userName);
        // The progress dialog is shown only when nothing was cached. With a cached row the old
        // data stays on screen while the refresh runs quietly.
        if (po != null) {
            getJSDetail();
        } else {
            RetrofitProgressDialog.showProgressDialog(this);
            getJSDetail();
        }
    }

    private void initViews() {
        tvNophoto = (TextView) findViewById(R.id.tv_no_data);
        llSend = (LinearLayout) findViewById(R.id.ll_send);
        llSend.setOnClickListener(this);
        llBtn = (LinearLayout) findViewById(R.id.ll_btn);
        gv = (NoScrollGridView) findViewById(R.id.gv_dynamic_images);
        // A transparent selector removes the grid's press highlight.
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        llDynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        llDynamic.setOnClickListener(this);
        rlSamesitejs = (RelativeLayout) findViewById(R.id.rl_same_site);
        tvSend = (TextView) findViewById(R.id.tv_send);
        ivBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnAtten = (Button) findViewById(R.id.btn_title_right);
        btnAtten.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        headListview = (HorizontalListView) findViewById(R.id.headListView);
        sexAgeLl= (LinearLayout) findViewById(R.id.sex_age_ll);
        distanceTv = (TextView) findViewById(R.id.tv_distance);
        tvXingzuo= (TextView) findViewById(R.id.tv_xingzuo);
        ageTv = (TextView) findViewById(R.id.age_tv);
        sexMarkIv = (ImageView) findViewById(R.id.sex_mark_iv);
        tvSite = (TextView) findViewById(R.id.tv_site);
        tvSign = (TextView) findViewById(R.id.sign_content);
        btnYueTa = (Button) findViewById(R.id.btn_yueta);
        tvDyCount = (TextView) findViewById(R.id.dynamic_count);
        orderCount = (TextView) findViewById(R.id.order_count);
        pinglunCount = (TextView) findViewById(R.id.pinglun_count);
        rlOrder = (LinearLayout) findViewById(R.id.rl_order);
        rlPinglun = (LinearLayout) findViewById(R.id.rl_pinglun);
        rlSite = (RelativeLayout) findViewById(R.id.rl_site);
        ll_vedio_dynamic = (LinearLayout) findViewById(R.id.vedio_dynamic);
        rl_vedio = (RelativeLayout) findViewById(R.id.rl_vedio);
        iv_vedioimage = (ImageView) findViewById(R.id.iv_vedioimage);
        // The same-site screen needs login and then isHy equal to 1. It receives the store name
        // and the store coordinates.
        rlSamesitejs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if (!TransPoToVo.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    return;
                }
                if(isHy!=1){
                    ToastUtils.toast(getApplicationContext(), "充值会员后才可以查看");
                    return;
                }
                Intent intent = new Intent(JSDetailActivity.this,SameSiteJSActivity.class);
                intent.putExtra("storeName", storeName);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                startActivity(intent);
            }
        });
        // Opens the browser dialog at the tapped position over the full public image list.
        headListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                    imageBrower(position, publicImgPaths);
            }
        });
        rlOrder.setOnClickListener(this);
        rlPinglun.setOnClickListener(this);
        rlSite.setOnClickListener(this);
        btnYueTa.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        imageBrowerDialog = new ImageBrowserDialog(this);
        enterRoomLine = findViewById(R.id.enter_inke_room_line);
        enterRoom = (LinearLayout) findViewById(R.id.enter_inke_room);
        enterRoom.setOnClickListener(this);

    }
    /**
     * Loads the URL list and start index into the shared dialog before showing it.
     */
    private void imageBrower(int position,List<String> urls) {
        imageBrowerDialog.setImageStringList(urls, position);
        imageBrowerDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.allitator_layout_js_deatil;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls are paired in onResume and onPause and keyed by the class's
        // simple name.
        MobclickAgent.onPageStart(JSDetailActivity.class.getSimpleName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(JSDetailActivity.class.getSimpleName());

    }

    /**
     * 图片适配器
     */
    class ImageAdapter extends BaseAdapter {
        private List<String> list;
        private Context mContext;

        public ImageAdapter(Context mContext, List<String> list) {
            this.list = list;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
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
         * Reuses a recycled row through the ViewHolder tag and only inflates on first use. Phenix
         * loads the URL with a placeholder and an error drawable.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_myself_info_image, null);
                holder.imageView = (RoundCornerImageView) convertView.findViewById(R.id.item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Phenix.instance().with(mContext).load(list.get(position)).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(holder.imageView);
            return convertView;
        }

        class ViewHolder {
            RoundCornerImageView imageView;
        }
    }

    /**
     * Every server reply comes here. isHy is reloaded from preferences before branching, so
     * initDatas and later clicks see the current membership. Status 1 means success; the detail
     * call, or else attentended, picks the branch: 0 for detail, 1 for follow, 2 for unfollow.
     */
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);

        ResponseObject object = response.body();
        // A reply without a body is ignored, with no toast and no rendering.
        if (object == null) {
            return;
        }
        int resultCode = object.getResponseStatus();
        isHy=(Integer) FreebarSharedPreferences.getData(getApplicationContext(), "is_hy", 0);
        if (1 == resultCode) {
            // The identity check keeps detail replies on this branch even after a follow click.
            // Example: tapping follow sets attentended to 1, then the pending detail reply arrives
            // with call equal to detailCall, so it is rendered, not shown as a follow result.
            if (attentended == 0 || call == detailCall) {
                String dataJson = object.getBusinessParam();
                JSDetailvo detailVo = JSONUtil.fromJson(dataJson, JSDetailvo.class);
                JSDetailPo po = TransPoToVo.transJsDetailvoToJsdetailPo(detailVo);
                // insertOrReplace keys the row so that the next open of this profile renders it
                // from the cache.
                jsDetailPoDao.insertOrReplace(po);
                initDatas(detailVo);
            } else {
                if (attentended == 1) {
                    ToastUtils.toast(getApplicationContext(), "关注成功");
                    btnAtten.setText("取消关注");
                    isAttened = true;
                    //发广播通知关注状态变化
                    Intent mIntent = new Intent("SignalDynamicState_attentioned");
                    // The extra mirrors attentended, 1 for followed and 2 for unfollowed, and
                    // attentionUserid names the profile.
                    mIntent.putExtra("dyNewId_attationed", 1);
                    mIntent.putExtra("dyNewId_attationedUserid", attentionUserid);
                    sendBroadcast(mIntent);

                } else if (attentended == 2) {
                    ToastUtils.toast(getApplicationContext(), "取消关注成功");
                    btnAtten.setText("关注");
                    isAttened = false;
                    //发广播通知关注状态变化
                    Intent mIntent = new Intent("SignalDynamicState_attentioned");
                    mIntent.putExtra("dyNewId_attationed", 2);
                    mIntent.putExtra("dyNewId_attationedUserid", attentionUserid);
                    sendBroadcast(mIntent);
                }
            }
        } else {
            // Any non-1 status, for detail or follow requests, only toasts the server message.
            ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }


    /**
     * 关注
     */
    private void attention() {
        // The dialog is shown before enqueueing, and the reply comes back through onResponse with
        // attentended already set to 1.
        RetrofitProgressDialog.showProgressDialog(JSDetailActivity.this);
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().attention(getParams(true));
        call.enqueue(this);
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        // Same flow as attention(), using the cancel endpoint, with attentended set to 2.
        RetrofitProgressDialog.showProgressDialog(JSDetailActivity.this);
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().cancelAttention(getParams(false));
        call.enqueue(this);
    }

    /**
     * Picks the lookup key. If contactId is null, blank or "0", the query uses jsId with "0" as
     * the number; otherwise it uses the number with jsId 0. Either way the coordinates from
     * application and userId are sent, and the call is stored in detailCall before enqueueing so
     * its reply can be matched.
     */
    private void getJSDetail() {
        if(contactId==null||contactId.trim().equals("")||contactId.equals("0")){
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getJSDetail(jsId, "0", application.getLatitude(),application.getLongitude(),userId);
            detailCall = call;
            call.enqueue(this);
        }else{
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getJSDetail(0, contactId, application.getLatitude(),application.getLongitude(),userId);
            detailCall = call;
            call.enqueue(this);
        }
    }
}
