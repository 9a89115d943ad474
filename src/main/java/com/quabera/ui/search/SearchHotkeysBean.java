package com.quabera.ui.search;

/**
 * One hot search key of the portal: its id (1 is the one shown in the home search box) and text.
 */
public class SearchHotkeysBean {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
