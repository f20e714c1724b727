// Stand-in for the Bugtags SDK (com.bugtags.library), not served by any registry: feedback is written to the log.
package com.bugtags.library;

import android.util.Log;

/** Feedback reporting: there is no reporting service here, the text goes to the log (tag "Bugtags"). */
public class Bugtags {
    private Bugtags() {
    }

    public static void sendFeedback(String text) {
        Log.i("Bugtags", "feedback: " + text);
    }
}
