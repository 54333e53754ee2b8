package com.quadatro.vivamerchant.database;

import android.net.Uri;

/**
 * The product table; distinctUri gives its distinct rows.
 */
public class PrdProvider extends TableProvider {

	public static final Uri contentUri = contentUri(PrdProvider.class, "product");
	public static final Uri distinctUri = contentUri(PrdProvider.class, "product/distinct");

	public PrdProvider() {
		super("product");
	}
}
