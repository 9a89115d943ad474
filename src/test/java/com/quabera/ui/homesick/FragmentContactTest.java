package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;

import host.AddressBookProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Family users of the phone book, as the RCS engine finds them, become friends in the contacts tab; contacts are added by hand. */
@RunWith(RobolectricTestRunner.class)
public class FragmentContactTest {

    private static FragmentContact contacts(HomeSickActivity home) {
        return (FragmentContact) home.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aFamilyUserOfThePhoneBookBecomesAFriend() throws Exception {
        HomeSickActivityTest.signIn();
        // the phone's address book (the start's), saved after the app started: of its contacts,
        // only 张伟 (13800000002) is a user of the family service
        AddressBookProvider.register(new File("stubs/phone/contacts.json"));
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Phone.CONTENT_URI, null);
        ActivityController<HomeSickActivity> controller = Robolectric.buildActivity(HomeSickActivity.class).setup();
        HomeSickActivity home = controller.get();
        HomeSickActivityTest.engineSignsIn();

        // after the login the engine finds the RCS users of the phone book
        HomeSickActivityTest.await(() -> !CallLogDBManager.getInstance(home).getContactBeanNotFriend().isEmpty());

        home.findViewById(R.id.add_friends_view).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactRCSActivity.class.getName(), open.getComponent().getClassName());
        ContactRCSActivity newFriends = Robolectric.buildActivity(ContactRCSActivity.class, open).setup().get();
        ListView list = (ListView) newFriends.findViewById(R.id.contact_list);
        HomeSickActivityTest.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张伟", ((TextView) row.findViewById(R.id.name_text_view)).getText().toString());
        row.findViewById(R.id.add).performClick();
        assertTrue(!row.findViewById(R.id.add).isClickable());
        newFriends.findViewById(R.id.left).performClick();

        // back on the contacts tab the friend is listed
        controller.pause().resume();
        ListView friends = (ListView) contacts(home).mVRoot.findViewById(R.id.contact_list);
        HomeSickActivityTest.await(() -> friends.getAdapter().getCount() == 1);
        View friend = friends.getAdapter().getView(0, null, friends);
        assertEquals("张伟", ((TextView) friend.findViewById(R.id.name)).getText().toString());
        assertEquals("共1位联系人", ((TextView) home.findViewById(R.id.fg_con_serach_text)).getText().toString());
    }

    @Test
    public void addsAContactByHandButNotWithoutANumber() throws Exception {
        HomeSickActivityTest.signIn();
        ActivityController<HomeSickActivity> controller = Robolectric.buildActivity(HomeSickActivity.class).setup();
        HomeSickActivity home = controller.get();
        contacts(home).mVRoot.findViewById(R.id.search).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AddContactBeanActivity.class.getName(), open.getComponent().getClassName());
        AddContactBeanActivity add = Robolectric.buildActivity(AddContactBeanActivity.class, open).setup().get();

        ((EditText) add.findViewById(R.id.name_edit)).setText("外婆");
        add.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.input_number_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());

        ((EditText) add.findViewById(R.id.number_edit)).setText("13800000022");
        add.findViewById(R.id.search).performClick();
        HomeSickActivityTest.await(add::isFinishing);
        assertEquals(add.getString(R.string.add_contact_ok), ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        ListView friends = (ListView) contacts(home).mVRoot.findViewById(R.id.contact_list);
        HomeSickActivityTest.await(() -> friends.getAdapter().getCount() == 1);
        assertEquals("13800000022", ((ContactBean) friends.getAdapter().getItem(0)).getId());
    }

    @Test
    public void theSearchPadFindsAFriendByItsDigitsAndOpensIt() throws Exception {
        HomeSickActivityTest.signIn();
        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class).setup().get();
        HomeSickActivityTest.friend(home, "13800000032", "奶奶");

        contacts(home).mVRoot.findViewById(R.id.search_view).performClick();
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(search.isShowing());
        View pad = search.getContentView();
        HomeSickActivityTest.await(() -> ContactsHelper.getInstance().getBaseContacts().size() == 1);
        for (int key : new int[] {R.id.dialNum0, R.id.dialNum0, R.id.dialNum3, R.id.dialNum2}) {
            pad.findViewById(key).performClick();
        }
        assertEquals("0032", ((EditText) pad.findViewById(R.id.edit)).getText().toString());
        ListView found = (ListView) pad.findViewById(R.id.contacts_list_view);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13800000032", ((ContactBean) open.getSerializableExtra("ContactBean")).getId());

        pad.findViewById(R.id.close).performClick();
        assertTrue(!search.isShowing());
    }
}
