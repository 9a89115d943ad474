package com.base.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.base.util.SWToast;
import com.privenor.niceplay.uhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The share popup builds the share and hands it to the platform, whose answer becomes a prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePopupTest {

    private View parent;

    @Before
    public void setUp() {
        SWToast.getToast().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = activity.getWindow().getDecorView();
    }

    @Test
    public void sharingToWeChatHandsTheShareOverAndPromptsItsAnswer() {
        SharePopup popup = new SharePopup(parent);
        popup.show("简介", "http://127.0.0.1/share?id=1", "http://127.0.0.1/p.jpg", "标题");
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.share_to_weixin).performClick();
        assertFalse(popup.isShowing());
        // no WeChat app here: the platform answers with its error
        assertEquals("分享失败：没有安装微信", ShadowToast.getTextOfLatestToast());

        final Platform.ShareParams[] shared = {null};
        Platform wechat = new Wechat() {
            @Override
            public void share(ShareParams params) {
                shared[0] = params;
            }
        };
        ShareUtilCustom.ShowShare(parent.getContext(), null, "http://127.0.0.1/share?id=2", "/sdcard/p.png", "", wechat);
        assertEquals("分享", shared[0].getTitle());
        assertEquals("分享", shared[0].getText());
        assertEquals("http://127.0.0.1/share?id=2", shared[0].getUrl());
        assertEquals("/sdcard/p.png", shared[0].getImagePath());
        assertEquals(Platform.SHARE_WEBPAGE, shared[0].getShareType());
    }

    @Test
    public void withoutAnAddressNothingIsSharedAndTheOtherErrorsGetTheGeneralPrompt() {
        SharePopup popup = new SharePopup(parent);
        popup.show("简介", "", null, "标题");
        assertFalse(popup.isShowing());
        assertEquals("分享失败：没有可分享的地址", ShadowToast.getTextOfLatestToast());

        Platform weibo = ShareSDK.getPlatform("SinaWeibo");
        ShareUtilCustom.ShowShare(parent.getContext(), "d", "http://127.0.0.1/s", null, "t", weibo);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        PlatformActionListener listener = weibo.getPlatformActionListener();
        listener.onError(weibo, Platform.ACTION_SHARE, new IllegalStateException());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
