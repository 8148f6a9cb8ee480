package com.dallelio.nexgetalkclass5.app.contactbookhelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import utility.AndroidLogger;

/**
 * Looks a phone number up in the address book.
 */
public class ContactInfoHelper {
    private static final String TAG = ContactInfoHelper.class.getSimpleName();
    private static ContactInfoHelper contactInfoHelper;

    private ContactInfoHelper() {
    }

    public static synchronized ContactInfoHelper getInstance() {
        if (contactInfoHelper == null) {
            contactInfoHelper = new ContactInfoHelper();
        }
        return contactInfoHelper;
    }

    /**
     * Returns the first contact whose number matches. Without a match, without the contacts
     * permission (SecurityException) or for a null number, the name is "Unknown"; without a
     * photo, the photo URI is "noPhotoURI".
     */
    public ContactInfo getContactDetails(Context context, String number) {
        String name = "Unknown";
        String photoUri = "noPhotoURI";
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String foundName = cursor.getString(0);
                String foundPhoto = cursor.getString(1);
                if (foundName != null && !foundName.isEmpty()) {
                    name = foundName;
                }
                if (foundPhoto != null && !foundPhoto.isEmpty()) {
                    photoUri = foundPhoto;
                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "getContactDetails", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ContactInfo(name, number, photoUri);
    }
}
