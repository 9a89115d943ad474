package com.quabera.ui.download;

/**
 * How the download fragments tell their activity to refresh its title bar (a new title, and
 * whether a TV play's episodes are shown) and its storage space line.
 */
public interface CallBackListener {
	void onRefreshParentUI(String title, boolean isTvPlay);

	void onRefreshParentSpaceUI();
}
