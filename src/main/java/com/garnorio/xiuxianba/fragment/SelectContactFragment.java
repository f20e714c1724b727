/*
 * Loads the signed-in user's friend list from the server and shows it in a ListView with avatar,
 * name, age, sex, distance and update time. onCreate reads the user id and the application object,
 * and onActivityCreated then sends the request with this fragment as its callback. onResponse or
 * onFailure handles the reply, and both rely on mListView having been found first. The inner
 * ContactsAdapter turns each MyFansOrFriendVo into a recycled row, and tapping a row opens
 * JSDetailActivity for that person.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.MyFansOrFriendVo;
import com.garnorio.xiuxianba.widget.StarNumLinearlayout;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.TabFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A TabFragment whose layout comes from getLayoutId and whose network replies arrive through the
 * overridden onResponse/onFailure.
 */
public class SelectContactFragment extends TabFragment {

    private static final String TAG = SelectContactFragment.class.getSimpleName();
    private ListView mListView;
    /**
     * Values intended for the "type" argument set by newInstance.
     */
    public static final int TYPE_NORMAL=1;
    public static final int TYPE_SELECT=2;
    private int userId;
    private ContactsAdapter mAdapter;
    private List<MyFansOrFriendVo> infos;
    private XXBApplication application;

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_contacts_activity;
    }

    /**
     * Stores type in the argument Bundle, so it survives the fragment being recreated by the
     * system.
     */
    public static SelectContactFragment newInstance(int type){
        SelectContactFragment f = new SelectContactFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored user id with 0 as the default, so with no saved login the request is
        // sent for user 0.
        userId = (Integer) FreebarSharedPreferences.getData(getActivity(), "userId",0);
        // The application object supplies the latitude and longitude sent with the friend request.
        application=XXBApplication.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the contacts-init broadcast action named here.
        registerReceiver(new String[]{"com.yuntongxun.ecdemo.intent.ACCOUT_INIT_CONTACTS"});
        // If the fragment's activity is created again, the old adapter is detached before the
        // ListView is looked up anew.
        if(mListView != null) {
            mListView.setAdapter(null);
        }
        mListView = (ListView) findViewById(R.id.address_contactlist);
        // Requests the friend list with the flag "frinds" and the app's current coordinates;
        // passing this makes the reply land in onResponse or onFailure below.
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getFrindList(userId, "frinds",
                application.getLatitude(), application.getLongitude()), true,
                this, getContext());
    }

    @Override
    protected void onReleaseTabUI() {

    }

    @Override
    public void onTabFragmentClick() {
    }

    /**
     * Concatenates the server host, the friend-list path and the same user id, flag and
     * coordinates that the request above uses.
     */
    public String getRequestURL() {
        String url = CommonConstants.SERVER_HOST_URL + "pay_attation/allfrinds/{userId}/{flag}/{lat}/{lon}" + userId + "/" + "frinds"+
                "/" + application.getLatitude() + "/" + application.getLongitude();
        return url;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        LogUtil.i(TAG, "onResponse() response = " + response);
        ResponseObject result = response.body();
        // A reply with no body is dropped silently, and the list keeps whatever it showed before.
        if (result == null) {
            return;
        }
        // Status 1 means the business payload holds a JSON array of friends; other statuses leave
        // the list unchanged.
        if (1 == result.getResponseStatus()) {
            String jsonData = result.getBusinessParam();
            infos = JSONUtil.stringToArray(jsonData, MyFansOrFriendVo[].class);
            // With no friends, a "no data" view is placed beside the ListView; getParent is cast
            // to LinearLayout, so the layout must keep the ListView directly inside a
            // LinearLayout.
            if (infos.size() == 0) {
                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_list_nodataview, null);
                //将空页面添加到ListView的相同的父布局中
                ((LinearLayout) mListView.getParent()).addView(emptyView);
                //设置空布局的参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                emptyView.setLayoutParams(params);
                //将空页面设置给ListView
                mListView.setEmptyView(emptyView);
            }
            // The adapter is set even for an empty list, which lets the ListView switch to the
            // empty view.
            mAdapter=new ContactsAdapter(infos,getActivity());
            mListView.setAdapter(mAdapter);
        }

    }


    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        // On network failure the network-error view is put in the same parent and set as the
        // ListView's empty view, so it shows while the list has no rows.
        super.onFailure(call, t);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_net_exception, null);
        //将空页面添加到ListView的相同的父布局中
        ((LinearLayout) mListView.getParent()).addView(emptyView);
        //设置空布局的参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        //将空页面设置给ListView
        mListView.setEmptyView(emptyView);
    }

    /**
     * Wraps the parsed friend list without copying; the row id is just the position.
     */
    class ContactsAdapter extends BaseAdapter {
        private Context mContext;
        private List<MyFansOrFriendVo> list;
        public ContactsAdapter(List<MyFansOrFriendVo> list,Context mContext) {
            this.list=list;
            this.mContext=mContext;

        }
        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled row only if it carries a ViewHolder tag; otherwise it inflates a
            // fresh row and caches its child views in a new holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.alligator_friend_or_fans_item,null);
                holder = new ViewHolder();
                holder.photoIv = (ImageView) convertView.findViewById(R.id.ivHead);
                holder.sexAgeLl = (LinearLayout) convertView.findViewById(R.id.sex_age_ll);//性别年龄显示布局
                holder.nameTv = (TextView)convertView.findViewById(R.id.name_tv);//昵称
                holder.updateTimeTv = (TextView)convertView.findViewById(R.id.update_time_tv);//更新时间
                holder.distanceTv = (TextView)convertView.findViewById(R.id.distance_tv);//距离
                holder.sexMarkIv = (ImageView)convertView.findViewById(R.id.sex_mark_iv);//性别标识
                holder.ageTv = (TextView)convertView.findViewById(R.id.age_tv);//年龄
                holder.satisfiedDegreeLl = (StarNumLinearlayout)convertView.findViewById(R.id.satisfied_degree_ll);//等级
                convertView.setTag(holder);
            }

            final MyFansOrFriendVo vo=list.get(position);
            String headPath=vo.getHeaderImgUrl();
            // An empty or null avatar URL shows the failure image directly; otherwise Phenix loads
            // it, showing a placeholder until it arrives and the failure image if loading fails.
            if(!TextUtils.isEmpty(headPath)){
                Phenix.instance().with(mContext).load(headPath)
                        .placeholder(android.R.drawable.ic_menu_rotate)
                        .error(R.drawable.default_load_fail).into(holder.photoIv);
            }else{
                holder.photoIv.setImageResource(R.drawable.default_load_fail);
            }
            holder.nameTv.setText(vo.getNickName());
            holder.ageTv.setText(vo.getAge()+"");
            holder.distanceTv.setText(vo.getDistances());
            holder.updateTimeTv.setText(DateUtil.getDateString(vo.getUpdatetime(), 1));
            // Every row gets the same star setting (3, 16); nothing from vo feeds it.
            holder.satisfiedDegreeLl.setSize(3, 16);//设置星星等级
            int sex = vo.getSex();
            // Sex 1 picks the male icon on a blue background and 0 the female icon on a red one;
            // any other value sets neither.
            if (sex == 1) {
                holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_male_white);
                holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_blue_bg);//蓝色背景男图
            } else if (sex == 0) {
                holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_female_white);
                holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_red_bg);//红色背景女图
            }
            // The listener captures this row's vo, so a recycled view gets a new listener for its
            // new item each time it is bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intentDetail = new Intent(mContext,JSDetailActivity.class);
                    intentDetail.putExtra("jsId",vo.getJsId());
                    intentDetail.putExtra("userName", vo.getNickName());//用户昵称
                    // Opens the detail screen with the friend's jsId and nickname, and "number"
                    // always set to 0.
                    intentDetail.putExtra("number", 0);
                    mContext.startActivity(intentDetail);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tvCatalog;
            private ImageView photoIv;//头像
            private TextView nameTv;//昵称
            private ImageView sexMarkIv;//性别标识
            private TextView ageTv;
            private LinearLayout sexAgeLl;//年龄性别显示布局
            private TextView distanceTv;
            private TextView updateTimeTv;
            private TextView welcomeDegreeTv;//欢迎度
            private StarNumLinearlayout satisfiedDegreeLl;//评价等级--星星
            private ImageView welcomeDegreeIv;//欢迎度图标
            private LinearLayout gameGodListItemLayout;//列表
            private ImageView gameTypeMarkIv;//游戏类型标识
        }
    }

}
