package com.base.player.base;

/**
 * Told by the player base just before it stops the current media.
 */
public interface PlayerBaseCallBack {
	public void beforeStop();
}
