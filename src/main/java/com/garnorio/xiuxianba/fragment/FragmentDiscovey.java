/*
 * Shows a discovery menu whose six rows each open their own screen, and shows a banner ad on
 * resume. onCreateView inflates the layout, and initView wires every row to the one onClick, which
 * switches on the view id. The live-stream row checks TransPoToVo.isLogin() and opens the login
 * screen instead when that returns false. onResume and onPause bracket the page for the analytics
 * agent, and isFirstLoad carries state between resumes so the banner request is skipped the first
 * time. onCreateGroupComplete stores a created group locally or reports its error code.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.ui.DynamicStateActivity;
import com.garnorio.xiuxianba.ui.InviteContactsActivity;
import com.garnorio.xiuxianba.ui.LiveActivity_v1;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.garnorio.xiuxianba.ui.NearJSNewActivity;
import com.garnorio.xiuxianba.ui.NearXiuxianbaNewActivity;
import com.garnorio.xiuxianba.ui.ShortVideoActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

public class FragmentDiscovey extends Fragment implements View.OnClickListener, ECGroupManager.OnCreateGroupListener {

    private RelativeLayout rlDongtai;
    private RelativeLayout rlPeople;
    private RelativeLayout rlGroup;
    private RelativeLayout rl_zhibo;
    private RelativeLayout rl_shortVideo;
    private RelativeLayout rl_invite;
    private ViewGroup bannerContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root view are not
        // resolved against the container; the framework attaches the returned view itself.
        View layout = inflater.inflate(R.layout.alligator_layout_fragment_discovey, null);
        initView(layout);
        return layout;
    }

    private void initView(View v) {
        rlDongtai = (RelativeLayout) v.findViewById(R.id.rl_dongtai);
        rlPeople = (RelativeLayout) v.findViewById(R.id.rl_people);
        rlGroup = (RelativeLayout) v.findViewById(R.id.rl_group);
        rl_zhibo = (RelativeLayout) v.findViewById(R.id.rl_zhibo);
        rl_shortVideo = (RelativeLayout) v.findViewById(R.id.rl_short_video);
        rl_invite = (RelativeLayout) v.findViewById(R.id.rl_invite);

        // Kept in a field because onResume passes it to the ad manager on each later resume.
        bannerContainer = (ViewGroup)v.findViewById(R.id.bannerContainer);

        // All six rows share this fragment as their listener and onClick tells them apart by view
        // id, so a new row needs both a listener here and a case there.
        rlDongtai.setOnClickListener(this);
        rlPeople.setOnClickListener(this);
        rlGroup.setOnClickListener(this);
        rl_zhibo.setOnClickListener(this);
        rl_shortVideo.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
    }

    private void initBanner() {
    }

    @Override
    public void onClick(View v) {
        // An id with no matching case leaves the switch without doing anything.
        switch (v.getId()) {
            case R.id.rl_dongtai:
                startActivity(new Intent(getActivity(), DynamicStateActivity.class));
                break;
            case R.id.rl_people:
                startActivity(new Intent(getActivity(), NearJSNewActivity.class));
                break;
            case R.id.rl_group:
                startActivity(new Intent(getActivity(), NearXiuxianbaNewActivity.class));
                break;

            case R.id.rl_zhibo:
                int userId = (int) FreebarSharedPreferences.getData(getActivity(), "userId", 0);
                // Live streaming needs a login: when isLogin() reports false the login screen
                // opens and the live screen does not.
                if (TransPoToVo.isLogin()) {
                Intent intent = new Intent(getActivity(), LiveActivity_v1.class);

                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class) );
                }
                break;

            case R.id.rl_short_video:
                startActivity(new Intent(getActivity(), ShortVideoActivity.class));
                break;

            case R.id.rl_invite:
                startActivity(new Intent(getActivity(), InviteContactsActivity.class));
                break;
        }
    }

    @Override
    public void onCreateGroupComplete(ECError error, ECGroup groupId) {
        // Only error code 200 counts as success: the group is marked with setIsNotice(true) and
        // inserted into the local group table. Any other code is shown in brackets at the end of a
        // toast, so code 404 shows [404].
        if (error.errorCode == 200) {
            groupId.setIsNotice(true);
            GroupSqlManager.insertGroup(groupId, true, false, false);
        } else {
            ToastUtil.showMessage("创建群组失败[" + error.errorCode + "]");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, with the same simple class name as key so the two
        // calls pair up.
        MobclickAgent.onPageEnd(FragmentDiscovey.class.getSimpleName());
    }

    // The banner ad is only shown from the second resume on
    boolean isFirstLoad = false;

    @Override
    public void onResume() {
        super.onResume();
        // The try/catch stops an exception from the ad manager from breaking the resume; the
        // exception is only printed.
        if(isFirstLoad){
            try {
                AdShowManager.getInstances().showBannerAD(getActivity(),bannerContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set after the check, so the first call leaves the banner alone and every later call
        // requests it.
        isFirstLoad = true;
        MobclickAgent.onPageStart(FragmentDiscovey.class.getSimpleName());
    }
}
