/*
 * Stores and loads transactions as rows of the ticket table through the TicketProvider content
 * URI, looked up by the transaction number transNb rather than by _id. The items list lives in one
 * JSON text column: save writes it with Gson and getByTransNb reads it back with
 * Item.arrayFromJson. Two fields are stored under other column names: typeCode goes in serviceId
 * and cardNumber goes in cellNbTo.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.quadatro.vivamerchant.database.TicketProvider;
import com.quadatro.vivamerchant.models.Item;

import app.models.Transaction2;

public class TicketDao {

	public static final String[] PROJECTION = {
			"_id", "transNb", "transTotal", "transDiscount", "transFees",
			"transDate", "serviceId", "status", "productName", "items",
			"cellNbTo", "pointsAmount", "usageInstructions"
	};

	public static boolean deleteByTransNb(Context ctx, String value) {
		String selection = "transNb = ?";
		String[] args = { value };
		return ctx.getContentResolver().delete(TicketProvider.contentUri, selection, args) > 0;
	}

	/**
	 * Returns null when no ticket has this transNb; otherwise it fills a Transaction2 from the
	 * first matching row, reading columns by PROJECTION index.
	 */
	public static Transaction2 getByTransNb(Context ctx, String value) {
		String selection = "transNb = ?";
		String[] args = { value };
		Cursor cursor = ctx.getContentResolver().query(
				TicketProvider.contentUri,
				PROJECTION, selection, args, null);
		Transaction2 t = null;
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				t = new Transaction2();
				t.transactionId = cursor.getLong(0);
				t.transNumber = cursor.getString(1);
				t.totalAmount = cursor.getDouble(2);
				t.discount = cursor.getDouble(3);
				t.fees = cursor.getDouble(4);
				t.transDate = cursor.getLong(5);
				t.typeCode = cursor.getInt(6);
				t.status = cursor.getInt(7);
				t.productName = cursor.getString(8);
				String json = cursor.getString(9);
				t.items = Item.arrayFromJson(json); // deserialize items
				t.cardNumber = cursor.getString(10);
				t.pointsAmount = cursor.getDouble(11);
				t.usageInstructions = cursor.getString(12);
			}
			cursor.close();
		}
		return t;
	}

	/**
	 * Decides whether the ticket exists by counting rows with the same transNb. It returns false
	 * when the ticket exists and replace is false, or when the delete before a replace removes
	 * nothing. _id is never put into the values, so a replaced ticket is inserted as a new row
	 * whose _id is left for the insert to assign.
	 */
	public static boolean save(Context ctx, Transaction2 t, boolean replace) {
		String selection = "transNb = ?";
		String[] args = { t.transNumber };
		String[] fields = { "_id" };
		Cursor cursor = ctx.getContentResolver().query(
				TicketProvider.contentUri,
				fields, selection, args, null);
		boolean exists = false;
		if(cursor != null) {
			exists = cursor.getCount() > 0L;
			cursor.close();
		}
		if(exists && !replace) {
			return false;
		}
		if(exists && replace) {
			if(!deleteByTransNb(ctx, t.transNumber)) {
				return false;
			}
		}
		ContentValues values = new ContentValues();
		values.put("transNb", t.transNumber);
		values.put("transTotal", t.totalAmount);
		values.put("transDiscount", t.discount);
		values.put("transFees", t.fees);
		values.put("transDate", t.transDate);
		values.put("serviceId", t.typeCode);
		values.put("status", t.status);
		values.put("productName", t.productName);
		values.put("items", new Gson().toJson(t.items));
		values.put("cellNbTo", t.cardNumber);
		values.put("pointsAmount", t.pointsAmount);
		values.put("usageInstructions", t.usageInstructions);
		return ctx.getContentResolver().insert(TicketProvider.contentUri, values) != null;
	}

}
