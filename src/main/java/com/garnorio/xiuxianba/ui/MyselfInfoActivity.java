/*
 * Shows the signed-in user's profile: avatar, name, signature, age, sex badge and a photo wall.
 * Accounts with isJs 1 also see employee number, store, service info and an optional video. Each
 * onResume, and each OK return from EditMyInfoActivity, requests the user info. onResponse parses
 * the reply into fields and refreshes the views and the photo-wall adapter. Those same fields are
 * what onSave passes to EditMyInfoActivity and what the service-info row passes to
 * ServerInfoActivity, so both screens receive the data from the last successful reply. A
 * "SCROLL_CHANGE" broadcast carrying a "y" offset fades the title-bar background from transparent
 * to opaque.
 */
package com.garnorio.xiuxianba.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.MyselfInfoVo;
import com.garnorio.xiuxianba.vo.serverContentsVo;
import com.garnorio.xiuxianba.widget.HorizontalListView;
import com.garnorio.xiuxianba.widget.ImageBrowserDialog;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyselfInfoActivity extends ECSuperActivity {
    private HorizontalListView hv;
    private RoundCornerImageView ivHead;
    private TextView tvNum, tvSite, tvSign, tvAge,tvName;
    private String headerImg, nickName, personSign, age;
    /**
     * Photo-wall URLs. Each successful reply replaces this list, and an empty list is put in place
     * of a missing one, so it is never null afterwards.
     */
    private List<String> personImgs = new ArrayList<String>();
    /**
     * Declared as ArrayList so onSave can pass it directly to putStringArrayListExtra.
     */
    private ArrayList<String> serverTimes = new ArrayList<String>();
    private List<serverContentsVo> serverContents;
    /**
     * sex 1 selects the male badge and 0 the female badge. isJsEdit 1 shows the number, store,
     * service-info and video rows.
     */
    private int sex, isJsEdit;
    /**
     * Used by the receiver as the scroll distance over which the title bar goes from transparent
     * to opaque.
     */
    private int imageHeight;
    private ImageView sexMark;
    private RelativeLayout rlInfo, titleBg, rlLocation, rlSite, rlNumber, rl_vedio;
    private LinearLayout llSexAndAge;
    private TextView tvPhoto;
    /**
     * Request code for EditMyInfoActivity; an OK result with this code reloads the profile.
     */
    public static final int RESULT_CHANGE_MYSELF_INFORMATION = 1;
    private ImageAdapter imageAdapter;
    private String number, storname, site, locationdes;
    private double sLat;
    private double sLon;
    private ImageBrowserDialog imageBrowerDialog;
    private String vedioimage, vediopath;
    private ImageView iv_vedioImage;
    /**
     * A reusable ArrayList copy of personImgs, rebuilt each time the edit button is tapped.
     */
    private ArrayList<String> wallImages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        llSexAndAge = (LinearLayout) findViewById(R.id.sex_age_ll);
        tvPhoto = (TextView) findViewById(R.id.tv_no_photo);
        rlNumber = (RelativeLayout) findViewById(R.id.rl_number);
        rlSite = (RelativeLayout) findViewById(R.id.rl_site);
        tvNum = (TextView) findViewById(R.id.tv_card);
        tvSite = (TextView) findViewById(R.id.tv_site);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_server_info);
        hv = (HorizontalListView) findViewById(R.id.hl_head);
        rlLocation = (RelativeLayout) findViewById(R.id.rl_site);
        titleBg = (RelativeLayout) findViewById(R.id.title_bar);
        tvSign = (TextView) findViewById(R.id.tv_sign);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivHead = (RoundCornerImageView) findViewById(R.id.circle_head);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> urls = new ArrayList<String>();
                // With no avatar URL the tap does nothing.
                if (null != headerImg) {
                    urls.add(headerImg);
                    imageBrowerDialog.setImageStringList(urls, 0);
                    imageBrowerDialog.show();
                }
                
            }
        });
        tvAge = (TextView) findViewById(R.id.tv_age);
        sexMark = (ImageView) findViewById(R.id.iv_sex);
        hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageBrower(position, personImgs);
            }
        });
        // The adapter wraps the current personImgs; onResponse later swaps in the new list with
        // setList instead of replacing the adapter.
        if (imageAdapter != null) {
            hv.setAdapter(imageAdapter);
        } else {
            imageAdapter = new ImageAdapter(this, personImgs);
            hv.setAdapter(imageAdapter);
        }
        rl_vedio = (RelativeLayout) findViewById(R.id.rl_myselfvedio);
        iv_vedioImage = (ImageView) findViewById(R.id.iv_vedioimage);

        rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyselfInfoActivity.this, ServerInfoActivity.class);
                // Each list is sent to ServerInfoActivity as a JSON string, and only when it is
                // not null.
                if (serverTimes != null) {
                    intent.putExtra("timeInfo", JSONUtil.toJson(serverTimes));
                }
                if (serverContents != null) {
                    intent.putExtra("serverInfo", JSONUtil.toJson(serverContents));
                }
                startActivity(intent);
            }
        });
        // Created after the listeners above, which is fine because they only read it when tapped,
        // by which time it exists.
        imageBrowerDialog = new ImageBrowserDialog(MyselfInfoActivity.this);
    }

    /**
     * 浏览大图
     * 
     * @param position 打开后显示的位置
     * @param urls 图片链接
     */
    private void imageBrower(int position, List<String> urls) {
        // position is the index in urls that the browser opens on.
        imageBrowerDialog.setImageStringList(urls, position);
        imageBrowerDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_layout_myself_info;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    /**
     * Handles title-bar clicks: back hides the keyboard and closes the screen; the right button
     * opens the editor filled with the profile from the last reply.
     */
    public void onSave(View view) {
        switch (view.getId()) {
        case R.id.rl_back:
            hideSoftKeyboard();
            finish();
            break;
        case R.id.btn_title_right:
            Intent intent = new Intent(MyselfInfoActivity.this, EditMyInfoActivity.class);
            intent.putExtra("headerImg", headerImg);
            intent.putExtra("nickName", nickName);
            intent.putExtra("personSign", personSign);
            intent.putExtra("isJsEdit", isJsEdit);
            intent.putExtra("number", number);
            intent.putExtra("site", site);
            intent.putExtra("storname", storname);
            intent.putExtra("sLat", sLat);
            intent.putExtra("sLon", sLon);
            intent.putExtra("locationdes", locationdes);
            intent.putExtra("vedioimage", vedioimage);
            intent.putExtra("vediopath", vediopath);
            // personImgs is declared as a List, so it is copied into an ArrayList, which
            // putStringArrayListExtra requires.
            wallImages.clear();
            for (int i = 0; i < personImgs.size(); i++) {
                String string = personImgs.get(i);
                wallImages.add(string);
            }
            intent.putStringArrayListExtra("imageWall", wallImages);
            // Empty lists are put in place of null ones so the editor always receives both service
            // extras; an empty list is sent as the JSON "[]".
            if (serverContents == null) {
                serverContents = new ArrayList<serverContentsVo>();
            }
            intent.putExtra("showserverInfo", JSONUtil.toJson(serverContents));
            if (serverTimes == null) {
                serverTimes = new ArrayList<String>();
            }
            intent.putStringArrayListExtra("myselfserverTimes", serverTimes);
            // The result comes back through onActivityResult, which reloads the profile on
            // RESULT_OK.
            startActivityForResult(intent, RESULT_CHANGE_MYSELF_INFORMATION);
            break;
        default:
            break;
        }
    }

    public String getRequestURL() {
        String urlmyInfo = CommonConstants.SERVER_HOST_URL + "userinfo/getUserInfo/" + userId;
        return urlmyInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getUserInfo(userId), false, this,
                this);
        // The scroll receiver is registered on every resume and unregistered in onDestroy.
        IntentFilter intent = new IntentFilter("SCROLL_CHANGE");
        registerReceiver(receiver, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit keeps the profile already on screen; only an OK result with the edit
        // request code triggers a new request.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case RESULT_CHANGE_MYSELF_INFORMATION:
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getUserInfo(userId),
                        false, this, this);
                break;
            }
        }
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject object = response.body();
        // An empty body leaves all views and fields as they were.
        if (object == null) {
            return;
        }
        int result = object.getResponseStatus();
        if (1 == result) {
            String jsondata = object.getBusinessParam();
            final MyselfInfoVo info = JSONUtil.fromJson(jsondata, MyselfInfoVo.class);
            // This listener is installed before the null check below, so when info is null the
            // location row still gets a listener that does nothing when tapped.
            rlLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (info != null) {
                        Intent intent = new Intent(MyselfInfoActivity.this, LocationActivity.class);
                        intent.putExtra("lat", info.getSlat());
                        intent.putExtra("lon", info.getSlon());
                        startActivity(intent);
                    }
                }
            });
            if (info == null) {
                return;
            }
            headerImg = info.getHeaderImg();
            nickName = info.getNickName();
            personImgs = info.getPersonImgs();
            // When the photo list is missing or empty, an empty list is used and the "no photo"
            // label is shown instead.
            if (personImgs != null && personImgs.size() != 0) {
                tvPhoto.setVisibility(View.GONE);
            } else {
                personImgs = new ArrayList<String>();
                tvPhoto.setVisibility(View.VISIBLE);

            }
            // The parsed list is an ArrayList, as putStringArrayListExtra needs.
            serverTimes = info.getServerTimes();
            if (serverTimes == null) {
                serverTimes = new ArrayList<String>();
            }
            serverContents = info.getServerContents();
            personSign = info.getPersonSign();
            age = info.getAge();
            sex = info.getSex();
            sLat = info.getSlat();
            sLon = info.getSlon();
            // Sex values other than 0 and 1 leave the badge and background unchanged.
            if (sex == 1) {
                sexMark.setImageResource(R.drawable.alligator_male_white);
                llSexAndAge.setBackgroundResource(R.drawable.alligator_blue_bg);
            } else if (sex == 0) {
                llSexAndAge.setBackgroundResource(R.drawable.alligator_red_bg);
                sexMark.setImageResource(R.drawable.alligator_female_white);
            }
            // The adapter is already attached to hv from initView, so setList followed by
            // notifyDataSetChanged redraws the wall with the new photos.
            if (imageAdapter != null) {
                imageAdapter.setList(personImgs);
                imageAdapter.notifyDataSetChanged();
            } else {
                imageAdapter = new ImageAdapter(this, personImgs);
            }
            vediopath = info.getVideoPath();
            vedioimage = info.getVideoCoverPath();
            Log.e("onResponse: ", (vedioimage == null) + "");
            isJsEdit = info.getIsJs();
            // With isJs 1 the number, store and service rows are shown, and the video row appears
            // only when a video path is present; any other value hides all four rows.
            if (isJsEdit == 1) {
                rlNumber.setVisibility(View.VISIBLE);
                rlSite.setVisibility(View.VISIBLE);
                rlInfo.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(vediopath)) {
                    rl_vedio.setVisibility(View.VISIBLE);
                    Phenix.instance().with(MyselfInfoActivity.this).load(vedioimage)
                            .placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail)
                            .into(iv_vedioImage);
                    rl_vedio.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the video in whichever app handles ACTION_VIEW for
                            // "video/mp4".
                            Uri uri = Uri.parse(vediopath);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/mp4");
                            startActivity(intent);
                        }
                    });
                } else {
                    rl_vedio.setVisibility(View.GONE);
                }
            } else {
                rlInfo.setVisibility(View.GONE);
                rlNumber.setVisibility(View.GONE);
                rlSite.setVisibility(View.GONE);
                rl_vedio.setVisibility(View.GONE);
            }

            number = info.getEmployeeNumber();
            locationdes = info.getLocationdes();
            // site and storname both hold the store name; each is sent to the editor under its own
            // extra key.
            site = info.getStoreName();
            tvName.setText(nickName);
            tvSign.setText(personSign);
            storname = info.getStoreName();
            tvSite.setText(info.getStoreName());
            tvNum.setText(info.getEmployeeNumber());
            // 加载头像
            Phenix.instance().with(this.getActionBarActivityContext()).load(headerImg)
                    .placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(ivHead);
            tvAge.setText(age);
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }

    // 照片墙图片的适配器
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> list;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public ImageAdapter(Context context, List<String> list) {
            super();
            this.list = list;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero items.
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

        class ViewHolder {
            RoundCornerImageView imageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_myself_info_image, null);
                holder.imageView = (RoundCornerImageView) convertView.findViewById(R.id.item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cuts the URL at the first '?' and appends "@200w". For example, "a.jpg?v=2" is
            // loaded as "a.jpg@200w".
            String[] pathArray = list.get(position).split("[?]");
            String showPath = pathArray[0] + "@200w";
            Phenix.instance().with(mContext).load(showPath).placeholder(android.R.drawable.ic_menu_rotate)
                    .error(R.drawable.default_load_fail).into(holder.imageView);
            return convertView;
        }
    }

    /**
     * Fades the title bar with the scroll offset while keeping the same blue (51, 181, 229) and
     * changing only the alpha.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing "y" extra counts as 0, which makes the bar fully transparent.
                int y = intent.getIntExtra("y", 0);
                if (y <= 0) {
                    titleBg.setBackgroundColor(Color.argb(0, 51, 181, 229));
                } else if (y > 0 && y <= imageHeight) {// 滑动过程中
                    // Alpha grows linearly with the offset. For example, with imageHeight 400, a y
                    // of 100 gives a scale of 0.25 and an alpha of 63.
                    float scale = (float) y / imageHeight;
                    float alpha = (255 * scale);
                    titleBg.setBackgroundColor(Color.argb((int) alpha, 51, 181, 229));
                } else {
                    // Any offset beyond imageHeight keeps the bar fully opaque.
                    titleBg.setBackgroundColor(Color.argb(255, 51, 181, 229));
                }
            }
        }
    };
}
