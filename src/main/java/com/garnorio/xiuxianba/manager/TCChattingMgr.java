/*
 * Sends live-room text messages to a group through the ECDevice chat SDK, attaching the sender's
 * details as compressed user data. One instance is created lazily through a holder class. sendMsg
 * reads the stored nickname, user id and avatar from shared preferences, fills a UserData with
 * them and sends the message.
 */
package com.garnorio.xiuxianba.manager;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.util.EncryptUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.UserData;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 即时通信相关管理类单例
 */
public class TCChattingMgr {
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes sure the instance is created once, even across threads.
     */
    private static class TCChattingMgrHolder {
        private static TCChattingMgr instance = new TCChattingMgr();
    }

    private TCChattingMgr() {
    }

    public static TCChattingMgr getInstance() {
        return TCChattingMgrHolder.instance;
    }

    public ECMessage sendMsg(int type, String msgContent, String groupId) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(groupId);
        String name = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "nickname", "");
        int userId = (Integer) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "userId", 0);
        String headerImg = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "headerImages", "");
        ECTextMessageBody body = new ECTextMessageBody(msgContent);
        UserData udData = new UserData();
        // With no stored nickname, the user id stands in as the name, e.g. "0" when no id is saved
        // either.
        if (name.equals("")) {
            udData.setFromName("" + userId);
        } else {
            udData.setFromName(name);
        }
        udData.setFromHeaderImg(headerImg);
        udData.setLiveType(type);
        udData.setUserId("" + userId);
        // msgContent must then be a plain integer such as "5", as GiftMgr sends it, or
        // Integer.valueOf throws before anything is sent.
        if (type == 7) {
            udData.setGift(Integer.valueOf(msgContent));
        }
        msg.setBody(body);
        // The UserData is turned into JSON and gzip-compressed before it is attached.
        msg.setUserData(EncryptUtil.compressGZip(JSONUtil.toJson(udData)));
        // The send listener ignores the result, so the caller gets back only the message object,
        // whether or not sending succeeds.
        ECDevice.getECChatManager().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError ecError, ECMessage ecMessage) {
                //发送消息回调
            }

            @Override
            public void onProgress(String s, int i, int i1) {

            }
        });
        return msg;
    }
}
