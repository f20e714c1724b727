package com.garnorio.xiuxianba.adapter;

import android.content.Context;

import com.garnorio.xiuxianba.entity.TCLiveInfo;

import java.util.List;

/**
 * 直播间列表的适配器: the rooms alone, each row drawn as TCLiveListAdapter_v1 draws it, with no
 * ads put in between.
 */
public class TCLiveListAdapter extends TCLiveListAdapter_v1 {

    public TCLiveListAdapter(Context context, List<TCLiveInfo> data) {
        super(context, data);
    }

    @Override
    public TCLiveInfo getItem(int position) {
        return (TCLiveInfo) super.getItem(position);
    }

    public void setList_data(List<TCLiveInfo> data) {
        setSourceData(data, false);
    }
}
