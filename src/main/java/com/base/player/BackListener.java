/*
 * Callback for a back action and for playback reaching its end.
 */
package com.base.player;

public interface BackListener {
    public abstract void back();
    public abstract void reachEnd();
}
