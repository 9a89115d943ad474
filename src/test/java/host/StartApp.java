package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.TestMyApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The start command's host (README, "Start"): runs the app under Robolectric from the manifest's
 * launcher activity, with MyApplication pointed at the stand-in server (see
 * com.base.application.TestMyApplication), and lets a person operate it by typed lines, on the
 * standard input or in a file given as the first argument:
 * <pre>
 *   show                  the screen again
 *   click TEXT | id/NAME  clicks the view that shows that text (or has that id); the text of a link in a text is tapped
 *   click id/NAME N       clicks the item N (from 0) of that list, or its child N; of a view that is no group (a cell's own
 *                         button), the N-th one shown
 *   click TEXT|id/NAME xN taps it N times quickly (0.1 s apart)
 *   type id/NAME TEXT     types TEXT into that field
 *   back                  the back key
 *   wait [SECONDS]        lets the app run (1 second if none is given)
 *   png FILE              writes the screen to a PNG file
 *   notification [ID]     the notifications in the shade; with an id, taps that one (opens its content intent)
 *   answer [N|NAME]       the gallery or camera that the app opened answers with that picture or video, see OutsideApps
 *   qr TEXT               holds a QR code of the text in front of the phone's camera, see PhoneCamera
 *   incoming NUMBER [audio|video]  that number calls the phone (video if not said), see Peer
 *   quit
 * </pre>
 * It prints the screen after each step: the activity, its visible texts, the clickable views
 * with their ids, a web view's page, and the toasts, notifications and SMS (the stand-in server's) shown since the last step. What the app, Robolectric and the
 * stand-in server log goes to target/start.log.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        PrintStream log = new PrintStream(new FileOutputStream(System.getProperty("host.log", "target/start.log")), true, "UTF-8");
        System.setOut(log);
        System.setErr(log);
        if (args.length > 0) {
            System.setProperty("host.input", args[0]);
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            log.println(failure.getTrace());
            screen().println("the app stopped: " + failure.getException() + " (target/start.log)");
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The screen output: the process's standard output, whatever System.out now is. */
    static PrintStream screen() {
        return new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    }

    /** The SMS that the stand-in server has sent since they were last shown, as the phone shows them: "SMS to NUMBER: TEXT". */
    public static List<String> sms() {
        List<String> shown = new ArrayList<>();
        for (String[] sms; (sms = stubserver.PlatformPart.sms.poll()) != null; ) {
            shown.add("SMS to " + sms[0] + ": " + sms[1]);
        }
        return shown;
    }

    /** Robolectric runs this as a test, so that it builds the app from the manifest. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // a phone with the screen of one that plays VR: 1080 x 1920 px at 480 dpi
    @Config(application = Phone.class, shadows = {PhoneCamera.class, WebPages.class}, qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Session {

        private final PrintStream out = screen();
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Intent> forResult = new ArrayList<>();
        private final List<Activity> callers = new ArrayList<>();
        private final Set<View> surfaces = Collections.newSetFromMap(new WeakHashMap<>());
        private int toasts;
        private int serviceStarts;
        private boolean home;   // the phone's home screen is shown: the app's task is in the background
        private final Map<String, String> notices = new HashMap<>();
        private final OutsideApps outsideApps = new OutsideApps();

        @Test
        public void operate() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
            run(3000);
            print();
            String input = System.getProperty("host.input", "");
            input = input.isEmpty() ? null : input;
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    input == null ? System.in : new FileInputStream(input), StandardCharsets.UTF_8));
            out.print("> ");
            for (String line; (line = in.readLine()) != null && !stack.isEmpty(); out.print("> ")) {
                line = line.trim();
                if (System.console() == null) {
                    out.println(line);
                }
                if (line.isEmpty()) {
                    continue;
                }
                String[] words = line.split("\\s+", 2);
                String arg = words.length > 1 ? words[1] : "";
                switch (words[0]) {
                    case "quit":
                        return;
                    case "show":
                        break;
                    case "click":
                        click(arg);
                        break;
                    case "type":
                        type(arg);
                        break;
                    case "back":
                        back();
                        break;
                    case "wait":
                        run(arg.isEmpty() ? 1000 : (long) (Double.parseDouble(arg) * 1000));
                        break;
                    case "png":
                        png(arg);
                        break;
                    case "notification":
                        notification(arg);
                        break;
                    case "answer":
                        String answered = outsideApps.answer(arg);
                        if (answered != null) {
                            out.println(answered);
                        }
                        break;
                    case "qr":
                        PhoneCamera.show(arg.isEmpty() ? null : arg);
                        break;
                    case "incoming":
                        incoming(arg);
                        break;
                    default:
                        out.println("? show | click TEXT|id/NAME [N|xN] | type id/NAME TEXT | back | wait [SECONDS] | png FILE | notification [ID] | incoming NUMBER [audio|video] | answer [N|NAME] | qr TEXT | quit");
                        continue;
                }
                run(1000);
                if (TestMyApplication.crash != null) {
                    out.println("the app stopped: " + TestMyApplication.crash + " (target/start.log)");
                    return;
                }
                print();
            }
            out.println();
        }

        // ---- the app's activities and services, as the system would run them

        private Activity top() {
            return home || stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        private void launch(Intent intent, Activity caller) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (intent.hasCategory(Intent.CATEGORY_HOME)) {
                out.println("(the phone's home screen: the app has gone to the background)");
                if (!home && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                home = true;
                return;
            }
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                out.println("(opens outside the app: " + intent + ")");
                String offer = caller == null ? null : outsideApps.opened(intent, caller);
                if (offer != null) {
                    out.println(offer);
                }
                return;
            }
            boolean launcher = intent.hasCategory(Intent.CATEGORY_LAUNCHER) && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            if (home || launcher && !stack.isEmpty()) { // the app's task comes to the front, as it was
                out.println("(the app comes to the front)");
                if (home) {
                    home = false;
                    stack.get(stack.size() - 1).restart().resume();
                }
                if (launcher) {
                    return;
                }
            }
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == cls) {
                        while (stack.size() > i + 1) {
                            stack.get(stack.size() - 1).get().finish();
                            reap();
                        }
                        stack.get(i).newIntent(intent);
                        return;
                    }
                }
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            stack.add(Robolectric.buildActivity(cls, intent));
            forResult.add(caller == null ? null : intent);
            callers.add(caller);
            stack.get(stack.size() - 1).setup();
            if (below != null) {
                below.stop();
            }
        }

        /** Destroys the finished activities, hands their results back, and resumes the one below. */
        private void reap() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing()) {
                    continue;
                }
                boolean wasTop = i == stack.size() - 1 && !home;
                if (wasTop) {
                    c.pause();
                }
                stack.remove(i);
                Intent request = forResult.remove(i);
                Activity caller = callers.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> now = stack.get(stack.size() - 1);
                    if (request != null && caller == now.get()) {
                        ShadowActivity finished = shadowOf(c.get());
                        shadowOf(caller).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
                    }
                    now.restart().resume();
                }
                if (wasTop) {
                    c.stop();
                }
                c.destroy();
            }
        }

        private void startedComponents() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (ServiceBinding.running(service) != null) {
                    ServiceBinding.running(service).withIntent(service).startCommand(0, ++serviceStarts);
                }
            }
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                Activity caller = top();
                ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
                if (request != null && request.intent == next) {
                    shadowOf(caller).getNextStartedActivityForResult();
                }
                if (request == null || request.intent != next || request.requestCode < 0) {
                    caller = null; // a plain start: Android hands no result back
                }
                launch(next, caller);
            }
            reap();
            if (top() != null) {
                for (View window : windows()) {
                    createSurfaces(window);
                }
            }
        }

        /** A shown SurfaceView gets its surface, as the window gives it one: its holder's callbacks hear of it once. */
        private void createSurfaces(View v) {
            if (!v.isShown()) {
                return;
            }
            if (v instanceof SurfaceView && surfaces.add(v)) {
                SurfaceHolder holder = ((SurfaceView) v).getHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    createSurfaces(((ViewGroup) v).getChildAt(i));
                }
            }
        }

        /** Lets the app run for about that long: the main looper's clock goes with real time, so worker threads can answer. */
        private void run(long millis) throws Exception {
            long end = System.currentTimeMillis() + millis;
            long last = System.currentTimeMillis();
            do {
                Thread.sleep(50);
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
                last = now;
                PhoneCamera.frame();
                startedComponents();
            } while (System.currentTimeMillis() < end && !stack.isEmpty());
        }

        // ---- what the screen shows

        /** The windows of the top activity (its own, then its dialogs and pop-ups), bottom first. */
        private List<View> windows() throws Exception {
            List<View> result = new ArrayList<>();
            Activity top = top();
            if (top == null) {
                return result;
            }
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            View decor = top.getWindow().peekDecorView();
            if (decor != null) {
                result.add(decor);
            }
            for (Object o : new ArrayList<>((List<?>) views.get(instance))) {
                View root = (View) o;
                if (root != decor && root.getVisibility() == View.VISIBLE && root.getWidth() > 0
                        && activityOf(root.getContext()) == top) {
                    result.add(root);
                }
            }
            return result;
        }

        private static Activity activityOf(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        private void print() throws Exception {
            Activity top = top();
            if (top == null) {
                out.println(home ? "(the phone's home screen)" : "(the app is no longer on the screen)");
                notices(false);
                return;
            }
            out.println("== " + top.getClass().getName());
            List<View> windows = windows();
            for (int i = 0; i < windows.size(); i++) {
                List<String> lines = new ArrayList<>();
                describe(windows.get(i), 1, lines);
                if (i > 0 && !lines.isEmpty()) {
                    out.println("  -- over it: " + ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).getTitle());
                }
                lines.forEach(out::println);
            }
            int shown = ShadowToast.shownToastCount();
            if (shown > toasts) {
                out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            toasts = shown;
            notices(false);
            sms().forEach(text -> out.println("  " + text));
        }

        /** The notifications in the shade that are new or changed since the last step (all of them when the shade is pulled). */
        private void notices(boolean all) {
            Set<String> active = new HashSet<>();
            for (StatusBarNotification posted : shade()) {
                String key = posted.getTag() + ":" + posted.getId();
                String said = noticeText(posted.getNotification());
                active.add(key);
                if (!said.equals(notices.put(key, said)) || all) {
                    out.println("  notification " + posted.getId() + ": " + said);
                }
            }
            notices.keySet().retainAll(active);
        }

        private static StatusBarNotification[] shade() {
            return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications();
        }

        /** Its title and text, or the texts of its own layout (RemoteViews). */
        private static String noticeText(Notification n) {
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (title == null && text == null && n.contentView != null) {
                List<String> lines = new ArrayList<>();
                try {
                    texts(n.contentView.apply(RuntimeEnvironment.getApplication(), null), lines);
                } catch (RuntimeException e) {
                    lines.add("(a layout of its own: " + e + ")");
                }
                return String.join(" ", lines);
            }
            return "\"" + (title == null ? "" : title) + "\" " + (text == null ? "" : text);
        }

        private static void texts(View v, List<String> lines) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                lines.add("\"" + ((TextView) v).getText() + "\"");
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), lines);
            }
        }

        /** Pulls the shade (no id), or taps the notification of that id: its content intent is sent as the system sends it. */
        private void notification(String id) throws Exception {
            if (id.isEmpty()) {
                notices(true);
                return;
            }
            for (StatusBarNotification posted : shade()) {
                if (id.equals(String.valueOf(posted.getId()))) {
                    Notification n = posted.getNotification();
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancel(posted.getTag(), posted.getId());
                    }
                    if (n.contentIntent == null) {
                        out.println("(it opens nothing)");
                    } else {
                        n.contentIntent.send();
                    }
                    return;
                }
            }
            out.println("(no notification " + id + " in the shade)");
        }

        private static void describe(View v, int depth, List<String> lines) {
            if (!v.isShown()) {
                return;
            }
            StringBuilder line = new StringBuilder();
            String id = idOf(v);
            boolean clickable = v.isClickable() || v.getParent() instanceof AdapterView;
            if (v instanceof WebView && Shadow.extract(v) instanceof WebPages) {
                line.append("page ").append(((WebPages) Shadow.extract(v)).text());
            } else if (v instanceof EditText) {
                line.append("field ").append(id).append(": \"").append(((EditText) v).getText()).append('"');
                if (((EditText) v).getHint() != null) {
                    line.append(" (").append(((EditText) v).getHint()).append(')');
                }
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                if (v instanceof CompoundButton) {
                    line.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ");
                }
                line.append('"').append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
                if (clickable || v.isSelected()) {
                    line.append(clickable ? " *" : "").append(v.isSelected() ? " (selected)" : "").append(' ').append(id);
                }
            } else if (clickable && !id.isEmpty()) {
                line.append(v instanceof ImageView ? "(image) * " : "* ").append(id);
                if (v.isSelected()) {
                    line.append(" (selected)");
                }
            }
            if (v.getParent() instanceof AdapterView) {
                line.append(line.length() > 0 ? " " : "").append("(item ")
                        .append(((AdapterView<?>) v.getParent()).getPositionForView(v)).append(')');
            }
            if (line.length() > 0) {
                lines.add("  ".repeat(Math.min(depth, 8)) + line.toString().trim());
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    describe(group.getChildAt(i), line.length() > 0 ? depth + 1 : depth, lines);
                }
            }
        }

        private static String idOf(View v) {
            if (v.getId() <= 0) {
                return "";
            }
            try {
                return "id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }

        // ---- what a person does

        /** The shown view with that id (id/NAME) or that text, on the top window first; none under a modal window (a dialog). */
        private View find(String what) throws Exception {
            return find(what, 0);
        }

        /** The n-th (from 0) of those shown views, in the order of the windows, top first, and of their layouts. */
        private View find(String what, int n) throws Exception {
            List<View> windows = windows();
            int lowest = windows.size() - 1;
            while (lowest > 0 && !(windows.get(lowest).getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) windows.get(lowest).getLayoutParams()).flags
                            & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0)) {
                lowest--;
            }
            for (int pass = 0; pass < 3; pass++) {
                List<View> found = new ArrayList<>();
                for (int i = windows.size() - 1; i >= lowest; i--) {
                    find(windows.get(i), what, pass, found);
                }
                if (found.size() > n) {
                    return found.get(n);
                }
            }
            out.println("(nothing shown is \"" + what + "\"" + (n > 0 ? " " + n : "") + ")");
            return null;
        }

        private static void find(View v, String what, int pass, List<View> found) {
            if (!v.isShown()) {
                return;
            }
            String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
            if (pass == 0 && idOf(v).equals(what.startsWith("id/") ? what : "id/" + what)
                    || pass == 1 && what.equals(text)
                    || pass == 2 && text != null && !text.isEmpty() && text.contains(what)) {
                found.add(v);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    find(((ViewGroup) v).getChildAt(i), what, pass, found);
                }
            }
        }

        private void click(String what) throws Exception {
            String[] words = what.split("\\s+");
            if (words.length > 1 && words[words.length - 1].matches("x\\d+")) { // N quick taps, 0.1 s apart
                View v = find(what.substring(0, what.lastIndexOf(' ')).trim());
                Activity on = top();
                for (int n = Integer.parseInt(words[words.length - 1].substring(1)); v != null && n > 0 && top() == on; n--) {
                    click(v);
                    run(100);
                }
                return;
            }
            if (words.length == 2 && words[0].startsWith("id/") && words[1].matches("\\d+")) {
                View found = find(words[0]);
                int n = Integer.parseInt(words[1]);
                if (!(found instanceof ViewGroup)) { // a view that repeats in a list's rows: the n-th shown one, as a finger picks it
                    click(found == null ? null : find(words[0], n));
                    return;
                }
                ViewGroup group = (ViewGroup) found;
                if (group instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) group;
                    View item = list.getChildAt(n - list.getFirstVisiblePosition());
                    list.performItemClick(item, n, list.getItemIdAtPosition(n));
                } else if (n < group.getChildCount()) {
                    click(group.getChildAt(n));
                }
                return;
            }
            View v = find(what);
            if (!(v instanceof TextView && link((TextView) v, what))) {
                click(v);
            }
        }

        /** A finger's tap on the link (a ClickableSpan) of the text view that shows that text, if it has one. */
        private boolean link(TextView v, String what) {
            Layout layout = v.getLayout();
            if (!(v.getText() instanceof Spanned) || layout == null) {
                return false;
            }
            Spanned text = (Spanned) v.getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                if (text.subSequence(start, end).toString().contains(what)) {
                    int at = (start + end) / 2;
                    int line = layout.getLineForOffset(at);
                    tap(v, v.getTotalPaddingLeft() - v.getScrollX() + layout.getPrimaryHorizontal(at),
                            v.getTotalPaddingTop() - v.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
                    return true;
                }
            }
            return false;
        }

        private void click(View v) throws Exception {
            for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (touchListener(at)) {
                    tap(v); // a view that watches touches (the player's gestures) gets the finger's tap
                    return;
                }
                if (at.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) at.getParent();
                    int position = list.getPositionForView(at);
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (at.isClickable()) {
                    at.performClick();
                    return;
                }
            }
            if (v != null) {
                tap(v);
            }
        }

        private static boolean touchListener(View v) throws Exception {
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(v);
            if (listeners == null) {
                return false;
            }
            Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        }

        /** A finger's tap on the middle of the view, for views that watch touches instead of clicks. */
        private void tap(View v) {
            tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
        }

        /** A finger's tap at that point of the view. */
        private void tap(View v, float inX, float inY) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + inX;
            float y = at[1] + inY;
            long down = SystemClock.uptimeMillis();
            View root = v.getRootView();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }

        private void type(String arg) throws Exception {
            String[] words = arg.split("\\s+", 2);
            View v = find(words[0]);
            if (v instanceof EditText) {
                v.requestFocus();
                ((EditText) v).setText(words.length > 1 ? words[1] : "");
            } else if (v != null) {
                out.println("(" + words[0] + " is not a field)");
            }
        }

        private void back() throws Exception {
            if (home) {
                return; // the home screen stays
            }
            List<View> windows = windows();
            View target = windows.isEmpty() ? top().getWindow().getDecorView() : windows.get(windows.size() - 1);
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }

        /** A peer calls the phone through the family service: `NUMBER [audio|video]`. */
        private void incoming(String arg) {
            String[] words = arg.split("\\s+");
            if (words[0].isEmpty() || Peer.call(words[0], words.length < 2 || !"audio".equals(words[1])) == 0) {
                out.println("(the call reaches nobody: the phone is not logged in to the family service)");
            }
        }

        private void png(String file) throws Exception {
            if (home) {
                out.println("(the phone's home screen)");
                return;
            }
            List<View> windows = windows();
            View base = top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xffffffff);
            for (View w : windows) {
                canvas.save();
                if (w != base) {
                    if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        canvas.drawColor(0x99000000);
                    }
                    canvas.translate((base.getWidth() - w.getWidth()) / 2f, (base.getHeight() - w.getHeight()) / 2f);
                }
                w.draw(canvas);
                canvas.restore();
            }
            try (OutputStream png = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            out.println("(the screen is in " + file + ")");
        }
    }
}
