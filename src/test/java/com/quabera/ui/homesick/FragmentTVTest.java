package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessagingApi;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The TV box is bound by its account over a family message, and phone contacts are sent to it; the boxes answer as the stand-in's data has them. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTVTest {

    /** The accounts of the stand-in's boxes (multiscreen.json): 卧室's, bound to no phone, and 客厅's, bound to 13800000001. */
    private static final String FREE_BOX = "13600000002", BOUND_BOX = "13600000001";

    /** The phone's address book: its phone rows, in the columns asked for. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{1L, "Amy", "138 0000 0071", "Amy", null}, {2L, "Ann", "138-0000-0072", "Ann", null},
                {3L, "Bob", "13800000073", "Bob", null}};
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static FragmentTV tvTab(HomeSickActivity home) {
        HomeSickActivityTest.clickTab((GridView) home.findViewById(R.id.home_bottom), HomeSickActivity.HOME_INDEX_TV);
        return (FragmentTV) home.getSupportFragmentManager().getFragments().get(1);
    }

    /** The family messages pass the boxes' answers on unfiltered, as the app leaves them (an earlier test may have turned the HTML filter on). */
    private static void unfiltered() {
        MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER, MessagingApi.CONFIG_MINOR_TYPE_DEFAULT, "0");
    }

    private static String lastSentTo(String number) {
        List<Message> messages = MessagingApi.getConversation(number).getMessageList(10);
        Message last = messages.get(messages.size() - 1);
        assertTrue(last.isSender());
        return last.getBody();
    }

    @Test
    public void bindsTheBoxByTypingItsAccount() throws Exception {
        HomeSickActivityTest.signIn();
        unfiltered();
        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class).setup().get();
        FragmentTV tv = tvTab(home);
        tv.mVRoot.findViewById(R.id.bindbox).performClick();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.manual_input).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(InputAccountActivity.class.getName(), open.getComponent().getClassName());

        InputAccountActivity input = Robolectric.buildActivity(InputAccountActivity.class, open).setup().get();
        assertEquals(input.getString(R.string.input), ((TextView) input.findViewById(R.id.tv_helper_title)).getText().toString());
        EditText account = (EditText) input.findViewById(R.id.input_phone);
        account.setText("13600000009");
        input.findViewById(R.id.input_complete).performClick();
        assertEquals(input.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());

        // no box has that account: the message is not delivered
        ((EditText) input.findViewById(R.id.input_name)).setText("卧室电视");
        input.findViewById(R.id.input_complete).performClick();
        HomeSickActivityTest.await(() -> input.getString(R.string.sendfail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!input.isFinishing());

        account.setText(FREE_BOX);
        input.findViewById(R.id.input_complete).performClick();
        assertTrue(lastSentTo(FREE_BOX).contains("<CmdType>0</CmdType>"));
        HomeSickActivityTest.await(input::isFinishing);
        assertEquals(input.getString(R.string.opCode100), ShadowToast.getTextOfLatestToast());
        assertEquals(FREE_BOX, input.getSharedPreferences("bindbox", Context.MODE_PRIVATE).getString(Parameter.getUser(), ""));
        // the request is marked delivered, as the engine reported it
        assertEquals(8, MessagingApi.getConversation(FREE_BOX).getMessageList(10).get(0).getStatus());
    }

    @Test
    public void sendsPickedPhoneContactsToTheBoundBox() throws Exception {
        HomeSickActivityTest.signIn();
        unfiltered();
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class).setup().get();
        tvTab(home).mVRoot.findViewById(R.id.sync_contacts).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SyncContactsActivity.class.getName(), open.getComponent().getClassName());

        SyncContactsActivity sync = Robolectric.buildActivity(SyncContactsActivity.class, open).setup().get();
        ListView list = (ListView) sync.findViewById(R.id.contact_list);
        HomeSickActivityTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("共3位联系人", ((TextView) sync.findViewById(R.id.fg_con_serach_text)).getText().toString());
        // letter headers: A over Amy only, B over Bob
        assertEquals(android.view.View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.alpha).getVisibility());
        assertEquals("B", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.alpha)).getText().toString());

        sync.findViewById(R.id.contacts_send).performClick();
        assertEquals(sync.getString(R.string.send_contacts_notice), ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("已选择(2)", ((TextView) sync.findViewById(R.id.sycn_select)).getText().toString());

        // no box bound yet
        sync.findViewById(R.id.contacts_send).performClick();
        assertEquals(sync.getString(R.string.bindbox_notice), ShadowToast.getTextOfLatestToast());

        // the user's box, bound on the box's side too (as the stand-in's data has it)
        sync.getSharedPreferences("bindbox", Context.MODE_PRIVATE).edit().putString(Parameter.getUser(), BOUND_BOX).commit();
        sync.findViewById(R.id.contacts_send).performClick();
        String sent = lastSentTo(BOUND_BOX);
        assertTrue(sent, sent.contains("<Param2>") && sent.contains("13800000071") && sent.contains("13800000073"));

        HomeSickActivityTest.await(sync::isFinishing);
        assertEquals(sync.getString(R.string.send_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsOnlyTheContactsStillPickedAfterAFailedSend() throws Exception {
        HomeSickActivityTest.signIn();
        unfiltered();
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        SyncContactsActivity sync = Robolectric.buildActivity(SyncContactsActivity.class).setup().get();
        ListView list = (ListView) sync.findViewById(R.id.contact_list);
        HomeSickActivityTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // no box bound yet: nothing is sent and the screen stays; then Amy is unpicked
        sync.findViewById(R.id.contacts_send).performClick();
        assertEquals(sync.getString(R.string.bindbox_notice), ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        sync.getSharedPreferences("bindbox", Context.MODE_PRIVATE).edit().putString(Parameter.getUser(), BOUND_BOX).commit();
        sync.findViewById(R.id.contacts_send).performClick();
        String sent = lastSentTo(BOUND_BOX);
        assertTrue(sent, sent.contains("13800000073") && !sent.contains("13800000071"));
    }
}
