/*
 * Shows one 1:1 conversation and sends text into it. onCreate binds the views and reads the peer
 * from the intent. onResume registers for SDKCoreHelper.ACTION_NEW_MESSAGE and reloads the list,
 * and onPause unregisters, so messages from the peer are claimed only while the screen is in
 * front. Each reload (refresh) asks the SDK's chat manager for the peer's whole message list and
 * hands it to ChattingFragment's adapter. The adapter calls back senderName and messageText to
 * draw each row.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.EncryptUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.UserData;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCallMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 1:1 chat with one IM account (extra RECIPIENTS, titled CONTACT_USER): the conversation's
 * messages, oldest first, and an input with a send button. While on screen it shows each message
 * that arrives from its peer.
 */
public class ChattingActivity extends ECSuperActivity implements View.OnClickListener {

    /** The peer's IM account (a phone number). */
    public static final String RECIPIENTS = "recipients";
    /** The name shown as title. */
    public static final String CONTACT_USER = "contact_user";

    private String mRecipients;
    private String mContactName;
    private EditText mInput;
    /** The message list. */
    public ChattingFragment mChattingFragment;

    /** SDKCoreHelper.ACTION_NEW_MESSAGE: shows a message from this chat's peer, answering RESULT_OK. */
    private final BroadcastReceiver mNewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A message from another account is left at RESULT_CANCELED, so SDKCoreHelper's final
            // receiver posts a notification for it.
            if (TextUtils.equals(mRecipients, intent.getStringExtra(RECIPIENTS))) {
                refresh();
                // RESULT_OK tells SDKCoreHelper's final receiver to post no notification, since
                // the message is already on screen.
                setResultCode(RESULT_OK);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ec_chatting_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view from getLayoutId, so the fragment and views below
        // can only be looked up after it.
        super.onCreate(savedInstanceState);
        // refresh is not called here; its first run is in onResume.
        mChattingFragment = (ChattingFragment) getSupportFragmentManager().findFragmentById(R.id.ec_chatting_list);
        mInput = (EditText) findViewById(R.id.ec_chatting_input);
        Button send = (Button) findViewById(R.id.ec_chatting_send);
        send.setOnClickListener(this);
        readIntent();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent that readIntent reads; without it the
        // previous peer and title would stay.
        setIntent(intent);
        readIntent();
        // Reloads the list for the peer just read from the new intent.
        refresh();
    }

    private void readIntent() {
        mRecipients = getIntent().getStringExtra(RECIPIENTS);
        mContactName = getIntent().getStringExtra(CONTACT_USER);
        // An intent without CONTACT_USER gets the stored nickname as title, and an account with no
        // stored nickname is titled with the account string itself.
        if (TextUtils.isEmpty(mContactName) && mRecipients != null) {
            mContactName = contactName(mRecipients);
        }
        ((TextView) findViewById(R.id.ec_chatting_title)).setText(mContactName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in front, so a message that arrives in the background is not
        // claimed and gets a notification instead.
        registerForActions(this, mNewMessageReceiver, new String[]{SDKCoreHelper.ACTION_NEW_MESSAGE});
        refresh();
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume, so each resume and pause pair registers once.
        unregisterReceiver(mNewMessageReceiver);
        super.onPause();
    }

    private void refresh() {
        // Replaces the adapter's whole list with the chat manager's messages for the peer, so it
        // can follow any change.
        mChattingFragment.getChattingAdapter().setMessages(ECDevice.getECChatManager().getMessages(mRecipients));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.ec_chatting_send) {
            return;
        }
        // Trimmed first, so input of only spaces sends nothing.
        String text = mInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(mRecipients);
        msg.setBody(new ECTextMessageBody(text));
        ClientUser me = CCPAppManager.getClientUser();
        // Without an own user name no user data is set, and the receiver falls back to its stored
        // contact name (peerName).
        if (me != null && !TextUtils.isEmpty(me.getUserName())) {
            // the receiver's notification names the sender, as the live room's messages do
            UserData data = new UserData();
            data.setFromName(me.getUserName());
            // Packed the way ChattingListAdapter.userData unpacks it: UserData as JSON, then
            // GZip-compressed.
            msg.setUserData(EncryptUtil.compressGZip(JSONUtil.toJson(data)));
        }
        ECDevice.getECChatManager().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                // The answer can come after the screen has closed, and then its views are left
                // alone.
                if (isFinishing()) {
                    return;
                }
                if (error.errorCode == ECError.SUCCESS) {
                    // The input is cleared only on success, so the text of a failed send stays for
                    // another try.
                    mInput.setText("");
                    refresh();
                } else {
                    ToastUtil.showMessage(getString(R.string.ec_chatting_send_failed, error.errorCode));
                }
            }

            @Override
            public void onProgress(String msgId, int total, int progress) {
            }
        });
    }

    String senderName(ECMessage msg) {
        // Received rows carry the peer's title name, and sent rows carry the own user name, else
        // the sending account.
        if (msg.getDirection() == ECMessage.Direction.RECEIVE) {
            return mContactName;
        }
        ClientUser me = CCPAppManager.getClientUser();
        if (me != null && !TextUtils.isEmpty(me.getUserName())) {
            return me.getUserName();
        }
        return msg.getFrom();
    }

    /** The contact's name stored for this IM account, else the account itself. */
    static String contactName(String contactId) {
        ECContacts contact = ContactSqlManager.getContact(contactId);
        return contact != null && !TextUtils.isEmpty(contact.getNickname())
                ? contact.getNickname() : contactId;
    }

    /** The name a received message gives its sender (UserData.fromName), else contactName. */
    public static String peerName(ECMessage msg) {
        // Used for notifications, where no chat screen and so no mContactName is at hand.
        UserData data = ChattingListAdapter.userData(msg);
        return data != null && !TextUtils.isEmpty(data.getFromName())
                ? data.getFromName() : contactName(msg.getFrom());
    }

    public static String messageText(ECMessage msg) {
        // Text and call bodies give their text, and any other body shows as an empty string.
        if (msg.getBody() instanceof ECTextMessageBody) {
            return ((ECTextMessageBody) msg.getBody()).getMessage();
        }
        if (msg.getBody() instanceof ECCallMessageBody) {
            return ((ECCallMessageBody) msg.getBody()).getCallText();
        }
        return "";
    }
}
