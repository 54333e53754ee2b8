/*
 * Exposes the "provider" table through TableProvider, authority being this class's name.
 */
package com.quadatro.vivamerchant.database;

import android.net.Uri;

/**
 * The provider table.
 */
public class PrvProvider extends TableProvider {

	public static final Uri contentUri = contentUri(PrvProvider.class, "provider");

	public PrvProvider() {
		super("provider");
	}
}
