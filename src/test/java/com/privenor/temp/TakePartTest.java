package com.privenor.temp;

import static com.privenor.temp.EventScreens.file;
import static com.privenor.temp.EventScreens.lastToast;
import static com.privenor.temp.EventScreens.open;
import static com.privenor.temp.EventScreens.openColumn;
import static com.privenor.temp.EventScreens.screen;
import static com.privenor.temp.EventScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.upload.media.activity.VideoSelectActivityTest;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Taking part in an event: sign up, read the upload terms, upload a picture and a video (or pictures), and the entry waits for review. */
@RunWith(RobolectricTestRunner.class)
public class TakePartTest {

    @Before
    public void signIn() {
        EventScreens.signIn("13800000001", "secret01");
    }

    /** The event's sign-up tab, the form filled in and confirmed: the upload screen it opens. */
    private static Activity signUp(Activity event) {
        waitUntil(() -> event.findViewById(R.id.home_bottom) != null);       // once the event's template is in
        shadowOf((GridView) event.findViewById(R.id.home_bottom)).performItemClick(2);
        waitUntil(() -> event.findViewById(R.id.child_prepare_confirm) != null);
        event.findViewById(R.id.child_prepare_confirm).performClick();
        assertEquals("请填写完整的报名信息", lastToast());
        ((EditText) event.findViewById(R.id.child_prepare_name)).setText("小明");
        ((EditText) event.findViewById(R.id.child_prepare_phone)).setText("13800000001");
        event.findViewById(R.id.child_prepare_confirm).performClick();
        return open(event);
    }

    /** The cover picture: picked from the gallery, cropped, uploaded. */
    private static void coverPicture(Activity upload) {
        upload.findViewById(R.id.child_upload_img_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);          // 从相册选择
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        File photo = file("snow.jpg");
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        Button photoBtn = (Button) upload.findViewById(R.id.child_upload_img_btn);
        waitUntil(() -> "图片上传成功".equals(photoBtn.getText().toString()));
        assertTrue(upload.findViewById(R.id.child_upload_video_btn).isEnabled());
    }

    @Test
    public void signsUpWithAPictureAndAVideoAndTheEntryWaitsForReview() throws Exception {
        File video = file("tianshan.mp4");
        EventScreens.mediaStore(video);
        Activity event = openColumn(42, "T", "家乡美视频大赛", 1).get();
        Activity upload = signUp(event);
        assertTrue(upload instanceof TempUploadImgActivity);
        TextView tip = (TextView) upload.findViewById(R.id.child_up_dialog);         // its terms link, tapped
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        Activity termsPage = open(upload);
        assertEquals(9, termsPage.getIntent().getIntExtra("me_item", 0));
        String page = shadowOf((WebView) termsPage.findViewById(R.id.webView)).getLastLoadedUrl();   // at the setting: the stand-in's page
        assertTrue(page, page.startsWith(StubServer.start().base() + "/") && page.contains("/uic/sinkiang/babyShare/#/declare?phoneId=13800000001"));
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("上传服务条款"));
        coverPicture(upload);

        upload.findViewById(R.id.child_upload_video_btn).performClick();            // the terms come first
        Dialog terms = ShadowDialog.getLatestDialog();
        ((RadioButton) terms.findViewById(R.id.rb_yes)).setChecked(true);
        terms.findViewById(R.id.btn_sure).performClick();
        Activity picker = Robolectric.buildActivity(TempVideoSelectActivity.class,
                shadowOf(upload).peekNextStartedActivityForResult().intent).setup().get();
        GridView videos = (GridView) picker.findViewById(R.id.video_grid_view);
        waitUntil(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        EventScreens.answer(upload, picker);

        Activity details = open(upload);
        assertTrue(details instanceof TempDetailVideoUploadActivity);
        waitUntil(() -> ((TextView) details.findViewById(R.id.child_video_up_state)).getText().toString().equals("上传状态：上传成功"));
        details.findViewById(R.id.child_up_btn_confirm).performClick();
        assertEquals("视频标题不能为空！", lastToast());
        ((EditText) details.findViewById(R.id.child_up_vedio_et_title)).setText("雪后天山");
        ((EditText) details.findViewById(R.id.child_up_vedio_et_des)).setText("家门口的雪山");
        details.findViewById(R.id.child_up_btn_confirm).performClick();
        waitUntil(details::isFinishing);
        assertEquals("恭喜您，报名成功，您的视频正在审核中，请稍候查看！", lastToast());

        waitUntil(() -> screen(event).contains("审核中"));                           // the sign-up tab shows the entry
        assertTrue(screen(event).contains("小明"));
        UserBean entry = UserInfoManager.getDetailUserBeanTemp(42, "T", "13800000001", false, 1).get(0);
        assertEquals("雪后天山", entry.getTitle());
        assertTrue(entry.getImage(), entry.getImage().contains("/uis/files/"));  // the uploaded picture
        assertTrue(entry.getMediaId().startsWith("UGC" + entry.id + "-"));       // and the uploaded video
    }

    @Test
    public void signsUpWithSeveralPicturesInThePictureEvent() throws Exception {
        Activity event = openColumn(43, "T", "随手拍", 2).get();
        Activity upload = signUp(event);
        assertTrue(upload instanceof TempUploadImgForMutiPicActivity);
        assertTrue(screen(upload).contains("支持3张图片上传"));
        coverPicture(upload);

        upload.findViewById(R.id.child_upload_video_btn).performClick();            // the pictures of the work
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(3, pick.getIntExtra("imagecount", 0));
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(file("lake.jpg").getPath());
        pictures.add(file("birch.jpg").getPath());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("mulpicslist", pictures));

        Activity details = open(upload);
        assertTrue(details instanceof TempDetailMulPicsUploadActivity);
        waitUntil(() -> screen(details).contains("已上传：2/2张"));
        ((EditText) details.findViewById(R.id.child_up_vedio_et_title)).setText("湖和白桦");
        ((EditText) details.findViewById(R.id.child_up_vedio_et_des)).setText("两张秋景");
        details.findViewById(R.id.child_up_btn_confirm).performClick();
        waitUntil(details::isFinishing);
        assertEquals("恭喜您，报名已成功，您的图片正在审核中，请稍候查看！”", lastToast());
        waitUntil(() -> screen(event).contains("审核中"));
    }

    @Test
    public void theVideoPickersListIsRefilledOnTheUiThreadOnly() {
        EventScreens.mediaStore(file("lake.mp4"));
        ActivityController<TempVideoSelectActivity> run = Robolectric.buildActivity(TempVideoSelectActivity.class);
        Set<Thread> changedOn = Collections.synchronizedSet(new HashSet<Thread>());
        run.get().videoList = VideoSelectActivityTest.notingChanges(changedOn);
        GridView videos = (GridView) run.setup().get().findViewById(R.id.video_grid_view);
        waitUntil(() -> videos.getCount() == 1);
        assertEquals(Collections.singleton(Thread.currentThread()), changedOn);
    }
}
