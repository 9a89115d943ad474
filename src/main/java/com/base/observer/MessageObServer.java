/*
 * Callback that receives a string whenever the current electronic menu changes.
 */
package com.base.observer;

public interface MessageObServer {
	
	/**
	 * 当前电子菜单改变
	 */
	public void notifyEpgChange(String epg);
}
