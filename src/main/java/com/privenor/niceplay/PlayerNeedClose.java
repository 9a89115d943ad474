/*
 * Callback that asks for a player to be closed for the given media detail fragment.
 */
package com.privenor.niceplay;

public interface PlayerNeedClose {
	public void close(FragmentMediaDetail mediaDetail);
}
