package com.yuntongxun.ecdemo.ui;

/**
 * The IM module's contact list tab. ContactsActivity only names the type; its tabs are the app's
 * own SelectContactFragment and FriendInGroupFragment.
 */
public abstract class ContactListFragment extends TabFragment {
}
