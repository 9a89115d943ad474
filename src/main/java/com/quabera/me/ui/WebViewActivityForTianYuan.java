package com.quabera.me.ui;

import android.os.Bundle;

/**
 * The web page of a column or a home entry that links to the partner's H5 site: the page of the
 * "LoadUrl" extra under the title of the "name" extra, as WebViewActivity shows its item 10.
 */
public class WebViewActivityForTianYuan extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("me_item")) {
			getIntent().putExtra("me_item", 10);
		}
		super.onCreate(savedInstanceState);
	}
}
