package com.quabera.data.home;

import com.jalnotor.sdk.media.MediaBean;

/**
 * One entry of a home module: how it opens (its module) and the media it shows.
 */
public class HomeItem2 {
	public ModuleBean moduleBean;
	public MediaBean mediaBean;
}
