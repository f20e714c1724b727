/*
 * Holds the process-wide state. onCreate stores this object for the static getInstance, opens the
 * greenDAO session on the "xiuxianba-db" database, starts the Wantu upload service and creates the
 * Qupai service. It also installs the InKe plugin hooks and starts a Baidu location request. The
 * location listener writes each fix into plain fields that the getters read. Until the first fix
 * arrives, the strings stay null and the radius stays 0. getInstance returns null until onCreate
 * has run.
 */
package com.garnorio.xiuxianba;

import android.app.Activity;
import android.app.Application;

import com.alibaba.sdk.android.media.WantuService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garnorio.xiuxianba.gen.DaoMaster;
import com.garnorio.xiuxianba.gen.DaoSession;
import com.garnorio.xiuxianba.manager.InKePluginHooks;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.qupai.sdk.QupaiService;

/**
 * The application: the one database session, the upload service and the last location fix.
 */
public class XXBApplication extends Application {

    /**
     * Set once in onCreate and never cleared afterwards.
     */
    private static XXBApplication instance;

    /**
     * Used by UploadeWantoUtil; uploads are skipped while it is null.
     */
    public static WantuService wantuService;

    private DaoSession daoSession;
    private QupaiService qupaiService;
    private LocationClient locationClient;

    // 最近一次定位结果，定位前为null
    private String latitude;
    private String longitude;
    private String locationdes;
    private String cityName;
    private float getRadis;

    public static XXBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of the setup, so getInstance returns this object from here on.
        instance = this;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "xiuxianba-db", null);
        // getWritableDb opens the database on the calling thread, creating it if needed, so
        // application start waits for it. The one session made here is handed to every caller of
        // getDaoSession.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        wantuService = WantuService.getInstance();
        // The static field is assigned before asyncInit, so it is already non-null while
        // initialisation is still running.
        wantuService.asyncInit(this);
        qupaiService = new QupaiService();
        InKeSdkPluginAPI.setHooks(new InKePluginHooks());
        initLocation();
    }

    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is dropped, so the fields keep the values of the previous fix.
                if (location == null) {
                    return;
                }
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                getRadis = location.getRadius();
                locationdes = location.getAddrStr();
                cityName = location.getCity();
            }
        });
        // The listener is registered before start, so the first fix reaches the fields.
        locationClient.start();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public QupaiService getQupaiService() {
        return qupaiService;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationdes() {
        return locationdes;
    }

    public String getCityName() {
        return cityName;
    }

    public float getGetRadis() {
        return getRadis;
    }

    /** The video ad's player screen while it shows; the ad stand-in plays no video ad, so none. */
    public Activity getvASTAdActivity() {
        return null;
    }
}
