// Stand-in for the Baidu search SDK's PoiSearch, not served by any registry: there is no POI service, so it searches the places of pois.json beside it.
package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * Nearby POI search over the places of pois.json: those whose name or address contains the
 * trimmed keyword and that lie within the radius of the point, nearest first, page pageNum of
 * pageCapacity. A blank keyword or no match answers RESULT_NOT_FOUND. The answer reaches the
 * listener on the main looper.
 */
public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final OnGetPoiSearchResultListener l = listener;
        if (l == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (!keyword.isEmpty()) {
            final LatLng at = option.location;
            List<PoiInfo> near = new ArrayList<PoiInfo>();
            for (PoiInfo poi : places()) {
                if ((poi.name.contains(keyword) || poi.address.contains(keyword))
                        && distance(at, poi) <= option.radius) {
                    near.add(poi);
                }
            }
            Collections.sort(near, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Float.compare(distance(at, a), distance(at, b));
                }
            });
            int from = Math.min(near.size(), option.pageNum * option.pageCapacity);
            result.getAllPoi().addAll(near.subList(from, Math.min(near.size(), from + option.pageCapacity)));
        }
        result.error = result.getAllPoi().isEmpty()
                ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static float distance(LatLng at, PoiInfo poi) {
        float[] metres = new float[1];
        Location.distanceBetween(at.latitude, at.longitude, poi.location.latitude, poi.location.longitude, metres);
        return metres[0];
    }

    private static List<PoiInfo> places() {
        try {
            InputStream in = PoiSearch.class.getResourceAsStream("pois.json");
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            List<PoiInfo> places = new ArrayList<PoiInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo poi = new PoiInfo();
                poi.name = o.getString("name");
                poi.address = o.getString("address");
                poi.city = o.getString("city");
                poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lon"));
                places.add(poi);
            }
            return places;
        } catch (Exception e) {
            throw new IllegalStateException("pois.json", e);
        }
    }
}
