// Stand-in for the bundled ad SDK's AdAdapterRegistry (missing from the first commit): the ad-network adapters by network key.
package com.garnorio.xiuxianba;

import com.garnorio.xiuxianba.adapters.AdViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdAdapterRegistry {
    private final Map<String, Class<? extends AdViewAdapter>> adapters = new HashMap<String, Class<? extends AdViewAdapter>>();

    public void register(String key, Class<? extends AdViewAdapter> adapter) {
        adapters.put(key, adapter);
    }
}
