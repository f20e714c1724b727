// Stand-in for the bundled ad SDK's InitConfiguration (missing from the first commit); the stand-in ad SDK serves no ads.
package com.garnorio.xiuxianba;

import android.content.Context;

/** Settings handed to the ad managers' init; the stand-in keeps none of them. */
public class InitConfiguration {

    private InitConfiguration() {
    }

    public enum UpdateMode {
        EVERYTIME
    }

    public enum BannerSwitcher {
        CANCLOSED
    }

    public enum RunMode {
        NORMAL
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setUpdateMode(UpdateMode updateMode) {
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher bannerSwitcher) {
            return this;
        }

        public Builder setRunMode(RunMode runMode) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}
