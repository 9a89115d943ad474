package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.cache.CacheHelper;

import java.util.UUID;

/**
 * SDK分配的设备Id：首次生成后保存在私有配置中
 */
public class DeviceIdUtil {

	public static synchronized String getDeviceId(Context context) {
		String deviceId = CacheHelper.getSharedPreferencePrivateString(context, "sdkDeviceId", "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "sdkDeviceId", deviceId);
		}
		return deviceId;
	}
}
