package com.quabera.ui.util;

/**
 * Clicks of the home screen widgets (pagers, image-text grids, header bars): the "more" of a
 * block, an item of a block, a plain view by its id, and the page a pager turned to.
 */
public interface ClickListener {
	void onMoreClick(int parentPosition);

	void onItemClick(int position, int parentPosition);

	void onClick(int id);

	void onPagerChanger(int index);
}
