package host;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The phone's providers keep their rows in SQLite; so do the host's: a query runs on a table of
 * the rows in memory, with the caller's projection, selection and order, as those providers run it.
 */
final class Rows {

    private Rows() {
    }

    static Cursor query(String[] columns, List<Object[]> rows, String[] projection, String selection, String[] args, String order) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE t (" + String.join(", ", columns) + ")");
            String insert = "INSERT INTO t VALUES (?" + ", ?".repeat(columns.length - 1) + ")";
            for (Object[] row : rows) {
                db.execSQL(insert, row);
            }
            try (Cursor c = db.query("t", projection, selection, args, null, null, order)) {
                MatrixCursor out = new MatrixCursor(c.getColumnNames());
                while (c.moveToNext()) {
                    Object[] row = new Object[c.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        switch (c.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(i); break;
                            case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(i); break;
                            case Cursor.FIELD_TYPE_BLOB: row[i] = c.getBlob(i); break;
                            case Cursor.FIELD_TYPE_STRING: row[i] = c.getString(i); break;
                            default: row[i] = null;
                        }
                    }
                    out.addRow(row);
                }
                return out;
            }
        } finally {
            db.close();
        }
    }
}
