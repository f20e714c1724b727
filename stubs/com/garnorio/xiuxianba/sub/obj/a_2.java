// Stand-in for the bundled ad SDK's sub.obj.a_2 (missing from the first commit): the information of one ad; the stand-in ad SDK receives none, so its links stay empty.
package com.garnorio.xiuxianba.sub.obj;

public class a_2 {
    private Integer clickCount = 0;
    private String adUrl;
    private String appIcon;
    private String appName;
    private String browserFallbackUrl;
    private String deepLink;
    private String downloadStartReport;
    private String downloadedReport;
    private String installReport;

    public Integer i() {
        return clickCount;
    }

    public void i(Integer count) {
        this.clickCount = count;
    }

    public String o_2() {
        return adUrl;
    }

    public String j_4() {
        return appIcon;
    }

    public String i_4() {
        return appName;
    }

    public String c_4() {
        return browserFallbackUrl;
    }

    public String b_5() {
        return deepLink;
    }

    public String c_5() {
        return downloadStartReport;
    }

    public String b_7() {
        return downloadedReport;
    }

    public String a_10() {
        return installReport;
    }
}
