package com.garnorio.xiuxianba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * Base of fragments that listen to broadcasts (the bind-account pages wait for the IM connect
 * broadcast). registerReceiver(actions) starts listening on the hosting activity; every matching
 * broadcast reaches handleReceiver; the receiver is unregistered in onDestroy. Network replies go
 * through FragmentTemplate as for the other fragments. Same scheme as ECSuperActivity's
 * registerReceiver/handleReceiver for activities.
 */
public abstract class FragmentXiuxianba extends FragmentTemplate {

    private InternalReceiver internalReceiver;
    /** The context the receiver was registered on, so the same one unregisters it. */
    private Context receiverContext;

    /**
     * 注册广播监听。A later call replaces the earlier actions.
     */
    protected void registerReceiver(String[] actionArray) {
        if (actionArray == null) {
            return;
        }
        unregisterInternalReceiver();
        internalReceiver = new InternalReceiver();
        receiverContext = getActivity();
        ECSuperActivity.registerForActions(receiverContext, internalReceiver, actionArray);
    }

    /**
     * 处理收到的广播。Subclasses override it.
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    private void unregisterInternalReceiver() {
        if (internalReceiver != null && receiverContext != null) {
            receiverContext.unregisterReceiver(internalReceiver);
        }
        internalReceiver = null;
        receiverContext = null;
    }

    @Override
    public void onDestroy() {
        unregisterInternalReceiver();
        super.onDestroy();
    }

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                handleReceiver(context, intent);
            }
        }
    }
}
