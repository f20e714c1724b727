/*
 * Lists joined groups in a ListView, filled through an inner BaseAdapter from a list that getData
 * builds locally as five identical entries with fixed name, id and distance. The adapter recycles
 * row views with a holder kept in each view's tag and fills the holder's views from the
 * GroupInfoVo at each position. The view is looked up and the adapter attached once the activity
 * is created.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.GroupInfoVo;
import com.yuntongxun.ecdemo.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class JoinedGroupFragment extends TabFragment{
    private final String TAG = JoinedGroupFragment.class.getSimpleName();

    private DiscoveryNearbyGroupAdapter adapter;
    private ListView discoveryNearbyGroupLv;
    @Override
    protected void onReleaseTabUI() {

    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_layout_joined_group;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    private void initView() {
        // Found through the activity, so the fragment's layout must be attached before
        // onActivityCreated calls this.
        discoveryNearbyGroupLv = (ListView) getActivity().findViewById(R.id.discovery_nearby_group_lv);
        adapter = new DiscoveryNearbyGroupAdapter(getActivity(),getData());
        discoveryNearbyGroupLv.setAdapter(adapter);
    }

    private List<GroupInfoVo> getData() {
        List<GroupInfoVo> groupsInfos = new ArrayList<GroupInfoVo>();
        // Builds five identical entries; every row shows the same name, id and distance.
        for (int i =0;i<5;i++){
            GroupInfoVo vo = new GroupInfoVo();
            vo.setGroupDistance("23");
            vo.setGroupHead(R.drawable.default_load_fail);
            vo.setGroupName("银河会所");
            vo.setGroupId("110");
            groupsInfos.add(vo);
        }

        return groupsInfos;
    }

    /**
     * 附近群适配器
     */
    private class DiscoveryNearbyGroupAdapter extends BaseAdapter {
        /**
         * Held by reference, so changes to the caller's list appear after the next
         * notifyDataSetChanged.
         */
        private List<GroupInfoVo> groupsInfos;
        private Context context;
        public DiscoveryNearbyGroupAdapter(Context context, List<GroupInfoVo> groupsInfos) {
            this.context=context;
            this.groupsInfos = groupsInfos;
        }

        /**
         * Swaps the whole list and redraws; not called by the code shown.
         */
        public void setData(List<GroupInfoVo> groupsInfos) {
            this.groupsInfos = groupsInfos;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groupsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return groupsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler hodler = null;
            // A new row is inflated only when no recycled view is offered; its views are found
            // once and kept in the tag.
            if (convertView == null){
                hodler = new ViewHodler();
                convertView = LayoutInflater.from(context).inflate(R.layout.alligator_group_item, null);
                hodler.groupHead = (ImageView) convertView.findViewById(R.id.group_head);
                hodler.groupId = (TextView) convertView.findViewById(R.id.group_id);
                hodler.groupDistance = (TextView) convertView.findViewById(R.id.group_distance);
                hodler.groupName = (TextView) convertView.findViewById(R.id.group_name);
                convertView.setTag(hodler);
            }else{
                // A recycled row carries its holder in the tag, which skips the view lookups.
                hodler = (ViewHodler) convertView.getTag();
            }


            GroupInfoVo currentGroup = groupsInfos.get(position);
            // Always sets the same drawable; the entry's groupHead value is not read here.
            hodler.groupHead.setImageResource(R.drawable.default_load_fail);
            hodler.groupDistance.setText(currentGroup.getGroupDistance());
            hodler.groupName.setText(currentGroup.getGroupName());
            hodler.groupId.setText(currentGroup.getGroupId());
            return convertView;
        }

        /**
         * Caches one row's child views so getView finds them only once per inflated row.
         */
        private class ViewHodler {
            private ImageView groupHead;
            private TextView groupId;
            private TextView groupDistance;
            private TextView groupName;
        }
    }

}
