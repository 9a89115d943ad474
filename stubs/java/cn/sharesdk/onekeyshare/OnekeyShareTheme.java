// Stand-in for cn.sharesdk.onekeyshare.OnekeyShareTheme (ShareSDK's share panel), which can't be had here.
package cn.sharesdk.onekeyshare;

/** The look of the share panel. */
public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
