/*
 * Maps Product objects to and from rows of the product table, reached through the PrdProvider
 * content URI via the ContentResolver. Reads pair PROJECTION with fromCursor, which reads columns
 * by position, so the two must stay in step. Optional providerId and serviceId filters become a
 * selection string plus a matching argument array. save checks for an existing _id and then
 * refuses, replaces by delete and reinsert, or inserts.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quadatro.vivamerchant.database.PrdProvider;
import com.quadatro.vivamerchant.models.Product;

import java.util.ArrayList;

public class ProductDao {

	/**
	 * The order matters: index 0 is _id, 1 is providerId and so on up to 24, productOwnerId,
	 * matching the index-based reads in fromCursor.
	 */
	public static final String[] PROJECTION = {
			"_id", "providerId", "name", "facePrice", "hasQuantity",
			"hasPrice", "hasItems", "status", "salesPrice", "unitName",
			"unitSymbol", "defaultQty", "ticketId", "hasTransfer", "genCode",
			"taxIncluded", "serviceId", "hasSMS", "hasDTU", "vatType",
			"currency", "logoLastModified", "logoUrl", "ticketLogoId", "productOwnerId"
	};

	/**
	 * Joins only the non-null filters. For example, providerId 4 and serviceId 2 give "providerId
	 * = ? AND serviceId = ?". With both null it returns null, so the query has no WHERE clause and
	 * matches every product.
	 */
	public static String buildSelection(Long providerId, Integer serviceId) {
		String selection = "";
		if(providerId != null) {
			selection = "providerId = ?";
		}
		if(serviceId != null) {
			selection = selection + (!TextUtils.isEmpty(selection)?" AND ":"") + "serviceId = ?";
		}
		return !TextUtils.isEmpty(selection)?selection:null;
	}

	/**
	 * Adds values in the same order buildSelection places its placeholders, so the two stay
	 * aligned. The example above gives {"4", "2"}, and with no filters it returns null.
	 */
	public static String[] buildSelectionArgs(Long providerId, Integer serviceId) {
		ArrayList<String> selectionArgs = new ArrayList<>();
		if(providerId != null) {
			selectionArgs.add(String.valueOf(providerId));
		}
		if(serviceId != null) {
			selectionArgs.add(String.valueOf(serviceId));
		}
		if(selectionArgs.size() > 0) {
			return selectionArgs.toArray(new String[selectionArgs.size()]);
		}
		return null;
	}

	/**
	 * Reads the current row by column index, so the cursor must come from a query using PROJECTION
	 * and already be positioned on a row.
	 */
	public static Product fromCursor(Cursor cursor) {
		Product p = new Product();
		p.setProductId(cursor.getLong(0));
		p.setProviderId(cursor.getLong(1));
		p.setProductName(cursor.getString(2));
		p.setProductFacePrice(cursor.getString(3));
		p.setHasQuantity(cursor.getString(4));
		p.setHasPrice(cursor.getString(5));
		p.setHasItems(cursor.getString(6));
		p.setStatus(cursor.getString(7));
		p.setSalesPrice(cursor.getDouble(8));
		p.setUnitName(cursor.getString(9));
		p.setUnitSymbol(cursor.getString(10));
		p.setDefaultQuantity(cursor.getInt(11));
		p.setTicketId(cursor.getInt(12));
		p.setHasTransfer(cursor.getString(13));
		p.setGenCode(cursor.getString(14));
		p.setTaxIncluded(cursor.getString(15));
		p.setServiceId(cursor.getInt(16));
		p.setHasSMS(cursor.getString(17));
		p.setHasDTU(cursor.getString(18));
		p.setVatType(cursor.getString(19));
		p.setCurrency(cursor.getString(20));
		p.setLogoLastModified(cursor.getString(21));
		p.setLogoUrl(cursor.getString(22));
		p.setTicketLogoId(cursor.getLong(23));
		p.setProductOwnerId(cursor.getLong(24));
		return p;
	}

	/**
	 * save passes includeId as true, so the inserted row keeps the product's own id.
	 */
	public static ContentValues toContentValues(Product p, boolean includeId) {
		ContentValues values = new ContentValues();
		if(includeId) {
			values.put("_id", p.getProductId());
		}
		values.put("providerId", p.getProviderId());
		values.put("name", p.getProductName());
		values.put("facePrice", p.getProductFacePrice());
		values.put("hasQuantity", p.getHasQuantity());
		values.put("hasPrice", p.getHasPrice());
		values.put("hasItems", p.getHasItems());
		values.put("status", p.getStatus());
		values.put("salesPrice", p.getSalesPrice());
		values.put("unitName", p.getUnitName());
		values.put("unitSymbol", p.getUnitSymbol());
		values.put("defaultQty", p.getDefaultQuantity());
		values.put("ticketId", p.getTicketId());
		values.put("hasTransfer", p.getHasTransfer());
		values.put("genCode", p.getGenCode());
		values.put("taxIncluded", p.getTaxIncluded());
		values.put("serviceId", p.getServiceId());
		values.put("hasSMS", p.getHasSMS());
		values.put("hasDTU", p.getHasDTU());
		values.put("vatType", p.getVatType());
		values.put("currency", p.getCurrency());
		values.put("logoLastModified", p.getLogoLastModified());
		values.put("logoUrl", p.getLogoUrl());
		values.put("ticketLogoId", p.getTicketLogoId());
		values.put("productOwnerId", p.getProductOwnerId());
		return values;
	}

	public static boolean deleteById(Context ctx, long id) {
		Uri uri = Uri.withAppendedPath(PrdProvider.contentUri, String.valueOf(id));
		return ctx.getContentResolver().delete(uri, null, null) > 0;
	}

	/**
	 * Returns null when no row has this _id; only the first matching row is read.
	 */
	public static Product getById(Context ctx, long id) {
		String[] args = new String[] { String.valueOf(id) };
		String selection = "_id = ?";
		Cursor cursor = ctx.getContentResolver().query(
				PrdProvider.contentUri,
				PROJECTION, selection, args, null);
		Product product = null;
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				product = fromCursor(cursor);
			}
			cursor.close();
		}
		return product;
	}

	public static ArrayList<Product> getProducts(Context ctx, Long providerId, Integer serviceId) {
		ArrayList<Product> products = new ArrayList<>();
		String selection = buildSelection(providerId, serviceId);
		String[] args = buildSelectionArgs(providerId, serviceId);
		Cursor cursor = ctx.getContentResolver().query(
				PrdProvider.contentUri,
				PROJECTION, selection, args, null);
		// A null cursor or one with no rows leaves the list empty, so callers always receive a
		// non-null list.
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				do {
					products.add(fromCursor(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return products;
	}

	/**
	 * Fetches only _id and takes the cursor's row count; it returns 0 when the query yields no
	 * cursor.
	 */
	public static long countRows(Context ctx, String selection, String[] args) {
		String[] fields = { "_id" };
		Cursor cursor = ctx.getContentResolver().query(
				PrdProvider.contentUri,
				fields, selection, args, null);
		long recordCount = 0L;
		if(cursor != null) {
			recordCount = cursor.getCount();
			cursor.close();
		}
		return recordCount;
	}

	/**
	 * Returns false without inserting when the product exists and replace is false, or when the
	 * delete before a replace removes nothing. Otherwise it returns whether the insert gave back a
	 * row URI. For example, an existing product 12 saved with replace true is deleted and then
	 * inserted again with id 12.
	 */
	public static boolean save(Context ctx, Product p, boolean replace) {
		boolean exists = exists(ctx, p.getProductId());
		if(exists && !replace) {
			return false;
		}
		if(exists && replace) {
			if(!deleteById(ctx, p.getProductId())) {
				return false;
			}
		}
		ContentValues values = toContentValues(p, true);
		return ctx.getContentResolver().insert(PrdProvider.contentUri, values) != null;
	}

	public static boolean exists(Context ctx, long productId) {
		String selection = "_id = ?";
		String[] args = { String.valueOf(productId) };
		return countRows(ctx, selection, args) > 0;
	}

}
