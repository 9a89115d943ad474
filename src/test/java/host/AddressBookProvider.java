package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book (ContactsContract.AUTHORITY), read by SyncContactsActivity and the RCS
 * contacts (ContactDataManager, ContactApi): the contacts (contacts, one row a contact) and their
 * phone numbers (data and data/phones, one row a number), or the row of an id. The start's phone
 * (host.Phone) fills it from a file of contacts: name, sort key (as the phone makes it: pinyin for
 * Chinese names), numbers, starred.
 */
public class AddressBookProvider extends ContentProvider {

    private static final String[] CONTACT_COLUMNS = {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY,
        Contacts.HAS_PHONE_NUMBER, Contacts.PHOTO_ID, Contacts.PHOTO_URI, Contacts.STARRED};
    private static final String[] PHONE_COLUMNS = {Phone._ID, Phone.CONTACT_ID, Phone.RAW_CONTACT_ID, Phone.DISPLAY_NAME,
        Phone.SORT_KEY_PRIMARY, Phone.MIMETYPE, Phone.NUMBER, Phone.TYPE, Phone.PHOTO_ID, Phone.PHOTO_URI, Phone.STARRED};

    private static final List<Object[]> contacts = new ArrayList<Object[]>();
    private static final List<Object[]> phones = new ArrayList<Object[]>();

    /** Puts the address book of the file on the phone (Robolectric's content resolver). */
    public static void register(File file) throws IOException, JSONException {
        contacts.clear();
        phones.clear();
        JSONArray list = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            long id = i + 1;
            JSONArray numbers = c.getJSONArray("numbers");
            int starred = c.optInt("starred");
            contacts.add(new Object[] {id, c.getString("name"), c.getString("sort_key"), numbers.length() > 0 ? 1 : 0, 0, null, starred});
            for (int n = 0; n < numbers.length(); n++) {
                phones.add(new Object[] {phones.size() + 1, id, id, c.getString("name"), c.getString("sort_key"),
                    Phone.CONTENT_ITEM_TYPE, numbers.getString(n), Phone.TYPE_MOBILE, 0, null, starred});
            }
        }
        Robolectric.buildContentProvider(AddressBookProvider.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        boolean byId = !path.isEmpty() && path.get(path.size() - 1).matches("\\d+");
        String table = String.join("/", byId ? path.subList(0, path.size() - 1) : path);
        boolean phoneRows = table.equals("data") || table.equals("data/phones");
        if (!phoneRows && !table.equals("contacts")) {
            return null;
        }
        if (byId) {
            String id = "_id = " + uri.getLastPathSegment();
            selection = selection == null ? id : id + " AND (" + selection + ")";
        }
        return Rows.query(phoneRows ? PHONE_COLUMNS : CONTACT_COLUMNS, phoneRows ? phones : contacts, projection, selection, args, order);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
