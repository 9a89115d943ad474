package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps outside this one that the start's phone has: a gallery (ACTION_PICK, ACTION_GET_CONTENT),
 * which hands back a picture or video of the media store as its content Uri, and a camera
 * (ACTION_IMAGE_CAPTURE), which takes a picture of the media store: it writes it into the
 * EXTRA_OUTPUT that the app gave, and the scanner brings that file's row up to date. The request
 * that the app started for a result waits for the typed line `answer [N|NAME]`, which answers it
 * with that picture or video (the first when none is given), RESULT_OK.
 */
final class OutsideApps {

    private Intent request;
    private Activity caller;

    /** The app started an outside app for a result: if it is the gallery or the camera, it waits; what it offers, or null. */
    String opened(Intent intent, Activity caller) {
        List<Object[]> items = items(intent);
        if (items == null) {
            return null;
        }
        request = intent;
        this.caller = caller;
        return "(it waits for `answer N` or `answer NAME`: " + names(items) + ")";
    }

    /** Answers the waiting request with the picture or video of that index or name; what to tell the user. */
    String answer(String which) throws IOException {
        if (request == null) {
            return "(no app outside this one waits for an answer)";
        }
        List<Object[]> items = items(request);
        Object[] item = null;
        for (int i = 0; i < items.size(); i++) {
            if (which.isEmpty() && i == 0 || which.equals(String.valueOf(i)) || which.equals(items.get(i)[2])) {
                item = items.get(i);
            }
        }
        if (item == null) {
            return "(the phone has no \"" + which + "\": " + names(items) + ")";
        }
        Intent data;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            data = null;
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
                try (OutputStream out = resolver.openOutputStream(output)) {
                    Files.copy(new File((String) item[1]).toPath(), out);
                }
                String path = output.getPath();
                if (!ContentResolver.SCHEME_FILE.equals(output.getScheme())) {
                    try (Cursor c = resolver.query(output, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                        path = c != null && c.moveToFirst() ? c.getString(0) : null;
                    }
                }
                if (path != null) {
                    MediaStoreProvider.scan(new File(path));
                }
            }
        } else {
            data = new Intent().setData(MediaStoreProvider.uri(rows(request), item));
        }
        Intent answered = request;
        request = null;
        shadowOf(caller).receiveResult(answered, Activity.RESULT_OK, data);
        return null;
    }

    /** The media store's rows that answer a request: its videos or its pictures; null for a request of no gallery or camera. */
    private static List<Object[]> rows(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            return (intent.getType() + intent.getData()).contains("video") ? MediaStoreProvider.videos : MediaStoreProvider.images;
        }
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ? MediaStoreProvider.images : null;
    }

    /** What can answer the request: those rows whose file has something in it; null as rows gives. */
    private static List<Object[]> items(Intent intent) {
        List<Object[]> rows = rows(intent);
        if (rows == null) {
            return null;
        }
        List<Object[]> items = new ArrayList<Object[]>();
        for (Object[] row : rows) {
            if (new File((String) row[1]).length() > 0) {
                items.add(row);
            }
        }
        return items;
    }

    private static String names(List<Object[]> items) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            names.append(i > 0 ? ", " : "").append(i).append(' ').append(items.get(i)[2]);
        }
        return items.isEmpty() ? "the phone has none" : names.toString();
    }
}
