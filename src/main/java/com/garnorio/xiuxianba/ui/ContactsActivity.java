/*
 * Shows a two-page swipeable contacts screen with a tab strip above the pager. The inner adapter
 * supplies the pages and also listens to pager scrolling, page selection and tab clicks, so the
 * tab strip and pager stay in step. Pages are created on demand by getTabView and kept per index
 * in mTabViewCache. mCurrentItemPosition is written by ctrlViewTab and onPageSelected and read by
 * onTabClick to ignore taps on the tab already shown.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FriendInGroupFragment;
import com.garnorio.xiuxianba.fragment.SelectContactFragment;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.widget.CCPContactUITabView;
import com.yuntongxun.ecdemo.common.base.CCPCustomViewPager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.BaseFragment;
import com.yuntongxun.ecdemo.ui.ContactListFragment;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.GroupListFragment;
import com.yuntongxun.ecdemo.ui.TabFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsActivity extends ECSuperActivity {
	
	private final static String TAG = "ECDemo.ContactsActivity";
	
	/**
	 * Tab indices double as pager positions and as the cases in getTabView's switch.
	 */
	private static final int TAB_FRIENDS = 0;
	private static final int TAB_KIND = 1;
	
	/**
	 * Starts at -1 so that a first ctrlViewTab(0) is not rejected as a repeat of the current tab.
	 */
	private int mCurrentItemPosition = -1;
	
	private ContactViewPagerAdapter mContactViewPagerAdapter;
	private CCPContactUITabView mContactUITabView;
	private CCPCustomViewPager mCustomViewPager;
	/**
	 * Keyed by pager position. A FragmentStatePagerAdapter calls getItem again after it destroys a
	 * page, and this cache makes that call return the same instance.
	 */
	private final HashMap<Integer, Fragment> mTabViewCache = new HashMap<Integer, Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitle();
	}
	
	 private void initTitle() {
	    	
	    	// The left title-bar image closes the activity.
	    	TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
	            public void onClick(View arg0) {
	                ContactsActivity.this.finish();
	            }
	        });
	        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "通讯录");
		}

	
	private void initView(){
		mCustomViewPager = (CCPCustomViewPager) findViewById(R.id.pager);
		// The limit of 3 is above the page count of 2, so both pages stay attached once created.
		mCustomViewPager.setOffscreenPageLimit(3);
		// On the first call from onCreate the field is still null, so this block only runs if
		// initView is called again.
		if(mContactUITabView!=null){
        	mContactUITabView.setOnUITabViewClickListener(null);
        	mContactUITabView.setVisibility(View.VISIBLE);
        }
        mContactUITabView = (CCPContactUITabView) findViewById(R.id.laucher_tab_top);
        
        mCustomViewPager.setSlideEnabled(true);

        // The constructor sets itself as the pager's adapter and page-change listener, and the
        // next line adds it as the tab click listener, so one object handles all three.
        mContactViewPagerAdapter = new ContactViewPagerAdapter(ContactsActivity.this, mCustomViewPager);
        mContactUITabView.setOnUITabViewClickListener(mContactViewPagerAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public int getTitleLayout() {
		return -1;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.alligator_contacts_tab;
	}
	
	/**
	 * Returns null for negative indexes, otherwise the cached fragment. On a miss it creates the
	 * fragment for that index and caches it. For example, index 1 first creates a
	 * FriendInGroupFragment under key 1, and later calls return that instance. An index outside
	 * 0..1 caches and returns null. The cast requires both fragment classes to be TabFragments.
	 */
	public final BaseFragment getTabView(final int index) {
		LogUtil.d(LogUtil.getLogUtilsTag(LauncherActivity.class), "get tab index "+index);
		if(index < 0 ) {
			return null;
		}
		BaseFragment mFragment = null;
		// containsKey is used instead of a null check, so an index cached with null is also
		// returned straight from the cache.
		if (mTabViewCache.containsKey(index)) {
			return  (BaseFragment) mTabViewCache.get(index);
		}else{
			switch (index) {
			case TAB_FRIENDS:
				mFragment = (TabFragment) Fragment.instantiate(this, SelectContactFragment.class.getName(), null);
				break;
			case TAB_KIND:
				mFragment = (TabFragment) Fragment.instantiate(this, FriendInGroupFragment.class.getName(), null);
				break;
			
			default:
				break;
			}
			if(mFragment != null){
				mFragment.setActionBarActivity(this);
			}
			mTabViewCache.put(index, mFragment);
		}
		return  mFragment;
	}
	
	public void ctrlViewTab(int index) {
		// Ignores negative indexes, indexes past the last page (above 1 with two pages) and the
		// index already shown. Without an adapter, only the negative check applies.
		if(index < 0 || (mContactViewPagerAdapter!=null && index > mContactViewPagerAdapter.getCount()-1) || mCurrentItemPosition == index) {
			return ;
		}
		mCurrentItemPosition = index;
		if(mContactUITabView!=null){
			mContactUITabView.doChangeTabViewDisplay(mCurrentItemPosition);
		}
		if(mCustomViewPager!=null){
			// false switches pages without the scroll animation.
			mCustomViewPager.setCurrentItem(mCurrentItemPosition, false);
		}
	}
	private class ContactViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, CCPContactUITabView.OnUITabViewClickListener{
		
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final ViewPager mViewPager;
		private ContactListFragment mContactUI;
		private GroupListFragment mGroupListFragment;
		private int mClickTabCounts;
		
		 public ContactViewPagerAdapter(FragmentActivity activity, ViewPager pager) {
			 super(activity.getSupportFragmentManager());
	            mViewPager = pager;
	            mViewPager.setAdapter(this);
	            mViewPager.setOnPageChangeListener(this);
	        }
		 final class TabInfo {
			 private final String tag;
			 private final Class<?> clss;
			 private final Bundle args;
			 TabInfo(String _tag, Class<?> _class, Bundle _args) {
				 tag = _tag;
				 clss = _class;
				 args = _args;
			 }
		 }
		@Override
		public int getCount() {
			// Fixed at two, matching TAB_FRIENDS and TAB_KIND.
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			// Goes through the cache, so re-created pages reuse the same fragment.
			return getTabView(position);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			LogUtil.d(LogUtil.getLogUtilsTag(ContactViewPagerAdapter.class), "onPageScrollStateChanged state = "+state);
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if(mGroupListFragment == null) {
					return ;
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogUtil.d(LogUtil.getLogUtilsTag(ContactViewPagerAdapter.class), "onPageScrolled "+arg0+" " +arg1 +" "+ arg2);
			if(mContactUITabView!=null){
				// Passes the left page index and the offset fraction to move the tab indicator.
				// Halfway from page 0 to page 1 gives 0 and 0.5.
				mContactUITabView.doTranslateImageMatrix(arg0, arg1);
			}
		
		}

		@Override
		public void onPageSelected(int arg0) {
			LogUtil.d(LogUtil.getLogUtilsTag(ContactViewPagerAdapter.class), "onPageSelected");
			
			if(mContactUITabView!=null){
				// The position is recorded only when the tab view exists.
				mContactUITabView.doChangeTabViewDisplay(arg0);
				mCurrentItemPosition = arg0;
			}
		}


		@Override
		public void onTabClick(int tabIndex) {
			
			// Tapping the current tab does nothing. Otherwise setCurrentItem scrolls to the tab,
			// and onPageSelected then records the new position.
			if(tabIndex == mCurrentItemPosition) {
				LogUtil.d(LogUtil.getLogUtilsTag(ContactViewPagerAdapter.class), "on click same index "+tabIndex);
				return ;
			}
			// The count is used only in the log line.
			mClickTabCounts++;
			LogUtil.d(LogUtil.getLogUtilsTag(ContactViewPagerAdapter.class), "onUITabView Click count "+mClickTabCounts);
			mViewPager.setCurrentItem(tabIndex);
		}
	}
}
