// Stand-in for cn.sharesdk.onekeyshare.PlatformListFakeActivity (ShareSDK's share panel), which can't be had here.
package cn.sharesdk.onekeyshare;

import java.util.List;

import android.view.View;

/** The panel listing the platforms. */
public class PlatformListFakeActivity {

	/** Told when the panel's share button is pressed, with the platforms chosen. */
	public interface OnShareButtonClickListener {
		void onClick(View view, List<Object> shareList);
	}
}
