/*
 * Base ListView adapter that keeps one flat list mixing data items with native ad entries, and
 * tells them apart by membership in a separate ad list. setSourceData copies the caller's data.
 * When the flag asks for ads, and AdShowManager has ads and allows showing them, it splices
 * randomly chosen ads in at a fixed step and records each one in the ad list. getView asks
 * getItemViewType for the row's kind, then builds or reuses a view through the holder hooks
 * subclasses supply. It then binds either the data item or the ad.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.natives.NativeAdInfo;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description adapter基类，支持在数据中插入广告项
 */
public abstract class AdAdapter extends BaseAdapter {

    protected final String TAG = AdAdapter.class.getSimpleName();

    /**
     * Every ad inserted through addAD is kept here; getItemViewType and isAd test membership with
     * contains, so an entry counts as an ad by equality rather than by its position.
     */
    private List<NativeAdInfo> nativeADList;
    protected Context mContext;
    /**
     * 数据资源
     */
    private List mSourceData = new ArrayList();
    /**
     * Step between inserted ads, replaced from the FLOW_AD_STEP preference each time ads are
     * inserted.
     */
    private int flowAdCount = 10;
    static final int TYPE_DATA = 0;
    static final int TYPE_AD = 1;
    static final int TYPE_COUNT = 2;

    public AdAdapter(Context context, List data) {
        // The caller's items are copied into the adapter's own list, and no ads are inserted at
        // construction.
        this.mSourceData.addAll(data);
        this.mContext = context;

        nativeADList = new ArrayList<NativeAdInfo>();

    }

    public boolean isAd(NativeAdInfo adItem) {
        return nativeADList.contains(adItem);
    }

    /**
     * Two view types let ListView recycle ad rows and data rows separately, so a convertView
     * handed to getView was built for the same type and its tag holds a matching holder.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        //广告数据
        Object obj = mSourceData.get(position);
        if (nativeADList.contains(obj))
            return TYPE_AD;
        else
            return TYPE_DATA;
    }


    public void addAD(NativeAdInfo adData) {
        nativeADList.add(adData);
    }

    @Override
    public int getCount() {

        return mSourceData.size();
    }

    @Override
    public Object getItem(int position) {
        return mSourceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Inflates the full ad row and stores its views in the holder; getView then attaches the
     * holder as the view's tag.
     */
    protected View initADConvertView(AdHolder holder) {
        View convertView = View.inflate(mContext, R.layout.native_ad_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.webView = (WebView) convertView.findViewById(R.id.icon);
        holder.desc1 = (TextView) convertView.findViewById(R.id.desc);
        holder.logo1 = (TextView) convertView.findViewById(R.id.logo);
        holder.poster = (ImageView) convertView.findViewById(R.id.nav_img);
        return convertView;
    }

    protected void bindDataForAd(NativeAdInfo adData, AdHolder holder) {
        // A holder without a WebView gets its fields filled from a newly inflated ad layout before
        // binding.
        if (holder.webView == null) {
            initADConvertView(holder);
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // Substitutes the ad's icon URL for the image_path placeholder in the HTML template and
        // loads the result as UTF-8 HTML.
        holder.webView.loadData(new String(CommonConstants.HTML).replace("image_path", adData.getIconUrl()), "text/html; charset=UTF-8", null);

        String title = adData.getTitle();
        holder.title.setText(title);
        String desc = adData.getDescription();
        holder.desc1.setText(desc);

        // The poster loads asynchronously through Phenix, showing a rotate icon while loading and
        // a fallback drawable on error.
        Phenix.instance()
                .with(mContext)
                .load(adData.getImageUrl())
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.poster);
    }

    //最好不要重写
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getView: " + position);
        int type = getItemViewType(position);

        Log.e(TAG, "getView: type" + type);
        AdHolder holder = null;
        // A tagged convertView is reused with its holder; an absent or untagged view gets a new
        // holder and a layout of the row's type.
        if (convertView != null && convertView.getTag() != null) {
            holder = (AdHolder) convertView.getTag();
        } else {
            holder = newAdHolder();

            //根据类型初始化CoverView
            switch (type) {
                case TYPE_DATA:
                    convertView = initDataConvertView(holder);
                    break;
                case TYPE_AD:
                    convertView = initADConvertView(holder);
                    break;
            }

            if (convertView != null && holder != null) {
                //保存holder进tag
                convertView.setTag(holder);
            }
        }

        //绑定数据到CoverView
        if (type == TYPE_DATA) {
            Object obj = mSourceData.get(position);
            bindDataForData(obj, holder);
        }
        if (TYPE_AD == type) {
            //广告数据
            final NativeAdInfo adData = (NativeAdInfo) mSourceData.get(position);
            bindDataForAd(adData, holder);
            // The listener is set on every bind, so a recycled row forwards clicks to the ad it
            // now shows rather than to an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //广告数据
                    adData.onClick(view);
                }
            });
        }
        return convertView;
    }

    public List getmSourceData() {
        return mSourceData;
    }

    /***
     * 设置数据
     * @param sourceData
     * @param flag 是否需要添加广告项
     */
    public void setSourceData(List sourceData, boolean flag) {
        mSourceData.clear();
        mSourceData.addAll(sourceData);
        List<NativeAdInfo> ads = AdShowManager.getInstances().getAdContainer();

        //开始插入广告，每隔flowAdCount条数据插入一条随机广告
        if (flag && mSourceData.size() > flowAdCount && ads.size() > 0 && AdShowManager.getInstances().isShowAd(mContext)) {

            // A stored step of zero falls back to 10, which keeps the division for adnum valid;
            // the size check is repeated because the stored step may be larger.
            flowAdCount = (int) FreebarSharedPreferences.getData(mContext, "FLOW_AD_STEP", 10);
            if (flowAdCount == 0) {
                flowAdCount = 10;
            }
            if (mSourceData.size() <= flowAdCount) {
                return;
            }

            // Example: 25 items with step 10 gives 2 ads, inserted at indices 11 and 21, ten
            // apart, so the list grows to 27 entries.
            int adnum = mSourceData.size() / flowAdCount;

            for (int i = 0; i < adnum; i++) {
                // Each ad is drawn at random from the pool, so the same ad can appear more than
                // once.
                NativeAdInfo nativeAdData = ads.get(new Random().nextInt(ads.size()));
                mSourceData.add((i + 1) * flowAdCount + 1, nativeAdData);
                //广告数据
                addAD(nativeAdData);

            }

        }

    }

    /**
     * Subclass hooks: newAdHolder makes the holder for either row type, initDataConvertView
     * inflates a data row into it, and bindDataForData fills it from one source item.
     */
    protected abstract View initDataConvertView(AdHolder holder);

    protected abstract void bindDataForData(Object obj, AdHolder holder);

    protected abstract AdHolder newAdHolder();
}
