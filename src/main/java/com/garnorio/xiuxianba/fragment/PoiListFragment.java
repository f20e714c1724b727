/*
 * Runs a nearby point-of-interest search through the Baidu map SDK and shows the hits as a list of
 * shops with their distance from the search center. The search object is created in
 * onActivityCreated and released in onDestroy, so updateData can only be called between those two.
 * updateData records the center and starts the search; the SDK then calls onGetPoiResult, which
 * rebuilds shopList. The adapter holds that same shopList, so clearing and refilling it and then
 * notifying the adapter redraws the ListView.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.ShopLocaionAdapter;
import com.garnorio.xiuxianba.vo.ShopLocationVo;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PoiListFragment extends Fragment implements OnGetPoiSearchResultListener {

    private View mRootView = null;
    private ShopLocaionAdapter shopAdapter;//Poi附近的商家列表适配器
    private List<ShopLocationVo> shopList = new ArrayList<ShopLocationVo>();//商户的Vo列表
    /**
     * Longitude (x0) and latitude (y0) of the last search center, set by updateData and read back
     * by onGetPoiResult to measure each result's distance.
     */
    private double x0, y0;
    /**
     * One "longitude,latitude" string per result, appended in onGetPoiResult; it is not cleared
     * there, so it keeps points from earlier searches too.
     */
    private ArrayList<String> mLocationList = new ArrayList<String>();
    /**
     * Null until onActivityCreated; updateData and onDestroy dereference it without a check.
     */
    private PoiSearch mPoiSearch = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.alligator_poi_list_fragment, container, false);
        ListView poiListView = (ListView) mRootView.findViewById(R.id.poi_listview);
        // The adapter gets the same list object that onGetPoiResult clears and refills.
        shopAdapter = new ShopLocaionAdapter(getActivity(), shopList);
        poiListView.setAdapter(shopAdapter);
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped shop's name, address, latitude and longitude into Intent
                // extras; position indexes shopList directly, so it relies on shopList matching
                // the adapter's rows.
                String usnameString = shopList.get(position).getLocationname();
                Intent intent = new Intent();
                intent.putExtra("locationName", usnameString);
                intent.putExtra("locationAddres", shopList.get(position).getLocationdes());
                intent.putExtra("locationLat", shopList.get(position).getLat());
                intent.putExtra("locationLon", shopList.get(position).getLon());
            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

    }

    /**
     * 更新数据
     *
     * @param location
     */
    public void updateData(BDLocation location, String poiKeyWord, int radius) {
        // 搜索商家列表数据
        PoiNearbySearchOption potion = new PoiNearbySearchOption();
        potion.keyword(poiKeyWord);
        potion.location(new LatLng(location.getLatitude(), location.getLongitude()));
        // Saved so the distance in onGetPoiResult uses the same center as the search;
        // onGetPoiResult rebuilds it as LatLng(y0, x0), that is latitude first.
        x0 = location.getLongitude();
        y0 = location.getLatitude();
        // Asks for page 0 only with up to 50 results, so more than 50 matches within the radius
        // are never fetched.
        potion.pageCapacity(50);
        potion.radius(radius);
        potion.pageNum(0);
        mPoiSearch.searchNearby(potion);
    }

    @Override
    public void onDestroy() {
        // Frees the SDK search object before the fragment goes away; it must exist, so
        // onActivityCreated has to have run.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or RESULT_NOT_FOUND goes to the "not found" toast; any other code is
        // checked below, and codes other than NO_ERROR and AMBIGUOUS_KEYWORD show nothing.
        if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> poiList = poiResult.getAllPoi();
                // Clearing first makes each successful search replace the previous rows instead of
                // adding to them.
                if (shopList.size() > 0)
                    shopList.clear();
                for (PoiInfo pi : poiList) {
                    Log.i("0710", pi.name + ", " + pi.location);
                    Log.i("0710", pi.name + ", " + pi.address);
                    // The distance is measured in metres from the search center.
                    double xy1 = DistanceUtil.getDistance(new LatLng(y0, x0), pi.location);
                    // Turns a negative value into its magnitude: for -3, -3 - 2 * (-3) = 3.
                    if (xy1 < 0)
                        xy1 = xy1 - 2 * xy1;
                    // Keeps at least one integer digit and exactly two decimals: 1234.5 becomes
                    // "1234.50" and 0.456 becomes "0.46", and "m" is then appended.
                    DecimalFormat df = new DecimalFormat("######0.00");
                    ShopLocationVo slVo = new ShopLocationVo(pi.name, df.format(xy1).toString() + "m", pi.location.longitude, pi.location.latitude, pi.address);
                    shopList.add(slVo);
                    mLocationList.add(pi.location.longitude + "," + pi.location.latitude);
                }
                // Passes the same list the adapter already holds, then notifyDataSetChanged makes
                // the ListView draw the new rows.
                shopAdapter.setList(shopList);
                shopAdapter.notifyDataSetChanged();
            }

            // Each suggested city is followed by a comma, so cities A and B give "在A,B,找到结果".
            if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                for (CityInfo city : poiResult.getSuggestCityList()) {
                    strInfo += city.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(getActivity(), strInfo, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            // Any code other than NO_ERROR gets the short "not found" toast; on success the POI's
            // name and address are shown as "name: address".
            if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getActivity(), poiDetailResult.getName() + ": " + poiDetailResult.getAddress(),
                        Toast.LENGTH_SHORT).show();
            }

    }

    /**
     * Indoor results are ignored.
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }
}
