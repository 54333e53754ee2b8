/*
 * Reads and writes rows of the provider table through the PrvProvider content URI, following the
 * same save, exists and countRows pattern as ProductDao with its own PROJECTION. Listing by
 * service takes two queries. The first fetches the providerId values of products in that service
 * from PrdProvider.distinctUri. The second loads the providers whose _id is in that set.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quadatro.vivamerchant.database.PrdProvider;
import com.quadatro.vivamerchant.database.PrvProvider;
import com.quadatro.vivamerchant.models.Provider;

import app.util.AppUtils;

import java.util.ArrayList;

public class ProviderDao {

	public static final String[] PROJECTION = {
			"_id", "name", "status", "logoId", "ticketLogoId",
			"LogoLastModified", "LogoUrl", "HasScratch"
	};

	/**
	 * A non-empty list gives an IN clause with one placeholder per id, built by
	 * AppUtils.makePlaceholders. An empty list falls back to "_id = ?", which buildSelectionArgs
	 * pairs with the single argument "0".
	 */
	public static String buildSelection(ArrayList<String> ids) {
		String selection;
		if(ids.size() > 0) {
			selection = "_id IN(" + AppUtils.makePlaceholders(ids.size()) + ")";
		} else {
			selection = "_id = ?";
		}
		return selection;
	}

	/**
	 * Passes the ids as strings in list order, matching the placeholders from buildSelection.
	 */
	public static String[] buildSelectionArgs(ArrayList<String> ids) {
		String[] selectionArgs;
		if(ids.size() > 0) {
			selectionArgs = ids.toArray(new String[ids.size()]);
		} else {
			selectionArgs = new String[] { "0" };
		}
		return selectionArgs;
	}

	public static ContentValues toContentValues(Provider p, boolean includeId) {
		ContentValues values = new ContentValues();
		if(includeId) {
			values.put("_id", p.getProviderId());
		}
		values.put("name", p.getProviderName());
		values.put("status", p.getStatus());
		values.put("logoId", p.getLogoId());
		values.put("ticketLogoId", p.getTicketLogoId());
		values.put("LogoLastModified", p.getLogoLastModified());
		values.put("LogoUrl", p.getLogoUrl());
		values.put("HasScratch", p.getHasScratch());
		return values;
	}

	public static boolean deleteById(Context ctx, long id) {
		Uri uri = Uri.withAppendedPath(PrvProvider.contentUri, String.valueOf(id));
		return ctx.getContentResolver().delete(uri, null, null) > 0;
	}

	// With a service id, only providers that have products in that service are returned
	public static ArrayList<Provider> getProviders(Context ctx, Integer serviceId) {
		ArrayList<Provider> providers = new ArrayList<>();
		Cursor cursor = null;
		String selection = null;
		String[] selectionArgs = null;
		if (serviceId != null) {
			ArrayList<String> providerIds = getProviderIdsForService(ctx, serviceId);
			// When no product has this service, no query runs and cursor stays null, so an empty
			// list is returned.
			if (providerIds.size() > 0) {
				selection = buildSelection(providerIds);
				selectionArgs = buildSelectionArgs(providerIds);
				cursor = ctx.getContentResolver().query(PrvProvider.contentUri,
					PROJECTION,
					selection, selectionArgs,
					null);
			}
		} else {
			// Without a service id, selection and selectionArgs are still null, so every provider
			// row is returned.
			cursor = ctx.getContentResolver().query(
				PrvProvider.contentUri,
				PROJECTION, selection, selectionArgs, null);
		}
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				do {
					// Columns are read by index in PROJECTION order: _id, name, status, logoId,
					// ticketLogoId, LogoLastModified, LogoUrl, HasScratch.
					Provider p = new Provider();
					p.setProviderId(cursor.getLong(0));
					p.setProviderName(cursor.getString(1));
					p.setStatus(cursor.getString(2));
					p.setLogoId(cursor.getInt(3));
					p.setTicketLogoId(cursor.getInt(4));
					p.setLogoLastModified(cursor.getString(5));
					p.setLogoUrl(cursor.getString(6));
					p.setHasScratch(cursor.getString(7));
					providers.add(p);
				} while( cursor.moveToNext() );
			}
			cursor.close();
		}
		return providers;
	}

	public static ArrayList<String> getProviderIdsForService(Context ctx, int serviceId) {
		ArrayList<String> providerIds = new ArrayList<>();
		String[] projection = new String[] { "providerId" };
		String selection = "serviceId = ?";
		String[] selectionArgs = new String[]{
			String.valueOf(serviceId)
		};
		Cursor cursor = ctx.getContentResolver().query(PrdProvider.distinctUri,
				projection, selection, selectionArgs, null);
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				do {
					// Each id is read as a long and turned into a string so it can be used
					// directly as a selection argument for the provider query.
					providerIds.add(String.valueOf(cursor.getLong(0)));
				} while( cursor.moveToNext() );
			}
			cursor.close();
		}
		return providerIds;
	}

	/**
	 * Fetches only _id and uses the cursor's row count; it returns 0 when no cursor comes back.
	 */
	public static long countRows(Context ctx, String selection, String[] args) {
		String[] fields = { "_id" };
		Cursor cursor = ctx.getContentResolver().query(
				PrvProvider.contentUri,
				fields, selection, args, null);
		long recordCount = 0L;
		if(cursor != null) {
			recordCount = cursor.getCount();
			cursor.close();
		}
		return recordCount;
	}

	/**
	 * Follows the same flow as ProductDao.save: refuse when the row exists and replace is false,
	 * delete first when replacing, then insert with the provider's own _id. A delete that removes
	 * nothing returns false before any insert.
	 */
	public static boolean save(Context ctx, Provider p, boolean replace) {
		boolean exists = exists(ctx, p.getProviderId());
		if(exists && !replace) {
			return false;
		}
		if(exists && replace) {
			if(!deleteById(ctx, p.getProviderId())) {
				return false;
			}
		}
		ContentValues values = toContentValues(p, true);
		return ctx.getContentResolver().insert(PrvProvider.contentUri, values) != null;
	}

	public static boolean exists(Context ctx, long providerId) {
		String selection = "_id = ?";
		String[] args = { String.valueOf(providerId) };
		return countRows(ctx, selection, args) > 0;
	}

}
