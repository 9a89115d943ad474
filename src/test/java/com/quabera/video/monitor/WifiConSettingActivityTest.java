package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WiFi连接设置 from the "me" tab: a network the camera sees, picked with its password, is the one the camera reports. */
@RunWith(RobolectricTestRunner.class)
public class WifiConSettingActivityTest {

    @Test
    public void theCameraJoinsTheNetworkPicked() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        Monitor.tab(cameras, VideoMonitorMainActivity.VEDIO_INDEX_ME);
        cameras.findViewById(R.id.wifi_net_con_set_layout).performClick();
        WifiConSettingActivity wifi = Monitor.next(WifiConSettingActivity.class);
        ListView networks = (ListView) wifi.findViewById(R.id.wifi_listview);
        Monitor.waitFor(() -> networks.getAdapter().getCount() == 3);
        networks.performItemClick(networks.getAdapter().getView(1, null, networks), 1, 1);
        assertEquals("ChinaNet-5A2F", ((TextView) wifi.findViewById(R.id.wifi_tv_name)).getText().toString());
        assertEquals("WPA2", ((TextView) wifi.findViewById(R.id.wifi_tv_safe)).getText().toString());

        wifi.findViewById(R.id.wifi_ok).performClick();
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());
        ((EditText) wifi.findViewById(R.id.wifi_edit_pwd)).setText("pass5a2f");
        wifi.findViewById(R.id.wifi_ok).performClick();
        TextView prompt = (TextView) wifi.findViewById(R.id.wifi_tv_prompt);
        Monitor.waitFor(() -> "摄像机当前网络：ChinaNet-5A2F".equals(prompt.getText().toString()));
        assertEquals("摄像机已连接ChinaNet-5A2F", ShadowToast.getTextOfLatestToast());
    }
}
