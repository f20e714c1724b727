// Stand-in for the bundled ad SDK's sub.a_2 (missing from the first commit): the owner of the ad dialogs' listeners; the stand-in ad SDK shows no ad, so it has nothing to report.
package com.garnorio.xiuxianba.sub;

import com.garnorio.xiuxianba.util.AdViewUtil;

public class a_2 {
    /** A click on an ad at (x, y), with the button's text; -2, -2 for a dialog's negative button. */
    public void a(Object view, int x, int y, String text) {
        AdViewUtil.logInfo("ad click " + x + "," + y + ": " + text);
    }
}
