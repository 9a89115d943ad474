package com.quabera.ui.me;

import static com.quabera.ui.me.LoginActivityTest.toast;
import static com.quabera.ui.me.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.jalnotor.sdk.userinfo.EditUserInfoManager;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A logged-in user's page sets the nickname, the password and the picture. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void setsTheNicknamePasswordAndPicture() throws Exception {
        Parameter.setUser(false, "13800000001");
        Parameter.setPassword(false, "secret01");
        assertEquals(200, SoapClientJustLoginTest.login("13800000001", "secret01").statusCode);
        ActivityController<EditUserInfoActivity> c = Robolectric.buildActivity(EditUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class).putExtra("USERIMAGE", "")).setup();
        EditUserInfoActivity page = c.get();
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.login_info)).getText().toString());

        // nickname: an empty one is refused, a new one reaches the portal
        page.findViewById(R.id.nick_name_view).performClick();
        ChangeNickNameActivity nick = open(ChangeNickNameActivity.class, shadowOf(page).getNextStartedActivity());
        ((EditText) nick.findViewById(R.id.nick_name)).setText("  ");
        nick.findViewById(R.id.change_nick_name).performClick();
        assertEquals("昵称不能为空", toast());
        ((EditText) nick.findViewById(R.id.nick_name)).setText("大明");
        nick.findViewById(R.id.change_nick_name).performClick();
        until(nick::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("大明", EditUserInfoManager.getUserInfo().getNickName());
        c.pause().resume();
        assertEquals("大明", ((TextView) page.findViewById(R.id.tv_nick_name)).getText().toString());

        // password: a wrong old one is refused, the right one changes it
        page.findViewById(R.id.change_pwd).performClick();
        ChangePwdActivity pwd = open(ChangePwdActivity.class, shadowOf(page).getNextStartedActivity());
        ((EditText) pwd.findViewById(R.id.mobile)).setText("13800000001");
        ((EditText) pwd.findViewById(R.id.old_pwd)).setText("notmine1");
        ((EditText) pwd.findViewById(R.id.pwd1)).setText("secret0102");
        ((EditText) pwd.findViewById(R.id.pwd2)).setText("secret0102");
        pwd.findViewById(R.id.change_pwd).performClick();
        until(() -> !"secret0102".equals(Parameter.getPassword()) && toast() != null && !toast().equals("修改成功"));
        assertFalse(pwd.isFinishing());
        ((EditText) pwd.findViewById(R.id.old_pwd)).setText("secret01");
        pwd.findViewById(R.id.change_pwd).performClick();
        until(pwd::isFinishing);
        assertEquals("secret0102", Parameter.getPassword());
        assertEquals(200, SoapClientJustLoginTest.login("13800000001", "secret0102").statusCode);

        // picture: picked from the album, sent to the portal, handed back to the "me" tab
        page.findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = new File(page.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        until(() -> "设置头像成功".equals(toast()));
        assertEquals(png.getAbsolutePath(), shadowOf(page).getResultIntent().getStringExtra("imagepath"));
        assertFalse(EditUserInfoManager.getUserInfo().getPhoto().isEmpty());
        assertTrue(MyApplication.nickName.equals("大明"));

        // the shared user as the other tests of this run know it
        SoapClient.changePassword("13800000001", "secret0102", "secret01", 10000);
        EditUserInfoManager.changeNickName("13800000001", "小明");
    }

    @Test
    public void quickTapsOpenTheServerSettingsWhichSaveAndSignOut() throws Exception {
        Parameter.setUser(false, "13800000001");
        Parameter.setPassword(false, "secret01");
        com.privenor.niceplay.MainActivity main = LoginActivityTest.meTab().get();
        View hidden = main.findViewById(R.id.btn_change_parame);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened (the upgrade offer)
        }
        // the first tap starts the 2 s window, five more within it open the settings
        for (int i = 0; i < 5; i++) {
            hidden.performClick();
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        hidden.performClick();
        ChangeParamActivity param = open(ChangeParamActivity.class, shadowOf(main).getNextStartedActivity());
        EditText epg = (EditText) param.findViewById(R.id.epg);
        assertEquals(Parameter.getOis(), ((EditText) param.findViewById(R.id.ois)).getText().toString());
        epg.setText("epg-test");
        param.findViewById(R.id.change_parma).performClick();
        assertTrue(param.isFinishing());
        assertEquals("epg-test", Parameter.getEpg());
        assertEquals(com.jalnotor.sdk.param.DefaultParam.user, Parameter.getUser());
    }
}
