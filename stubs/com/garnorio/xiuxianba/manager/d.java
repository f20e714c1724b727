// Stand-in for the bundled ad SDK's manager.d (missing from the first commit): the adapter callback.
package com.garnorio.xiuxianba.manager;

import com.garnorio.xiuxianba.util.AdViewUtil;
import com.garnorio.xiuxianba.util.obj.Ration;

/** Told when an adapter starts on a ration; only reached when an adapter exists, which never happens here. */
public class d {
    public void a(AdViewManager manager, Ration ration) {
        AdViewUtil.logDebug("adapter started: " + (ration == null ? null : ration.name));
    }
}
