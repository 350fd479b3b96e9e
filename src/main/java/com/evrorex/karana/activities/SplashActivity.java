/*
 * Each get method pairs a server collection with a local table and a Store lambda that turns one
 * JSON record into one DbHelper set call, and sync carries out the request and the replacement.
 * onCreate sets pending to the number of get calls it makes. Each request's onFinish counts it
 * down, after success or failure alike, so the next screens open only once all ten requests have
 * answered. The set calls get 1 as their mode argument, except setUser, which gets 1 or 2
 * depending on whether the user is already stored.
 */
package com.evrorex.karana.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Services.DbService;
import com.evrorex.karana.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: copies the server's collections into the local database, starts DbService and
 * opens MainActivity. The get methods are also called on instances that were never started
 * (DbService, NewItemFragment), so they use nothing but their Context.
 */
public class SplashActivity extends AppCompatActivity {

    /** Requests this launch still waits for; instances that were never started don't count. */
    private int pending = 0;

    /**
     * Turns one JSON record into one local row. A missing required key throws JSONException, which
     * ends the sync of that collection.
     */
    private interface Store {
        void store(DbHelper db, JSONObject o) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must equal the number of get calls below. With one fewer, the app moves on before
        // the last request ends; with one more, it never moves on.
        pending = 10;
        getCategories(this);
        getSubCategories(this);
        getCategoryForDetails(this);
        getCategoryDetails(this);
        getUsers(this);
        getItems(this);
        getItemImages(this);
        getItemDescriptions(this);
        getGps(this);
        getSupplystatus(this);
    }

    /**
     * GETs the collection and, in one transaction, clears the table and stores each record. A
     * failed request or a body that can't be read leaves the table as it was.
     */
    private void sync(Context ctx, String collection, final String table, final Store store) {
        final DbHelper db = new DbHelper(ctx);
        new AsyncHttpClient().get(Utils.server() + collection + "?access-token=YOUR_ACCESS_TOKEN", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The clearing and every insert run in this one transaction, so readers see either
                // the old rows or the new ones.
                SQLiteDatabase sdb = db.getWritableDatabase();
                sdb.beginTransaction();
                try {
                    JSONArray array = new JSONArray(new String(response, "UTF-8"));
                    // A null table means records are stored without clearing first, as getUsers
                    // does.
                    if (table != null) {
                        db.delete(db, table);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        store.store(db, array.getJSONObject(i));
                    }
                    sdb.setTransactionSuccessful();
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text null. Reaching this point
                    // skips setTransactionSuccessful, so endTransaction rolls back the delete as
                    // well as any records already stored.
                    Log.d("SYNC " + table, String.valueOf(e.getMessage()));
                } finally {
                    sdb.endTransaction();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                Log.d("SYNC " + table, String.valueOf(error));
            }

            @Override
            public void onFinish() {
                // onFinish runs after either onSuccess or onFailure. On an instance that was never
                // started, pending is 0, so the first finish makes it -1 and it only moves further
                // from 0. This keeps those calls from starting DbService and MainActivity.
                if (--pending == 0) {
                    startService(new Intent(SplashActivity.this, DbService.class));
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    // finish removes the splash screen, so going back from MainActivity does not
                    // return to it.
                    finish();
                }
            }
        });
    }

    public void getCategories(Context ctx) {
        // optString without a default gives an empty string when the key is missing. status
        // defaults to "1".
        sync(ctx, "categories", DbHelper.categories, (db, o) -> db.setCategories(db, 1, o.getInt("id"),
                o.getString("name"), o.optString("image"), o.optString("status", "1")));
    }

    public void getSubCategories(Context ctx) {
        sync(ctx, "subcategories", DbHelper.subcategories, (db, o) -> db.setSubCategories(db, 1, o.getInt("id"),
                o.getString("name"), o.optString("image"), o.optString("categoryid"), o.optString("subcategoryid"),
                o.optString("status", "1")));
    }

    public void getCategoryForDetails(Context ctx) {
        sync(ctx, "categoryfordetails", "categoryfordetails", (db, o) -> db.setCategoryfordetails(db, 1,
                o.getInt("id"), o.getString("name")));
    }

    public void getCategoryDetails(Context ctx) {
        sync(ctx, "categorydetails", "categorydetails", (db, o) -> db.setCategorydetails(db, 1, o.getInt("id"),
                o.getString("name"), o.getInt("categoryid")));
    }

    /** Users are updated in place, so the signed-in flag survives a sync. */
    public void getUsers(Context ctx) {
        sync(ctx, "users", null, (db, o) -> {
            Cursor cursor = db.getUser(db, o.getInt("id"));
            // The mode is 1 for an id not yet stored and 2 for one already stored.
            int modification = cursor.getCount() == 0 ? 1 : 2;
            cursor.close();
            db.setUser(db, modification, o.getInt("id"), o.getString("username"), o.getString("email"),
                    o.getString("password"), o.getString("phone"), "0", o.optString("level", "1"),
                    o.optString("password_hash"));
        });
    }

    public void getItems(Context ctx) {
        // purchase defaults to "0" and status to "1" when the record lacks them. id and price are
        // kept as strings.
        sync(ctx, "items", "items", (db, o) -> db.setItems(db, 1, o.getString("id"), o.getString("name"),
                o.getString("price"), o.optString("userid"), o.optString("subcategoryid"), o.optString("longitude"),
                o.optString("latitude"), o.optString("purchase", "0"), o.optString("description"),
                o.optString("status", "1")));
    }

    public void getItemImages(Context ctx) {
        sync(ctx, "itemimages", "itemimages", (db, o) -> db.setItemImages(db, 1, o.getInt("id"),
                o.getString("image"), o.getString("itemid"), o.optString("status", "1")));
    }

    public void getItemDescriptions(Context ctx) {
        sync(ctx, "itemdescriptions", "itemdescriptions", (db, o) -> db.setItemDescription(db, 1, o.getInt("id"),
                o.getString("description"), o.getString("categorydetailsid"), o.getString("itemid"),
                o.optString("status", "1")));
    }

    public void getGps(Context ctx) {
        sync(ctx, "gps", "gps", (db, o) -> db.setGps(db, 1, o.getString("transactionid"),
                o.getString("latitude"), o.getString("longitude")));
    }

    public void getSupplystatus(Context ctx) {
        // The server collection is named supplystatuses, while the local table is supplystatus.
        sync(ctx, "supplystatuses", "supplystatus", (db, o) -> db.setSupplystatus(db, 1,
                o.getString("transactionid"), o.optString("orderdate"), o.getString("status"),
                o.optString("deliverydate"), o.optString("cancelleddate"), o.optString("reasonsforcancel")));
    }
}
