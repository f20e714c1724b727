/*
 * Shows a list of image URLs full screen in a ViewPager, one page per URL, with an "n/total"
 * indicator; tapping any image dismisses the dialog. The list and start position can be set before
 * or after the first show(): setImageStringList stores them, and showCurrent applies them once
 * onCreate has built the views. Each page is a new ImageView into which Phenix loads the URL, with
 * a placeholder and a failure drawable. Every data change discards all pages.
 */
package com.garnorio.xiuxianba.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览对话框：全屏左右滑动查看一组图片，点击图片关闭。
 * Call setImageStringList(urls, position) and then show().
 */
public class ImageBrowserDialog extends Dialog {

    private Context mContext;
    private List<String> mImageUrls = new ArrayList<String>();
    private int mPosition;
    private ViewPager mPager;
    private TextView mIndicator;
    private ImagePagerAdapter mPagerAdapter;

    public ImageBrowserDialog(Context context) {
        // The black fullscreen theme without a title bar gives the pager the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_image_browser_dialog);
        mPager = (ViewPager) findViewById(R.id.image_browser_pager);
        mIndicator = (TextView) findViewById(R.id.image_browser_indicator);
        mPagerAdapter = new ImagePagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                updateIndicator();
            }
        });
        // Applies a list that was set before the dialog was first shown.
        showCurrent();
    }

    /**
     * The images to browse (URLs) and the one shown first. A position outside the list shows the
     * first image.
     */
    public void setImageStringList(List<String> urls, int position) {
        // The list is copied, so later changes to the caller's list reach the pager only through
        // another call.
        mImageUrls = urls != null ? new ArrayList<String>(urls) : new ArrayList<String>();
        // Example: with 3 URLs, position 5 becomes 0; null URLs give an empty list and position 0.
        mPosition = (position >= 0 && position < mImageUrls.size()) ? position : 0;
        // Before the first show() the views do not exist yet; onCreate shows the list then.
        if (mPager != null) {
            showCurrent();
        }
    }

    private void showCurrent() {
        mPagerAdapter.notifyDataSetChanged();
        // Passing false jumps to the page without the slide animation.
        mPager.setCurrentItem(mPosition, false);
        updateIndicator();
    }

    private void updateIndicator() {
        if (mImageUrls.isEmpty()) {
            mIndicator.setText("");
        } else {
            // Example: position 1 of 4 URLs shows "2/4".
            mIndicator.setText((mPosition + 1) + "/" + mImageUrls.size());
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ImageView; pages are not reused after destroyItem removes
            // them.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Phenix.instance().with(mContext).load(mImageUrls.get(position))
                    .placeholder(android.R.drawable.ic_menu_rotate)
                    .error(R.drawable.default_load_fail)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A new list rebuilds every page.
            return POSITION_NONE;
        }
    }
}
