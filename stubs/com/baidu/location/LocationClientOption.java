// Stand-in for the Baidu location SDK's LocationClientOption, not served by any registry: holds the settings only.
package com.baidu.location;

/** Location request settings; the stand-in client reports its fixed position whatever they are. */
public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private String addrType;
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
