package com.yuntongxun.ecdemo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garnorio.xiuxianba.R;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

/**
 * Holds the IM account of this device and opens the chat screens.
 */
public class CCPAppManager {

    private static ClientUser sClientUser;

    /** The account set at login, or null (never logged in, or logged out). */
    public static ClientUser getClientUser() {
        return sClientUser;
    }

    public static void setClientUser(ClientUser user) {
        sClientUser = user;
    }

    /**
     * Opens the 1:1 chat with the IM account contactId, titled contactName. clearTop brings an
     * open chat screen to the front instead of stacking a new one.
     */
    public static void startChattingAction(Context context, String contactId, String contactName,
                                           boolean clearTop) {
        context.startActivity(chattingIntent(context, contactId, contactName, clearTop));
    }

    /** The intent that startChattingAction starts. */
    public static Intent chattingIntent(Context context, String contactId, String contactName,
                                        boolean clearTop) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(ChattingActivity.RECIPIENTS, contactId);
        intent.putExtra(ChattingActivity.CONTACT_USER, contactName);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the chat with the customer-service account number. */
    public static void startCustomerServiceAction(Context context, String number) {
        startChattingAction(context, number,
                context.getString(R.string.ec_chatting_customer_service), true);
    }
}
