package com.privenor.fram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.ColumnJumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the screen tests of com.privenor.fram share: a signed-in user, the home's column routing, waiting, finding views. */
final class Screens {

    private Screens() {
    }

    /** The app's content needs a user signed in to the stand-in platform. */
    static void signIn() {
        SoapClientJustLoginTest.login("13800000001", "secret01");
    }

    /** The intent the home's column bar starts for a column (as FragmentHome builds it from the bar's item). */
    static Intent columnIntent(int id, String type, String title, String categoryId) {
        ColumnBean c = new ColumnBean();
        c.setId(id);
        c.setType(type);
        c.setTitle(title);
        c.setCategoryId(categoryId);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnJumpUtil.startColumnActivity(home, c, null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (background loads answer meanwhile). */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the screen did not get there");
        }
    }

    static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a type under root, shown ones only, depth first. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The texts shown under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView t : all(root, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Taps the row of a list or grid whose text is title. */
    static void tap(AdapterView<?> list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(title)) {
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError(title + " is not shown");
    }
}
