// Stand-in for the bundled ad SDK's AdViewManager (missing from the first commit): there is no ad service, so no key ever gets a ration and every request ends in the listener's onAdFailed.
package com.garnorio.xiuxianba.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnorio.xiuxianba.InitConfiguration;
import com.garnorio.xiuxianba.adapters.AdViewAdapter;
import com.garnorio.xiuxianba.util.obj.AdRation;
import com.garnorio.xiuxianba.util.obj.Ration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Base of the ad managers. Keys are stored with their type suffix ("_spread", "_video", ...):
 * init gives each key an AdRation with no rations (the ad configuration would come from the ad
 * service), a request runs c on the scheduler, which posts b to the main looper, which calls
 * handle: with no active ration the subclass tells its listener onAdFailed.
 */
public abstract class AdViewManager {
    /** Runs on the main looper. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, AdRation> adRations = new HashMap<String, AdRation>();
    private final Map<String, Object> listeners = new HashMap<String, Object>();
    private final Map<String, AdViewAdapter> adapters = new HashMap<String, AdViewAdapter>();
    private ScheduledExecutorService scheduler;
    protected InitConfiguration configuration;

    protected AdViewManager(Context context) {
    }

    protected abstract void handle(Context context, String adKey);

    protected abstract void rotateAd(Context context, String adKey);

    protected abstract void rotatePriAd(Context context, String adKey);

    protected abstract void rotateThreadedDelayed(Context context, String adKey);

    protected abstract void rotateThreadedPri(Context context, String adKey, int seconds);

    private static String fullKey(String key, String suffix) {
        return key.endsWith(suffix) ? key : key + suffix;
    }

    protected void init(InitConfiguration configuration, String[] keys, String suffix) {
        this.configuration = configuration;
        for (String key : keys) {
            AdRation adRation = new AdRation();
            adRation.setKey(fullKey(key, suffix));
            adRation.setSuffix(suffix);
            adRation.setRation(new ArrayList<Ration>());
            adRation.setRollovers(new ArrayList<Ration>().iterator());
            adRations.put(fullKey(key, suffix), adRation);
        }
    }

    public AdRation getAdRation(String adKey) {
        return adRations.get(adKey);
    }

    public Ration getAcitveRation(String adKey) {
        AdRation adRation = adRations.get(adKey);
        return adRation == null ? null : adRation.getActiveRation();
    }

    public Ration getRollover(Iterator rollovers) {
        if (rollovers != null && rollovers.hasNext()) {
            return (Ration) rollovers.next();
        }
        return null;
    }

    public void setAdListener(String key, String suffix, Object listener) {
        listeners.put(fullKey(key, suffix), listener);
    }

    public Object getAdInteface(String key, String suffix) {
        return listeners.get(fullKey(key, suffix));
    }

    public void storeAdapter(String adKey, AdViewAdapter adapter) {
        adapters.put(adKey, adapter);
    }

    public AdViewAdapter getAdAdapter(String adKey) {
        return adapters.get(adKey);
    }

    public synchronized ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "adview-scheduler");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return scheduler;
    }
}
