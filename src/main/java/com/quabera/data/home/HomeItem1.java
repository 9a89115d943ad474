package com.quabera.data.home;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of the home page (a slide or a block) with its entries.
 */
public class HomeItem1 {
	public ModuleBean moduleBean;
	public List<HomeItem2> list = new ArrayList<HomeItem2>();
}
