package com.privenor.temp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.ColumnJumpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the tests of the event, children's and voting screens share. */
public final class EventScreens {

    private EventScreens() {
    }

    /** Signs the user in to the stand-in platform and keeps them as the app's user, as LoginActivity does. */
    public static void signIn(String user, String password) {
        SoapClientJustLoginTest.login(user, password);
        Parameter.setUser(false, user);
    }

    /** The screen the home's column bar opens for a column (FragmentHome builds the column from the bar's item). */
    public static ActivityController<? extends Activity> openColumn(int id, String type, String title, int mouldId) {
        ColumnBean c = new ColumnBean();
        c.setId(id);
        c.setType(type);
        c.setTitle(title);
        c.mouldId = mouldId;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnJumpUtil.startColumnActivity(home, c, null);
        return build(home);
    }

    /** Builds the activity that the given one started last, with the intent it built. */
    public static Activity open(Activity from) {
        return build(from).get();
    }

    /** The same, with the controller that can pause and resume it. */
    public static ActivityController<? extends Activity> build(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (the screens load on threads meanwhile). */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the screen did not get there");
        }
        idle();
    }

    /**
     * Opens a screen and runs the step while the screen's request for the entries of this query is
     * on its way: the app logs the request's address before it sends it, and that line holds the
     * request's thread until the step is done.
     */
    public static Activity whileEntriesAreAskedFor(String query, Supplier<Activity> open, Consumer<Activity> step) {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch stepped = new CountDownLatch(1);
        PrintStream was = ShadowLog.stream;
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("/entered/recentList?" + query) && asked.getCount() > 0) {
                    asked.countDown();
                    try {
                        stepped.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        try {
            Activity screen = open.get();
            waitUntil(() -> asked.getCount() == 0);
            step.accept(screen);
            return screen;
        } finally {
            ShadowLog.stream = was;
            stepped.countDown();
        }
    }

    public static void idle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the view shows, its list items included, one string. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (item != null) {
                    collect(item, out);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A file of the phone with some bytes in it. */
    public static File file(String name) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("the bytes of " + name).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** The phone's media store, holding the given video and picture files. */
    public static void mediaStore(File video, File... pictures) {
        MediaStoreProvider.register();
        MediaStoreProvider.videos.clear();
        MediaStoreProvider.images.clear();
        MediaStoreProvider.videos.add(new Object[] {9201, video.getPath(), video.getName(), video.length(), 60000, 400});
        for (File p : pictures) {
            MediaStoreProvider.images.add(new Object[] {p.getName().hashCode(), p.getPath(), p.getName(), p.length(), "Camera", 300});
        }
    }

    /** Answers the request that the activity started for a result last, and returns that request. */
    public static Intent answer(Activity caller, Activity answered) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        return request;
    }

    public static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
