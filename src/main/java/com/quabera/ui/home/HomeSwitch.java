package com.quabera.ui.home;

/**
 * Implemented by the main activity: switches to the tab of the given index.
 */
public interface HomeSwitch {
	void switchTo(int index);
}
