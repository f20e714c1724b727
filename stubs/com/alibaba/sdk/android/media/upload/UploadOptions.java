// Stand-in for the upload service SDK's UploadOptions, not served by any registry.
package com.alibaba.sdk.android.media.upload;

/** Where an upload goes: folder (dir) and file name (aliases), plus a caller's tag. */
public class UploadOptions {
    private final String tag;
    private final String dir;
    private final String aliases;

    private UploadOptions(Builder b) {
        this.tag = b.tag;
        this.dir = b.dir;
        this.aliases = b.aliases;
    }

    public String getTag() {
        return tag;
    }

    public String getDir() {
        return dir;
    }

    public String getAliases() {
        return aliases;
    }

    public static class Builder {
        private String tag;
        private String dir;
        private String aliases;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
