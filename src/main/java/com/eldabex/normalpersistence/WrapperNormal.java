/*
 * Abstract SQLite helper for one entity type. Subclasses supply the creation scripts and a
 * load(Cursor) row mapper. The base class runs raw SQL and returns entity lists, single entities,
 * column maps, counts and totals, logging errors instead of throwing them. An optional transaction
 * connection comes from openTransaction, and the query methods close the database they obtained
 * unless it is that connection. The put helpers append SQL literals to a StringBuilder: each is
 * followed by a comma, and the End variants finish the list with a closing parenthesis.
 */
package com.eldabex.normalpersistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class WrapperNormal<T> extends SQLiteOpenHelper {

    private static String TAG = "Data NormalPersistence";
    public String tableName = "";
    protected Class<T> type;
    public Context context;


    public WrapperNormal(Context context) {
        // Uses the fixed file "database.db" at schema version 1.
        super(context, "database.db", null, 1);
        this.context = context;

    }

    public WrapperNormal(Context context, String nameDataBase, int versionDataBase) {
        super(context, nameDataBase, null, versionDataBase);
        this.context = context;

    }

    public void setTypeData(Class<T> type) {
        this.type = type;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createScripts(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades rerun the creation scripts against the existing database, so the scripts must
        // cope with tables that already exist.
        createScripts(db);
    }

    protected abstract void createScripts(SQLiteDatabase db);

    /**
     * Maps the cursor's current row only; List and Get move the cursor themselves.
     */
    public abstract <T extends Entity> T load(Cursor cursor) throws Exception;

    public String getQueryCreateFromTextFileAssets(String nameFileAssets) {
        String cadenaQueryCreate = null;
        try {
            InputStream input = context.getAssets().open(nameFileAssets);

            // Sizes the buffer from available() and fills it with a single read, then decodes with
            // the platform default charset. On IOException the method returns null.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            cadenaQueryCreate = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return cadenaQueryCreate;
    }

    /**
     * Opens and closes its own database each call, but leaves open the connection of an open
     * transaction. Errors are swallowed, so rows loaded before a
     * failure are still returned, and a failed query gives an empty list.
     */
    protected <T extends Entity> ArrayList<T> List(String sQuerry)
    {
        ArrayList<T> arrayResult = new ArrayList<T>();
        SQLiteDatabase objDB = getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = objDB.rawQuery(sQuerry, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        arrayResult.add((T) load(cursor));
                    } while (cursor.moveToNext());


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // SQLiteOpenHelper returns its cached database object, so during an open transaction
            // objDB is the transaction connection and must stay open until closeTransaction.
            if (objDB != connection) {
                objDB.close();
            }
        }
        return arrayResult;
    }

    /**
     * Each row becomes a map from column name to getString value, so numbers come back as text. A
     * failure returns the rows collected up to that point.
     */
    protected List<Map> funGenericList(String strQuery) {
        List<Map> lstResult = new ArrayList<>();
        SQLiteDatabase objDb = getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = objDb.rawQuery(strQuery, new String[]{});

            if (cursor != null) {
                // The cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while (cursor.moveToNext()) {
                    Map obj = new HashMap();
                    for (int index = 0; index < cursor.getColumnCount(); index++) {
                        obj.put(cursor.getColumnName(index), cursor.getString(index));
                    }

                    lstResult.add(obj);
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (objDb != connection) {
                objDb.close();
            }
        }
        return lstResult;
    }

    protected static String concatKeys(List<Object> Llaves)
    {
        // Builds an SQL IN list from each element's toString with no quoting, so [3, 7] gives "(3,
        // 7)". An empty list gives "(0)" so that "IN" remains valid SQL.
        return Llaves.size() > 0 ? "(" + TextUtils.join(", ", Llaves) + ")" : "(0)";
    }

    /**
     * Returns only the first row mapped by load. It returns null when there are no rows or the
     * query fails.
     */
    protected <T extends Entity> T Get(String sQuerry)
    {
        T entity = null;
        SQLiteDatabase objDB = getReadableDatabase();
        Cursor cursor = null;


        try {
            cursor = objDB.rawQuery(sQuerry, new String[] {});

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    entity = (T) load(cursor);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (objDB != connection) {
                objDB.close();
            }
        }
        return entity;
    }


    /**
     * Conexion para la transaccion
     */
    private SQLiteDatabase connection=null;

    public SQLiteDatabase getConnection() {
        return connection;
    }

    public void setConnection(SQLiteDatabase connection) {
        this.connection = connection;
    }

    /**
     * Abre la transaccion
     */
    public void openTransaction()
    {
        // Expected order is openTransaction, the writes, transactionSuccesfully, then
        // closeTransaction.
        connection = getWritableDatabase();
        connection.beginTransaction();


    }

    /**
     * Define que la transaccion ha concluido
     */
    public void transactionSuccesfully()
    {
        // If this call is skipped before closeTransaction, endTransaction rolls the changes back.
        connection.setTransactionSuccessful();

    }

    /**
     * Cierra la transaccion
     */
    public void closeTransaction()
    {

        connection.endTransaction();
        connection.close();


    }

    /**
     * Limpia la tabla sin capturar excepciones
     */
    public void proClean() {
        // The empty where clause deletes every row. Exceptions propagate to the caller.
        SQLiteDatabase objDb = getWritableDatabase();
        objDb.beginTransaction();
        objDb.delete(tableName, "",new String[] {});
        objDb.setTransactionSuccessful();
        objDb.endTransaction();
        objDb.close();

    }

    /**
     * Limpia la tabla
     */
    public boolean clean() {
        // Returns true only when the delete ran without an exception. The finally block commits
        // only if the transaction was marked successful.
        boolean flag=false;

        SQLiteDatabase objDb = getWritableDatabase();
        try {
            objDb.beginTransaction();
            objDb.delete(tableName, "",new String[] {});
            objDb.setTransactionSuccessful();
            flag=true;
        } catch(Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            objDb.endTransaction();
            objDb.close();
        }
        return flag;
    }


    /**
     * Reads the first column of the first row as an int, as from a SELECT COUNT(*). It returns 0
     * when there are no rows or the query fails.
     */
    public int count(String strQuery)
    {
        int count = 0;
        SQLiteDatabase objDB = getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = objDB.rawQuery(strQuery,new String[] {});

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    count = cursor.getInt(0);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (objDB != connection) {
                objDB.close();
            }
        }

        return count;
    }

    /**
     * Same as count but reads a double, giving 0 on no rows or on failure.
     */
    public double get_total(String queryTotal) {
        double total = 0;
        SQLiteDatabase objDB = getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = objDB.rawQuery(queryTotal,new String[] {});

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    total = cursor.getDouble(0);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (objDB != connection) {
                objDB.close();
            }
        }

        return total;
    }

    /**
     * For example, putLong(5, sb) appends "5,".
     */
    public void putLong(long value,StringBuilder sb)
    {
        sb.append(value + ",");
    }

    public void putInt(int value,StringBuilder sb)
    {
        sb.append(value + ",");
    }

    public void putDouble(Double value,StringBuilder sb)
    {
        if (value != null)
        {
            sb.append(value + ",");
        } else
        {
            sb.append("null,");
        }
    }

    public void putString(String value,StringBuilder sb)
    {
        if (value != null)
        {
            // Single quotes are removed rather than escaped, so O'Brien is written as 'OBrien'.
            sb.append("'" + value.replaceAll("'", "") + "',");
        } else
        {
            sb.append("null,");
        }
    }

    public void putDate(Date value,StringBuilder sb)
    {
        if (value != null)
        {
            // Locale.US keeps the date digits ASCII. The date is formatted in the default time
            // zone.
            sb.append("'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(value) + "',");
        } else
        {
            sb.append("null,");
        }
    }

    /**
     * The End variants write the last value of a list and close it with ")" instead of a comma.
     */
    public void putLongEnd(long value,StringBuilder sb)
    {
        sb.append(value + ")");
    }

    public void putIntEnd(int value,StringBuilder sb)
    {
        sb.append(value + ")");
    }

    /**
     * Takes a primitive double, so unlike putDouble it has no null case.
     */
    public void putDoubleEnd(double value,StringBuilder sb)
    {
        sb.append(value + ")");
    }

    public void putStringEnd(String value,StringBuilder sb)
    {
        if (value != null)
        {
            sb.append("'" + value.replaceAll("'", "") + "')");
        } else
        {
            sb.append("null)");
        }
    }

    public void putDateEnd(Date value,StringBuilder sb)
    {
        if (value != null)
        {
            sb.append("'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(value) + "')");
        } else
        {
            sb.append("null)");
        }
    }



}
