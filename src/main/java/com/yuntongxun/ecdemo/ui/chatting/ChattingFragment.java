/*
 * Hosts the chat's message list: onCreateView builds a ChattingListAdapter bound to the host
 * activity and sets it on the inflated ListView.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnorio.xiuxianba.R;

/**
 * The chat screen's message list (ChattingActivity's mChattingFragment).
 */
public class ChattingFragment extends Fragment {

    private ChattingListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs a ChattingActivity as host, because the adapter calls its senderName for
        // every row.
        mAdapter = new ChattingListAdapter((ChattingActivity) getActivity());
        ListView list = (ListView) inflater.inflate(R.layout.ec_chatting_list, container, false);
        list.setAdapter(mAdapter);
        return list;
    }

    /**
     * Null until onCreateView has run.
     */
    public ChattingListAdapter getChattingAdapter() {
        return mAdapter;
    }
}
