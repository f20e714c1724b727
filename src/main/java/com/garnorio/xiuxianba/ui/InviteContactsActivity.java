/*
 * Shows the address book's phone numbers in a ListView and sends an invitation for the tapped one.
 * onCreate builds the list and its adapter, then either loads at once or waits for the contacts
 * permission, in which case onRequestPermissionsResult does the load. loadContacts refills the
 * shared contacts list, which both ContactAdapter and the item-click listener index by position,
 * and then notifies the adapter, so the adapter has to exist before any load. invite posts the
 * contact, and onResponse opens the success screen or toasts the server's message.
 */
package com.garnorio.xiuxianba.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.InviteVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 邀请好友：lists the phone's contacts (it asks for the contacts permission first); a tap on one
 * invites that contact by name and phone (applymanager/inviting, the request HandInviteActivity
 * sends for a typed number) and, on success, shows InviteSucessActivity. The title's button opens
 * HandInviteActivity (a typed number), the row above the list HistoryActivity (who was invited).
 */
public class InviteContactsActivity extends ECSuperActivity {

    /**
     * The request code sent with requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS = 1;

    /**
     * The list is final and is only refilled in place, so ContactAdapter and the click listener
     * always read the same list that loadContacts fills.
     */
    private final List<InviteVo> contacts = new ArrayList<InviteVo>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        ListView lv = (ListView) findViewById(R.id.lv_contacts);
        lv.setEmptyView(findViewById(R.id.tv_no_contacts));
        adapter = new ContactAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this ListView, so the row position is the index into
                // contacts.
                invite(contacts.get(position));
            }
        });
        // Below API 23, permissions are granted at install time, so the runtime check is skipped
        // and the contacts load immediately.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Loading is deferred to onRequestPermissionsResult, and until then the empty view
            // tv_no_contacts is shown.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        } else {
            loadContacts();
        }
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.invite_contacts);
        TitleBarWrap.enableRightButton(this, R.string.hand_invite, "#FFFFFF", 16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteContactsActivity.this, HandInviteActivity.class));
            }
        });
        findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteContactsActivity.this, HistoryActivity.class));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_contacts;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty grantResults array from an interrupted request, leaves the list
        // empty, and nothing asks again on this screen.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /** Every phone number of the address book, with its contact's name, in name order. */
    private void loadContacts() {
        // The list is cleared first, so a repeated call replaces the rows instead of appending
        // duplicates.
        contacts.clear();
        // The Phone table has one row per number, so a contact with two numbers appears twice.
        // Column 0 is the name and column 1 the number, in the order of the projection.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // query may return null, in which case the list stays empty but the adapter is still
        // notified below.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    InviteVo vo = new InviteVo();
                    vo.setName(cursor.getString(0));
                    // 去掉号码里的空格和横线
                    String number = cursor.getString(1);
                    // For example, "123 4567-890" becomes "1234567890". Other characters such as
                    // "+" or brackets are kept, and a null number is stored as "".
                    vo.setPhone(number == null ? "" : number.replace(" ", "").replace("-", ""));
                    contacts.add(vo);
                }
            } finally {
                cursor.close();
            }
        }
        // The adapter is notified after the cursor is closed, so it sees the complete list. This
        // relies on adapter already being set, which onCreate does before either load path.
        adapter.notifyDataSetChanged();
    }

    private void invite(InviteVo contact) {
        // The request's business parameter is a JSON array, so the single contact is wrapped in a
        // one-element list.
        List<InviteVo> list = new ArrayList<InviteVo>();
        list.add(contact);
        RequestObject requestObject = new RequestObject("applymanager/inviting");
        requestObject.setBusinessParam(JSONUtil.toJson(list));
        // The answer is handled by this activity's onResponse override below.
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().invitingFrinds(requestObject),
                true, this, this);
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseObject = response.body();
        // Retrofit gives a null body for an unsuccessful HTTP response, and then nothing is shown
        // at all.
        if (responseObject == null) {
            return;
        }
        // Status 1 opens the success screen. Any other status toasts the server's message and
        // leaves the list as it was.
        if (responseObject.getResponseStatus() == 1) {
            startActivity(new Intent(this, InviteSucessActivity.class));
        } else {
            ToastUtils.toast(getApplicationContext(), responseObject.getResponseMsg());
        }
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id. The click listener works from the position, not the
            // id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused when ListView passes one. Inflating with attachToRoot false
            // lets ListView attach the row itself.
            if (view == null) {
                view = LayoutInflater.from(InviteContactsActivity.this).inflate(R.layout.item_invite_contact, parent, false);
            }
            InviteVo vo = contacts.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(vo.getName());
            ((TextView) view.findViewById(R.id.tv_phone)).setText(vo.getPhone());
            return view;
        }
    }
}
