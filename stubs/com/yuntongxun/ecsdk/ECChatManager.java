// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends messages and keeps them. Every account has one conversation per peer; a sent message is
 * kept in the sender's conversation with the receiver and delivered to the receiver's
 * conversation with the sender, or, sent to a group, to each member's conversation with the
 * group; a receiver logged in here also gets it through ECDevice's receive listener. The store
 * lives in this process's memory.
 */
public class ECChatManager {

    public interface OnSendMessageListener {
        /** Called on the main thread; error.errorCode is 200 when the message was delivered. */
        void onSendMessageComplete(ECError error, ECMessage message);

        /** Upload progress of attachments; text messages have none. */
        void onProgress(String msgId, int totalByte, int progressByte);
    }

    /** owner account -> (peer -> messages, oldest first) */
    private final Map<String, Map<String, List<ECMessage>>> conversations =
            new HashMap<String, Map<String, List<ECMessage>>>();

    ECChatManager() {
    }

    /**
     * Sends the message from the logged-in account to message.getTo(). The listener is told the
     * result on the main thread. Returns the message, with sender and time filled in.
     */
    public ECMessage sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        final ECError error;
        String me = ECDevice.getLoginUser();
        if (me == null || ECDevice.getECConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
            error = new ECError(ECError.ERROR_NOT_CONNECTED, "not connected");
        } else if (TextUtils.isEmpty(message.getTo()) || message.getBody() == null) {
            error = new ECError(ECError.ERROR_PARAMS, "receiver or body missing");
        } else {
            message.setFrom(me);
            deliver(message);
            error = new ECError(ECError.SUCCESS, "");
        }
        if (listener != null) {
            ECDevice.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(error, message);
                }
            });
        }
        return message;
    }

    /**
     * The IM service's own send, which an app's backend uses: the message goes from
     * message.getFrom() to message.getTo(), whoever is logged in here, and is kept in both
     * accounts' conversations, or, sent to a group, in each member's conversation with the group.
     */
    public void deliver(ECMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        message.setMsgTime(System.currentTimeMillis());
        Set<String> group = ECDevice.getECGroupManager().members(to);
        synchronized (conversations) {
            conversation(from, to).add(message);
            if (!group.isEmpty()) {
                for (String member : group) {
                    if (!member.equals(from)) {
                        receive(member, to, message);
                    }
                }
            } else if (!to.equals(from)) {
                receive(to, from, message);
            }
        }
    }

    /**
     * The logged-in account's messages with the given peer, oldest first. Empty when nobody is
     * logged in.
     */
    public List<ECMessage> getMessages(String sessionId) {
        String me = ECDevice.getLoginUser();
        List<ECMessage> result = new ArrayList<ECMessage>();
        if (me == null || sessionId == null) {
            return result;
        }
        synchronized (conversations) {
            Map<String, List<ECMessage>> byPeer = conversations.get(me);
            if (byPeer != null && byPeer.get(sessionId) != null) {
                result.addAll(byPeer.get(sessionId));
            }
        }
        return result;
    }

    /** Keeps the receiver's copy of the message in its conversation with peer and hands it on. */
    private void receive(String owner, String peer, ECMessage message) {
        ECMessage copy = message.copyFor(ECMessage.Direction.RECEIVE);
        conversation(owner, peer).add(copy);
        ECDevice.received(owner, copy);
    }

    private List<ECMessage> conversation(String owner, String peer) {
        Map<String, List<ECMessage>> byPeer = conversations.get(owner);
        if (byPeer == null) {
            byPeer = new HashMap<String, List<ECMessage>>();
            conversations.put(owner, byPeer);
        }
        List<ECMessage> list = byPeer.get(peer);
        if (list == null) {
            list = new ArrayList<ECMessage>();
            byPeer.put(peer, list);
        }
        return list;
    }
}
