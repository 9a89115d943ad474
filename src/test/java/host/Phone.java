package host;

import android.os.Environment;

import com.base.application.TestMyApplication;

import org.json.JSONException;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * The start's phone (StartApp's Config has Robolectric create this application): before the app
 * starts, the phone's storage (mounted) holds the files of stubs/phone/sdcard, scanned into its media store,
 * and its address book holds the contacts of stubs/phone/contacts.json. It names the stand-in server
 * "localhost": the app takes a play address on 127.0.0.1 for its own download proxy's.
 */
public class Phone extends TestMyApplication {

    @Override
    public void onCreate() {
        File stubs = new File("stubs/phone");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            MediaStoreProvider.register();
            MediaStoreProvider.load(new File(stubs, "sdcard"));
            AddressBookProvider.register(new File(stubs, "contacts.json"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("the phone's files (" + stubs.getAbsolutePath() + ")", e);
        }
        super.onCreate();
    }

    @Override
    protected String serverName() {
        return "localhost";
    }
}
