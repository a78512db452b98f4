/*
 * Robolectric tests for ContactSelectActivity. Contacts come from a fake provider registered under
 * the contacts authority, and EventBus messages are captured. Covered are theme mode (select,
 * deselect, confirm, then ringtone updates and an event), result mode (picked contacts returned in
 * the result intent) and the letter index bar. Helpers launch the activity, tap a row by adapter
 * position and read the visible names in order.
 */
package com.quavafen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.stepaward.business.net.bean.wallpaper.ThemeData;
import com.quavafen.wallpaper.activity.ContactSelectActivity;
import com.quavafen.wallpaper.model.bean.ContactInfo;
import com.quavafen.weather.TestSupport;
import com.xmiles.sceneadsdk.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactSelectActivityTest {

    /** The device's contacts provider: phone rows in the projection asked for; ringtone updates recorded. */
    public static class FakeContacts extends ContentProvider {
        /**
         * Each update is recorded as uri, selection joined with its first argument, and ringtone,
         * so assertions can check both which contacts were written and in what order.
         */
        final List<String> updates = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows are deliberately out of order, in the columns contact_id, display_name, data1,
            // phonebook_label. The row with an empty label ends up last in the list and gets the
            // index letter "#", as the tests assert.
            Object[][] rows = {{2, "Bob", "139", "B"}, {4, "110", "136", ""}, {1, "Alice", "138", "A"}, {3, "张三", "137", "Z"}};
            for (Object[] row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is matched by name to its position in the row. A
                    // column not among the four gives index -1 and throws.
                    builder.add(row[List.of("contact_id", "display_name", "data1", "phonebook_label").indexOf(projection[i])]);
                }
            }
            return cursor;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            updates.add(uri + " " + selection + args[0] + " " + values.getAsString(Contacts.CUSTOM_RINGTONE));
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private FakeContacts contacts;
    private EventMessage event;

    @Before
    public void setUp() {
        // Registers the fake under the contacts authority, so the activity's queries and updates
        // reach it.
        contacts = Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        // Registered so onEvent collects posted messages. tearDown unregisters so this instance
        // does not receive events from later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        // Only the last message is kept.
        event = message;
    }

    private static ContactSelectActivity launch(Intent intent) {
        return Robolectric.buildActivity(ContactSelectActivity.class, intent).setup().get();
    }

    private static void tap(ContactSelectActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rcy_contact);
        // Needs the row to be laid out; a position that is not on screen has no view holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String names(ContactSelectActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rcy_contact);
        StringBuilder names = new StringBuilder();
        // Reads only attached rows, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_contact_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void themeIsAppliedToTheSelectedContactsWithTheirRingtone() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactSelectActivity.startWithTheme(caller, new ThemeData(5, "雨", 1), true);
        ContactSelectActivity activity = launch(shadowOf(caller).getNextStartedActivity());
        // Sorted by phonebook label A, B, Z, with the empty label last.
        assertEquals("Alice Bob 张三 110", names(activity));
        TextView confirm = activity.findViewById(R.id.btn_sure);
        assertFalse(confirm.isEnabled());

        // Selecting Alice and Bob shows the count and enables the button. Tapping both again
        // clears the count and disables it.
        tap(activity, 0);
        tap(activity, 1);
        assertEquals("确认选择 2", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
        tap(activity, 0);
        tap(activity, 1);
        assertEquals("确认选择", confirm.getText().toString());
        assertFalse(confirm.isEnabled());

        // 张三 (id 3) is picked before Alice (id 1), and the updates follow that order. Theme id 5
        // gives theme_ring/5.mp3 under the files directory.
        tap(activity, 2);
        tap(activity, 0);
        confirm.performClick();
        TestSupport.idleUntil(activity::isFinishing);
        String ringtone = "file://" + activity.getFilesDir() + "/theme_ring/5.mp3";
        assertEquals(List.of("content://com.android.contacts/contacts _id=?3 " + ringtone,
                "content://com.android.contacts/contacts _id=?1 " + ringtone), contacts.updates);
        assertEquals(16, event.getWhat());
        assertEquals("true", event.getData());
    }

    @Test
    public void resultModeReturnsTheRingFlagAndTheSelectedContacts() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactSelectActivity.startForResult(caller, true, 7);
        ContactSelectActivity activity = launch(shadowOf(caller).getNextStartedActivityForResult().intent);
        // Position 3 is the number-named contact with the empty label, which is returned with
        // index letter "#".
        tap(activity, 3);
        activity.findViewById(R.id.btn_sure).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("ring", false));
        ArrayList<ContactInfo> picked = result.getParcelableArrayListExtra("contacts");
        assertEquals("110 136 #", picked.get(0).getName() + " " + picked.get(0).getNumber() + " " + picked.get(0).getIndexLetter());
        // Result mode only returns the selection and writes no ringtones.
        assertTrue(contacts.updates.isEmpty());
    }

    @Test
    public void touchingALetterScrollsToItsFirstContactAndShowsIt() {
        ContactSelectActivity activity = launch(new Intent());
        View indexBar = activity.findViewById(R.id.index_bar);
        TextView toast = activity.findViewById(R.id.index_bar_toast);
        // If the bar splits its height evenly among A, B, Z and #, 2.5 quarters is the middle of
        // the third slot, Z, as asserted.
        float y = indexBar.getHeight() * 2.5f / 4;
        long now = SystemClock.uptimeMillis();
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("Z", toast.getText().toString());
        assertEquals(View.VISIBLE, toast.getVisibility());
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, toast.getVisibility());
    }
}
