package com.base.upgrade;

import java.io.Serializable;

/**
 * What the upgrade services are asked to do, sent in an Intent under "UpgradeAction": 1001 check
 * url (telling the user when prompt is set, again every intervalSecond when recycle is set), 1002
 * and 1003 pause or resume the download, 1004 drop the notification.
 */
public class UpgradeAction implements Serializable {

	private static final long serialVersionUID = 1L;

	public int action;
	public String url;
	public boolean prompt;
	public boolean recycle;
	public int intervalSecond;

	public UpgradeAction(int action) {
		this(action, null, false, false, 0);
	}

	public UpgradeAction(int action, String url, boolean prompt, boolean recycle, int intervalSecond) {
		this.action = action;
		this.url = url;
		this.prompt = prompt;
		this.recycle = recycle;
		this.intervalSecond = intervalSecond;
	}
}
