// Stand-in for the phone's own media store (authority "media") and contacts (authority "com.android.contacts"), which
// the host (Robolectric) lacks: only what the app's 拍照, 手机相册选择 and 通讯录 paths call. The host set-up registers
// one for each authority; the camera, gallery and contacts apps themselves are the user's part and are not rebuilt.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class DeviceProvider extends ContentProvider {
    private final List<String> files = new ArrayList<>();      // media: the file of id i + 1
    private final List<String[]> contacts = new ArrayList<>(); // contacts: {name, number} of id i + 1

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Puts a contact on the phone; answers its URI, as the contacts app does when it is picked. */
    public Uri addContact(String name, String number) {
        contacts.add(new String[]{name, number});
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contacts.size());
    }

    /** MediaStore.scanFile: the file goes into the media store; answers its content URI in EXTRA_STREAM. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) throw new UnsupportedOperationException(method);
        int id = files.indexOf(arg) + 1;
        if (id == 0) {
            files.add(arg);
            id = files.size();
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    /** A picture's _data path; a contact's _id and display_name; the numbers of "contact_id = N". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            int id = (int) ContentUris.parseId(uri);
            if (id >= 1 && id <= files.size()) c.addRow(new Object[]{files.get(id - 1)});
            return c;
        }
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            int id = Integer.parseInt(selection.replaceAll("\\D+", ""));
            if (id >= 1 && id <= contacts.size()) c.addRow(new Object[]{contacts.get(id - 1)[1]});
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
        int id = (int) ContentUris.parseId(uri);
        if (id >= 1 && id <= contacts.size()) c.addRow(new Object[]{id, contacts.get(id - 1)[0]});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
