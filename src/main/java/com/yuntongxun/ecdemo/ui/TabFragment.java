package com.yuntongxun.ecdemo.ui;

/**
 * A page of a tabbed screen (ContactsActivity's tabs).
 */
public abstract class TabFragment extends BaseFragment {

    /** Frees what the tab shows when it is left. */
    protected abstract void onReleaseTabUI();

    /** The tab's title was tapped while it is shown. */
    public abstract void onTabFragmentClick();
}
