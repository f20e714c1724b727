/*
 * Shows two rows, follows and fans, with a banner ad, and opens FriendInGroupActivity with a
 * "type" extra that says which row was tapped. Views are looked up and their listeners set after
 * the activity is created; the banner is shown again on each resume.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.ui.FriendInGroupActivity;
import com.yuntongxun.ecdemo.ui.TabFragment;

public class FriendInGroupFragment extends TabFragment implements View.OnClickListener {

    private final String TAG = FriendInGroupFragment.class.getSimpleName();
    private LinearLayout attentionLl;
    private LinearLayout fansLl;
    private TextView attentionTv;
    private TextView fansTv;
    private ViewGroup bannerContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_friend_in_group_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        registerListeners();
    }

    private void initView() {
        // Looked up in the activity's view tree, so the layout must already be attached when
        // onActivityCreated runs.
        attentionLl = (LinearLayout) getActivity().findViewById(R.id.attention_ll);
        fansLl = (LinearLayout) getActivity().findViewById(R.id.fans_ll);

        // Both rows reuse the same item_name id, so each label is found inside its own row.
        attentionTv = (TextView) attentionLl.findViewById(R.id.item_name);
        fansTv = (TextView) fansLl.findViewById(R.id.item_name);

        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer_group);

        attentionTv.setText("关注");
        fansTv.setText("粉丝");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume; any exception from the ad call is caught and printed so the
            // screen still shows.
            AdShowManager.getInstances().showBannerAD(getActivity(), bannerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReleaseTabUI() {

    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(),FriendInGroupActivity.class);
        // Only the two rows get this listener, so each click carries type 1 (follows) or 2 (fans).
        switch (v.getId()){
            case R.id.attention_ll:
                //关注
                intent.putExtra("type",1);
                break;
            case R.id.fans_ll:
                //粉丝
                intent.putExtra("type",2);
                break;
        }

        startActivity(intent);
    }
    private void registerListeners(){
        // Must run after initView, which assigns these fields.
        attentionLl.setOnClickListener(this);
        fansLl.setOnClickListener(this);
    }

}
