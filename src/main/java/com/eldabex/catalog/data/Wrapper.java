package com.eldabex.catalog.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldabex.reflectionpersistence.WrappeReflection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's database: its tables are made from the script assets/database.sql.
 */
public class Wrapper extends WrappeReflection {

    public Wrapper(Context context) {
        super(context);
    }

    /**
     * Runs the script's statements one by one (each ends with ";").
     */
    @Override
    protected void createScripts(SQLiteDatabase db) {
        for (String query : getQueryCreateFromTextFileAssets("database.sql").split(";")) {
            if (query.trim().length() > 0)
                db.execSQL(query);
        }
    }

    public List<Map> genericList(String query) {
        return funGenericList(query);
    }

    /**
     * [3, 7] gives "(3, 7)", an empty list "(0)".
     */
    public static String concatKeysLong(List<Long> keys) {
        return concatKeys(new ArrayList<Object>(keys));
    }
}
