/*
 * Callbacks for the start and end of entering and leaving full screen.
 */
package com.base.player;

public interface FullScreenListener {
    public abstract void enterStart();

    public void enterEnd();

    public void exitStart();

    public void exitEnd();
}
