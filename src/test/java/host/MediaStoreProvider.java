package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * The phone's media store (MediaStore.AUTHORITY): its pictures and videos, which the app's pickers
 * list (AlbumHelper, ShowImageActivity) and whose content Uris a gallery hands back (PhotoUtil,
 * ImageUtil read the file's path from them, a camera writes into them); and its scanner, which
 * MediaStore.scanFile calls (as Intent does for a camera's file Uri): a scanned picture or video
 * gets a row, or its row is brought up to date. Rows are {id, path, name, size, folder (pictures) or
 * duration in ms (videos), date added in s[, width, height]}. The start's phone (host.Phone) scans
 * its storage into it; a test adds the rows it needs.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final List<Object[]> images = new CopyOnWriteArrayList<Object[]>();
    public static final List<Object[]> videos = new CopyOnWriteArrayList<Object[]>();

    private static final String[] IMAGE_COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE};
    private static final String[] VIDEO_COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE};

    /** Puts the media store on the phone (Robolectric's content resolver). */
    public static void register() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
    }

    /** Copies the files under the folder into the phone's storage, at the same paths, and scans them in name order. */
    public static void load(File folder) throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        List<Path> files = new ArrayList<Path>();
        try (Stream<Path> all = Files.walk(folder.toPath())) {
            all.filter(Files::isRegularFile).sorted().forEach(files::add);
        }
        for (Path from : files) {
            File to = new File(storage, folder.toPath().relativize(from).toString());
            to.getParentFile().mkdirs();
            Files.copy(from, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            scan(to);
        }
    }

    /** The media scanner: the file's row, added or brought up to date; its content Uri, or null for a file that is no picture or video. */
    public static Uri scan(File file) {
        String mime = mime(file.getPath());
        boolean video = mime.startsWith("video/");
        if (!video && !mime.startsWith("image/")) {
            return null;
        }
        List<Object[]> rows = video ? videos : images;
        long id = 1;
        for (Object[] row : images) {
            id = Math.max(id, ((Number) row[0]).longValue() + 1);
        }
        for (Object[] row : videos) {
            id = Math.max(id, ((Number) row[0]).longValue() + 1);
        }
        int at = rows.size();
        for (int i = 0; i < rows.size(); i++) {
            if (file.getPath().equals(rows.get(i)[1])) {
                id = ((Number) rows.get(i)[0]).longValue();
                at = i;
            }
        }
        Object[] row = {id, file.getPath(), file.getName(), file.length(),
            video ? duration(file) : file.getParentFile().getName(), file.lastModified() / 1000};
        if (!video) {
            // the picture's size, read from its header through its descriptor (on the main thread, as the
            // scanner runs here, which also readies the native decoder: its first use off the main thread
            // would end the process)
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeFileDescriptor(in.getFD(), null, bounds);
            } catch (IOException e) {
                bounds.outWidth = -1;
            }
            if (bounds.outWidth > 0) {
                row = new Object[] {row[0], row[1], row[2], row[3], row[4], row[5], bounds.outWidth, bounds.outHeight};
            }
        }
        if (at < rows.size()) {
            rows.set(at, row);
        } else {
            rows.add(row);
        }
        return uri(rows, row);
    }

    /** The content Uri of a row of images or of videos. */
    public static Uri uri(List<Object[]> rows, Object[] row) {
        Uri table = rows == videos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(table, ((Number) row[0]).longValue());
    }

    private static String mime(String path) {
        String name = path.toLowerCase();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "bmp": case "webp": return "image/" + extension;
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            default: return "";
        }
    }

    /** A video's duration in ms, as its MP4 header (mvhd) gives it; 0 when it has none. */
    private static long duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) Math.min(in.length(), 1 << 20)];
            in.readFully(data);
            String text = new String(data, StandardCharsets.ISO_8859_1);
            int at = text.indexOf("mvhd");
            if (at < 0) {
                return 0;
            }
            ByteBuffer header = ByteBuffer.wrap(data, at + 4, data.length - at - 4);
            boolean wide = header.get() == 1;
            header.position(header.position() + 3 + (wide ? 16 : 8));
            long scale = header.getInt() & 0xffffffffL;
            long units = wide ? header.getLong() : header.getInt() & 0xffffffffL;
            return scale == 0 ? 0 : units * 1000 / scale;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The row that the Uri names by its id, or null. */
    private static Object[] row(Uri uri) {
        List<Object[]> rows = uri.getPath().contains("/video/") ? videos : images;
        for (Object[] row : rows) {
            if (String.valueOf(row[0]).equals(uri.getLastPathSegment())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = uri.getPath();
        boolean video = path.contains("/video/media");
        if (!video && !path.contains("/images/media")) {
            return null;
        }
        List<Object[]> table = new ArrayList<Object[]>();
        for (Object[] row : video ? videos : images) {
            Object[] full = Arrays.copyOf(row, 10);
            full[8] = row[5];
            full[9] = mime((String) row[1]);
            table.add(full);
        }
        if (!path.endsWith("/media")) {
            String byId = MediaStore.MediaColumns._ID + " = " + Long.parseLong(uri.getLastPathSegment());
            selection = selection == null ? byId : byId + " AND (" + selection + ")";
        }
        return Rows.query(video ? VIDEO_COLUMNS : IMAGE_COLUMNS, table, projection, selection, args, order);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] row = row(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        Object[] row = row(uri);
        return row == null ? null : mime((String) row[1]);
    }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
