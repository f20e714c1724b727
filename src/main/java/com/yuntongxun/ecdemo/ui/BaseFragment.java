package com.yuntongxun.ecdemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnorio.xiuxianba.fragment.FragmentXiuxianba;

/**
 * Base of the IM module's fragments: the view is inflated from getLayoutId(), and findViewById
 * looks in it (from onActivityCreated on). Broadcasts and server replies go through
 * FragmentXiuxianba, as for the app's own fragments.
 */
public abstract class BaseFragment extends FragmentXiuxianba {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * The screen hosting the fragment. The fragments reach it through getActivity(), so nothing
     * here keeps it.
     */
    public void setActionBarActivity(Activity activity) {
    }
}
