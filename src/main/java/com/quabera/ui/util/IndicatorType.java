package com.quabera.ui.util;

/**
 * What an image pager's indicator line shows: the title and the dots, only the dots, only the
 * title, or no line at all.
 */
public enum IndicatorType {
	both, graph, text, nothing
}
