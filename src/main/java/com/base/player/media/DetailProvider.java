package com.base.player.media;

import com.jalnotor.sdk.media.UrlBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The play addresses of one media as DetailUtil.parseProvider gathers them: every address, the
 * episodes they cover (each once, in the order met) and the page of the address list last read.
 * Saved to a file by DetailManager, so it is Serializable.
 */
public class DetailProvider implements Serializable {

	private static final long serialVersionUID = 1L;

	public int pageindex = 0;
	public int pagecount = 0;
	public List<UrlBean> urlBeanList = new ArrayList<UrlBean>();
	public List<Integer> serialList = new ArrayList<Integer>();
}
