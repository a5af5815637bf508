package com.zenvolia.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up contacts by display name and phone number. The name-to-number table is read from the
 * contacts provider on first use and read again after the contacts change.
 */
public class ContactManager {

    private final Context mContext;
    /**
     * With a null handler, onChange runs on another thread. That is why the table field is
     * volatile.
     */
    private final ContentObserver mContactsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // The next lookup queries the provider again.
            mPhonesByName = null;
        }
    };
    private volatile Map<String, String> mPhonesByName;

    public ContactManager(Context context) {
        mContext = context;
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);
    }

    public boolean isContact(String name) {
        // A null name is false without querying the provider.
        return name != null && getPhonesByName().containsKey(name);
    }

    /**
     * The number of the contact with exactly this display name, or null.
     */
    public String getContactPhone(String name) {
        return getPhonesByName().get(name);
    }

    /**
     * True for text made only of a phone number with the usual separators, e.g. "+1 (555) 010-0199".
     */
    public boolean isPhone(String text) {
        // Spaces and parentheses are stripped before the check, e.g. "+1 (555) 010-0199" is
        // checked as "+1555010-0199".
        return text != null && PhoneNumberUtils.isGlobalPhoneNumber(text.replaceAll("[\\s()]", ""));
    }

    /**
     * After this, the observer no longer clears the table, so a later lookup caches a table that
     * is never refreshed.
     */
    public void release() {
        mContext.getContentResolver().unregisterContentObserver(mContactsObserver);
        mPhonesByName = null;
    }

    private Map<String, String> getPhonesByName() {
        // The field is read once, so a clear by the observer cannot null it between the check and
        // the return.
        Map<String, String> phonesByName = mPhonesByName;
        if (phonesByName == null) {
            phonesByName = new HashMap<>();
            // The first call after a change runs this query on the caller's thread.
            Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            // A null cursor leaves an empty table cached until the next contacts change.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // A contact with several numbers keeps the first one.
                    if (!phonesByName.containsKey(cursor.getString(0))) {
                        phonesByName.put(cursor.getString(0), cursor.getString(1));
                    }
                }
                cursor.close();
            }
            // The table is published only after it is filled, so readers never see a partial
            // table.
            mPhonesByName = phonesByName;
        }
        return phonesByName;
    }
}
