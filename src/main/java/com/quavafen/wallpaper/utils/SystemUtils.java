/*
 * Reads the phone's contacts and checks the permissions the wallpaper feature needs. getContacts
 * queries one row per phone number, maps each row to a ContactInfo and re-sorts the result so that
 * index letters group together. The other two methods are single checks or calls.
 */
package com.quavafen.wallpaper.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quavafen.wallpaper.model.bean.ContactInfo;
import com.xmiles.wallpapersdk.service.VideoWallpaperService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SystemUtils {

    /**
     * The contact's index letter: ContactsContract's PHONEBOOK_LABEL_PRIMARY column, hidden from the SDK.
     */
    private static final String PHONEBOOK_LABEL_PRIMARY = "phonebook_label";

    /**
     * The column order fixes the cursor indexes 0 to 3 that getContacts reads.
     */
    private static final String[] PROJECTION = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, PHONEBOOK_LABEL_PRIMARY};

    private SystemUtils() {
    }

    /**
     * Every phone number in the contacts, sorted by index letter with "#" (no letter) last.
     */
    public static List<ContactInfo> getContacts(Context context) {
        List<ContactInfo> contacts = new ArrayList<>();
        // A null cursor is allowed: try-with-resources skips closing it, and the loop adds
        // nothing, giving an empty list.
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null, Phone.SORT_KEY_PRIMARY)) {
            while (cursor != null && cursor.moveToNext()) {
                String letter = cursor.getString(3);
                // A null or empty label becomes "#", the group that sorts last.
                contacts.add(new ContactInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        TextUtils.isEmpty(letter) ? "#" : letter));
            }
        }
        contacts.sort(Comparator.comparing(contact -> "#".equals(contact.getIndexLetter()) ? "\uffff" : contact.getIndexLetter()));
        return contacts;
    }

    /**
     * Whether the app may read the contacts and write their ringtones, which replacing the call screen needs.
     */
    public static boolean hasWallpaperPermission(Context context) {
        // Read and write access must both be granted; if either is missing, the result is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system's live wallpaper chooser for the video wallpaper.
     */
    public static void openWallpaperSettings(Activity activity) {
        VideoWallpaperService.start(activity);
    }
}
