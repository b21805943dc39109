package bralerex.learnhowtodraw.utilities;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database: table tattoo holds the favourite drawings. position is an INTEGER column,
 * so the code's where position='N' still matches the ints it inserts.
 */
public class DBAdapter extends SQLiteOpenHelper {

	private static final String DB_NAME = "drawing.db";
	private static final int DB_VERSION = 1;

	public DBAdapter(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Creates the database file and its table on first use.
	 */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() throws SQLException {
		getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tattoo (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, step TEXT, "
				+ "position INTEGER, level TEXT, main_img TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
