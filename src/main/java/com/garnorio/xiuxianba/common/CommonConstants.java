package com.garnorio.xiuxianba.common;

/**
 * 全局常量
 */
public final class CommonConstants {

    private CommonConstants() {
    }

    /**
     * 服务器地址（Retrofit 的 baseUrl，必须以 "/" 结尾）。
     * Points at the stand-in server on this machine.
     */
    public static final String SERVER_HOST_URL = "http://localhost:18960/";

    /**
     * 广告图标的网页模板：调用方把 image_path 替换为图标地址后交给 WebView 显示。
     */
    public static final String HTML = "<html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>"
            + "<style>body{margin:0;padding:0;}img{width:100%;height:100%;}</style>"
            + "</head><body><img src=\"image_path\"/></body></html>";

    /**
     * 推送消息是否已读（SharedPreferences 的键）
     */
    public static final String MSG_HAS_READ = "msg_has_read";
}
