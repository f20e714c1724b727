// Stand-in for the bundled ad SDK's InitConfiguration (missing from the first commit); the stand-in ad SDK serves no ads.
package com.garnorio.xiuxianba;

import android.content.Context;

/** Settings handed to the ad managers' init. */
public class InitConfiguration {
    private final UpdateMode updateMode;
    private final BannerSwitcher bannerSwitcher;
    private final RunMode runMode;

    private InitConfiguration(Builder b) {
        this.updateMode = b.updateMode;
        this.bannerSwitcher = b.bannerSwitcher;
        this.runMode = b.runMode;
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
        private UpdateMode updateMode;
        private BannerSwitcher bannerSwitcher;
        private RunMode runMode;

        public Builder(Context context) {
        }

        public Builder setUpdateMode(UpdateMode updateMode) {
            this.updateMode = updateMode;
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher bannerSwitcher) {
            this.bannerSwitcher = bannerSwitcher;
            return this;
        }

        public Builder setRunMode(RunMode runMode) {
            this.runMode = runMode;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
