package cn.com.chinatelecom.account.lib.utils;

import android.app.PendingIntent;
import android.telephony.SmsManager;

/**
 * 发送短信，超长时分条发送
 */
public class SmsUtil {

	public static void sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		SmsManager smsManager = SmsManager.getDefault();
		if (text != null && text.length() > 70) {
			for (String part : smsManager.divideMessage(text)) {
				smsManager.sendTextMessage(destinationAddress, scAddress, part, sentIntent, deliveryIntent);
			}
		} else {
			smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
		}
	}
}
