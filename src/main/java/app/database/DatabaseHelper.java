/*
 * Defines the local SQLite schema of three tables, provider, product and ticket, through
 * SQLiteOpenHelper. getInstance hands out one shared helper.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper
       extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "VivaMerchant.db";

	public static DatabaseHelper instance;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates the helper lazily on the first call and returns that same object afterwards. It is
	 * built from the application context so it does not keep a shorter-lived context such as an
	 * activity alive.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if(instance==null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Flag columns such as HasScratch are TEXT rather than INTEGER. The spellings here,
		// including the capitalised LogoLastModified and LogoUrl, are the names the DAO
		// projections use.
		String CREATE_PROVIDER_TABLE = "CREATE TABLE provider(" +
				"_id INTEGER PRIMARY KEY, " +
				"name TEXT, " +
				"status TEXT, " +
				"logoId INTEGER, " +
				"ticketLogoId INTEGER, " +
				"LogoLastModified TEXT, " +
				"LogoUrl TEXT, " +
				"HasScratch TEXT);";
		String CREATE_PRODUCT_TABLE = "CREATE TABLE product(" +
				"_id INTEGER PRIMARY KEY, " +
				"providerId INTEGER, " +
				"name TEXT, " +
				"facePrice TEXT, " +
				"hasQuantity TEXT, " +
				"hasPrice TEXT, " +
				"hasItems TEXT, " +
				"status TEXT, " +
				"salesPrice REAL, " +
				"unitName TEXT, " +
				"unitSymbol TEXT, " +
				"defaultQty INTEGER, " +
				"ticketId INTEGER, " +
				"hasTransfer TEXT, " +
				"genCode TEXT, " +
				"taxIncluded TEXT, " +
				"serviceId INTEGER, " +
				"hasSMS TEXT, " +
				"hasDTU TEXT, " +
				"vatType TEXT, " +
				"currency TEXT, " +
				"logoLastModified TEXT, " +
				"logoUrl TEXT, " +
				"ticketLogoId INTEGER, " +
				"productOwnerId INTEGER);";
		// Unlike provider and product, whose _id values come from the callers, ticket rows get an
		// automatic _id. Their real key is transNb, which must be present and unique.
		String CREATE_TICKET_TABLE = "CREATE TABLE ticket(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"transNb TEXT NOT NULL UNIQUE, " +
				"transTotal REAL, " +
				"transDiscount REAL, " +
				"transFees REAL, " +
				"transDate INTEGER, " +
				"serviceId INTEGER, " +
				"status INTEGER, " +
				"productName TEXT, " +
				"items TEXT, " +
				"cellNbTo TEXT, " +
				"pointsAmount REAL, " +
				"usageInstructions TEXT);";
		db.execSQL(CREATE_PROVIDER_TABLE);
		db.execSQL(CREATE_PRODUCT_TABLE);
		db.execSQL(CREATE_TICKET_TABLE);
	}

	/**
	 * Called by SQLiteOpenHelper when DATABASE_VERSION is higher than the version stored on the
	 * device.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

}
