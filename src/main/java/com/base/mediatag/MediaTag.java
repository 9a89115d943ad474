/*
 * Maps tag keys to drawable resource ids in a static map that is filled once, when the class is
 * first loaded.
 */
package com.base.mediatag;

import com.privenor.niceplay.uhd.R;

import java.util.HashMap;

public class MediaTag {
	
	public static HashMap<String, Integer> Tags=new HashMap<String, Integer>();
	static{
		Tags.put("VIP", R.drawable.mediatags_vip);
		Tags.put("NEW", R.drawable.mediatags_new);
		Tags.put("FULL_HD", R.drawable.mediatags_hd);
		Tags.put("2K", R.drawable.mediatags_2k);
	}
}
