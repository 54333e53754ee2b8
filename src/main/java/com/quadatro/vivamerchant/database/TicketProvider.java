/*
 * Exposes the "ticket" table through TableProvider, authority being this class's name.
 */
package com.quadatro.vivamerchant.database;

import android.net.Uri;

/**
 * The ticket table.
 */
public class TicketProvider extends TableProvider {

	public static final Uri contentUri = contentUri(TicketProvider.class, "ticket");

	public TicketProvider() {
		super("ticket");
	}
}
