package com.garnorio.xiuxianba.fragment;

/**
 * Shows the shop entry protocol page, as FragmentJishiEnterProtocol does the technician's.
 */
public class FragmentShopEnterProtocol extends FragmentJishiEnterProtocol {

    @Override
    protected String protocolUrl() {
        return "https://www.appsite.example/web/storeProtocol.html";
    }
}
