/*
 * Keeps the user's favorite topics in one SQLite table and reads them back. Each public method
 * opens the database through the one shared helper, which creates the table on first use. A row
 * holds a topic id, its title and a sort position. Both list readers order by that position, so
 * the favorites list and the titles array line up index for index.
 */
package com.sydezo.pritchi.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydezo.pritchi.model.Favorite;

import java.util.ArrayList;

public class FavoriteStore
{
    /**
     * Shared by every method; the helper opens the database on the first getWritableDatabase call
     * and reuses it afterwards.
     */
    DatabaseHelper dbHelper;

    public FavoriteStore(Context context)
    {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Inserts one row keyed by favorite.id and returns the new row id. That id equals favorite.id
     * because _id is an INTEGER PRIMARY KEY. If the id is already stored, insert fails on the key
     * and returns -1 rather than replacing the row.
     */
    public long addFavorite(Favorite favorite)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.FavoriteColumns._ID, favorite.id);
        cv.put(DatabaseHelper.FavoriteColumns.TOPIC, favorite.topic);
        cv.put(DatabaseHelper.FavoriteColumns.POSITION, favorite.position);
        return db.insert(DatabaseHelper.FavoriteColumns.TABLE_NAME, null, cv);
    }

    /**
     * Returns all favorites in ascending position order. The result is an empty list when the
     * table is empty, or null when the query yields no cursor.
     */
    public ArrayList<Favorite> getFavorites()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query(DatabaseHelper.FavoriteColumns.TABLE_NAME, null, null, null, null, null, DatabaseHelper.FavoriteColumns.POSITION);
        if (c == null)
        {
            return null;
        }

        ArrayList<Favorite> favorites = new ArrayList<Favorite>();

        while (c.moveToNext())
        {
           // Columns are found by name, so the reads below don't depend on the table's column
           // order.
           int idColumnIndex = c.getColumnIndex(DatabaseHelper.FavoriteColumns._ID);
           int topicColumnIndex = c.getColumnIndex(DatabaseHelper.FavoriteColumns.TOPIC);
           int positionColumnIndex = c.getColumnIndex(DatabaseHelper.FavoriteColumns.POSITION);

           int id = c.getInt(idColumnIndex);
           String topic = c.getString(topicColumnIndex);
           int position = c.getInt(positionColumnIndex);
           favorites.add(new Favorite(id, topic, position));
        }
        c.close();
        return favorites;
    }

    /**
     * Deletes the row with this id; an id that isn't stored deletes nothing.
     */
    public void removeFavorite(int favoriteId)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id goes in as a bound argument, not as part of the SQL text.
        db.delete(DatabaseHelper.FavoriteColumns.TABLE_NAME, DatabaseHelper.FavoriteColumns._ID + " = ?", 
                   new String[] { String.valueOf(favoriteId) });        
    }

    /**
     * Only _id is fetched, since presence of a matching row is all that is checked.
     */
    public boolean isFavorite(int favoriteId)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.query(DatabaseHelper.FavoriteColumns.TABLE_NAME, new String[] { DatabaseHelper.FavoriteColumns._ID },
                   DatabaseHelper.FavoriteColumns._ID + " = ?", new String[] { String.valueOf(favoriteId) }, null, null, null);
        if (c == null)
        {
            return false;
        }
        else if (c.moveToFirst())
        {
            c.close();
            return true;
        }
        // Reached when no row matched; the cursor is still closed before returning.
        c.close();
        return false;
    }

    /**
     * Titles come in the same position order as getFavorites, so topics[i] matches
     * favorites.get(i).
     */
    public String[] getTopics()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query(DatabaseHelper.FavoriteColumns.TABLE_NAME, null, null, null, null, null, DatabaseHelper.FavoriteColumns.POSITION);
        if (c == null)
        {
            return null;
        }
        else
        {
            // Sized from the row count, so each row fills one slot; two rows give indices 0 and 1.
            String[] topics = new String[c.getCount()];
            int topicIndex = 0;
            while (c.moveToNext())
            {
                topics[topicIndex++] = c.getString(c.getColumnIndex(DatabaseHelper.FavoriteColumns.TOPIC));
            }
            c.close();
            return topics;
        }
    }

    public boolean hasFavorites()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.query(DatabaseHelper.FavoriteColumns.TABLE_NAME, new String[] { DatabaseHelper.FavoriteColumns._ID },
                   null, null, null, null, null);
        if (c == null)
        {
            return false;
        }
        else if (c.moveToFirst())
        {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Creates the table when the database is first opened and rebuilds it on a version change.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        /**
         * Raising this makes onUpgrade run on existing installs, which empties the table.
         */
        private static final int DATABASE_VERSION = 1;

        private static final String DATABASE_NAME = "SuccessLifeDB";

        public DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db)
        {
            // An INTEGER PRIMARY KEY _id becomes the rowid, so ids stay unique and addFavorite
            // returns the favorite id.
            db.execSQL("CREATE TABLE " + FavoriteColumns.TABLE_NAME + "(" +
                             FavoriteColumns._ID + " INTEGER PRIMARY KEY, " +
                             FavoriteColumns.TOPIC + " TEXT, " +
                             FavoriteColumns.POSITION + " INTEGER" +
                             ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Drops the table with all its rows and recreates it empty; nothing is carried over.
            db.execSQL("DROP TABLE IF EXISTS \'" + FavoriteColumns.TABLE_NAME + "\'");
            onCreate(db);
        }

        public static class FavoriteColumns
        {
            public static final String TABLE_NAME = "favorite";
            public static final String _ID = "_id";
            public static final String TOPIC = "topic";
            /**
             * This string is the column name in stored databases, so changing it needs a version
             * bump, and onUpgrade then empties the table.
             */
            public static final String POSITION = "pisition";
        }
    }
}
