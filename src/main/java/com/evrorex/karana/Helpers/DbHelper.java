/*
 * Keeps a local SQLite database of users, a catalogue of categories, subcategories and items with
 * their descriptions and images, and notification, GPS, supply-status, contact and update records.
 * SQLiteOpenHelper runs onCreate the first time a database is requested, so every table exists
 * before any other method's query runs. Almost every method takes a DbHelper argument and asks it
 * for its writable database on each call. Write methods choose their statement from a modification
 * code: 1 inserts, 2 updates and 3 deletes, and any other value does nothing. Read methods hand
 * back an open Cursor that the caller must read and close.
 */
package com.evrorex.karana.Helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * The tableid INTEGER PRIMARY KEY is SQLite's rowid alias, so it is filled in automatically
     * because no insert here names it. Every lookup, update and delete in this class keys on the
     * separate id column instead. That column is not unique, so inserting the same id twice leaves
     * two rows, and an update or delete by that id then hits both.
     */
    public String CREATE_CATEGORIES = "CREATE TABLE IF NOT EXISTS categories(tableid INTEGER PRIMARY KEY,name TEXT,image TEXT,id INTEGER,status INTEGER)";

    /**
     * Only this table puts a unique constraint on id, so inserting an id that already exists makes
     * execSQL throw. All values arrive as String bind arguments, and the REAL affinity of price
     * turns numeric text into a number, for example "12.50" is stored as 12.5. This is what makes
     * the numeric BETWEEN filters on price work.
     */
    public String CREATE_ITEMS = "CREATE TABLE IF NOT EXISTS items(tableid INTEGER PRIMARY KEY,name TEXT,subcategoryid INTEGER,id TEXT  unique,price REAL,userid INTEGER,longitude TEXT,latitude TEXT,status INTEGER,purchase INTEGER,description TEXT)";
    /**
     * Rows point at an item through itemid, which is TEXT like items.id, and at a category-details
     * row through categorydetailsid.
     */
    public String CREATE_ITEMDESCRIPTIONS = "CREATE TABLE IF NOT EXISTS itemdescriptions(tableid INTEGER PRIMARY KEY,id INTEGER,itemid TEXT,categorydetailsid INTEGER,description TEXT,status INTEGER)";
    /**
     * Image rows are linked to their item through the TEXT itemid and are looked up by it in
     * getItemImagesByItemId.
     */
    public String CREATE_ITEMIMAGES = "CREATE TABLE IF NOT EXISTS itemimages(tableid INTEGER PRIMARY KEY,id INTEGER,itemid TEXT,image TEXT,status INTEGER)";
    /**
     * The subcategoryid column holds the id of another subcategories row. getMatches joins on it
     * to reach a parent subcategory, and getUsedSubCategories searches it to find children. The
     * "int" type name gives these columns INTEGER affinity.
     */
    public String CREATE_SUBCATEGORIES = "CREATE TABLE IF NOT EXISTS subcategories(tableid INTEGER PRIMARY KEY,name TEXT,image TEXT,categoryid int,subcategoryid int,id INTEGER,status INTEGER)";
    /**
     * This table has no primary key and no unique constraint, so id is whatever the caller passes
     * and can repeat. The seen and read columns are TEXT, so their flags are compared as strings
     * such as '0'.
     */
    public String CREATE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS notifications(id INTEGER ,title TEXT,description TEXT,notified TEXT,seen TEXT,read TEXT,username TEXT,phone TEXT,price TEXT,usertoid INTEGER,userfromid INTEGER,transactionid TEXT)";
    public String CREATE_CATEGORYFORDETAILS = "CREATE TABLE IF NOT EXISTS categoryfordetails(tableid INTEGER PRIMARY KEY,name TEXT,id INTEGER)";
    public String CREATE_CATEGORYDETAILS = "CREATE TABLE IF NOT EXISTS categorydetails(tableid INTEGER PRIMARY KEY,name TEXT,id INTEGER,categoryid INTEGER)";
    /**
     * Coordinates are keyed by transactionid, which is not unique, so an update or delete touches
     * every row with that transaction id.
     */
    public String CREATE_GPS = "CREATE TABLE IF NOT EXISTS gps(tableid INTEGER PRIMARY KEY,transactionid TEXT,longitude TEXT,latitude TEXT)";
    /**
     * All dates are stored as TEXT exactly as passed in, and rows are keyed by transactionid in
     * the same way as the gps table.
     */
    public String CREATE_SUPPLYSTATUS = "CREATE TABLE IF NOT EXISTS supplystatus(tableid INTEGER PRIMARY KEY,transactionid TEXT,orderdate TEXT,status TEXT,deliverydate TEXT,cancelleddate TEXT,reasonsforcancel TEXT)";

    /**
     * Contacts and updates rows are only ever inserted here. They are emptied through delete()
     * with the table name.
     */
    public String CREATE_CONTACTS = "CREATE TABLE IF NOT EXISTS contacts(tableid INTEGER PRIMARY KEY,title TEXT,content TEXT)";

    public String CREATE_UPDATES = "CREATE TABLE IF NOT EXISTS updates(tableid INTEGER PRIMARY KEY,status TEXT,message TEXT,versioncode TEXT)";

    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file to decide
     * whether onCreate or onUpgrade runs.
     */
    public static final String DATABASE_NAME = "DMS";
    public static final int DATABASE_VERSION = 1;
    /**
     * These are table names for the methods that take a table argument, such as delete and
     * getData, which quote them through quoteIdentifier. The public ones can be passed in from
     * other classes.
     */
    private static final String items = "items";
    private static final String supplystatus = "supplystatus";
    private static final String gps = "gps";
    private static final String categorydetails = "categorydetails";
    private static final String itemimages = "itemimages";
    private static final String itemdescription = "itemdescriptions";
    public static  final String notifications = "notifications";
    private static final String categoryfordetails = "categoryfordetails";
    private static final String updates="updates";
    private static final String contacts = "contacts";
    public static final String categories = "categories";
    public static final String subcategories ="subcategories";
    public static final String login = "LOGIN";

    private static final String TABLE_USER = "user";

    /**
     * COLUMN_USER_ID maps to the autoincrement "tableid" key, while COLUMN_ID maps to the
     * caller-supplied "id" column. setUser and getUser(dob, id) use the latter.
     */
    private static final String COLUMN_USER_ID = "tableid";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_USER_NAME = "username";
    private static final String COLUMN_USER_EMAIL = "email";
    private static final String COLUMN_USER_PASSWORD = "password";
    private static final String COLUMN_USER_SIGNEDIN = "signedin";
    private static final String COLUMN_USER_PHONE = "phone";
    private static final String COLUMN_USER_LEVEL = "level";
    private static final String password_hash = "password_hash";
    /**
     * Constructing the helper only records the name and version. The file is opened, and onCreate
     * run, when a get*Database call is first made, so this log line fires on every construction.
     */
    public DbHelper(Context context) {
        // The null CursorFactory makes queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d("DATABASE:" ," database created..............");
    }

    /**
     * Username and email are NOT NULL UNIQUE, so inserting a second user with either value already
     * present throws. setUser passes String.valueOf(null) as the four-letter text "null", which
     * satisfies NOT NULL. Two users with a null email therefore collide on the unique constraint.
     */
    private String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
            + COLUMN_USER_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"+ COLUMN_USER_NAME + " TEXT  not null unique,"
            + COLUMN_USER_EMAIL + " TEXT  not null unique," + COLUMN_USER_PASSWORD + " TEXT,"+COLUMN_USER_SIGNEDIN+ " INTEGER,"+COLUMN_ID+ " TEXT,"+ COLUMN_USER_LEVEL + " INTEGER,"+ COLUMN_USER_PHONE + " TEXT,"
            +password_hash + " TEXT)";

    private String DROP_USER_TABLE = "DROP TABLE IF EXISTS " + TABLE_USER;
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(CREATE_USER_TABLE);
        sdb.execSQL(CREATE_CATEGORIES);
        sdb.execSQL(CREATE_SUBCATEGORIES);
        sdb.execSQL(CREATE_NOTIFICATION);
        sdb.execSQL(CREATE_CATEGORYDETAILS);
        sdb.execSQL(CREATE_CATEGORYFORDETAILS);
        sdb.execSQL(CREATE_ITEMS);
        sdb.execSQL(CREATE_ITEMDESCRIPTIONS);
        sdb.execSQL(CREATE_ITEMIMAGES);
        sdb.execSQL(CREATE_GPS);
        sdb.execSQL(CREATE_SUPPLYSTATUS);
        sdb.execSQL(CREATE_CONTACTS);
        sdb.execSQL(CREATE_UPDATES);
        Log.d("TABLE:" ," Tables Created................" );
    }
    // modification: 1 = insert, 2 = update, 3 = delete
    public void setUser(DbHelper dbHelper, int modification,int id, String username, String email, String password ,String phone, String signedin,String level,String password_hash) {
        // Every argument is turned into text with String.valueOf, so id 5 is bound as "5" into the
        // TEXT id column. A signedin value of "1" is stored as integer 1 through the column's
        // INTEGER affinity.
        if(modification==1) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into user(id,username,email,password,phone,signedin,level,password_hash) values(?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(username), String.valueOf(email), String.valueOf(password), String.valueOf(phone), String.valueOf(signedin), String.valueOf(level), String.valueOf(password_hash)});
        }
        else if (modification ==2 ){

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The update rewrites every column except signedin, which changes only through
            // userUpdate, userUpdateByPhone and userSignOut. Rows are matched on the text form of
            // id.
            db.execSQL("update user set username=?,email=?,password=?,phone=?,level=?,password_hash=? WHERE id=?",
                    new Object[]{String.valueOf(username), String.valueOf(email), String.valueOf(password), String.valueOf(phone), String.valueOf(level), String.valueOf(password_hash), String.valueOf(id)});
        }
        else if (modification ==3 ){

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Because id is an int, the inlined literal is always a plain number such as '7',
            // compared against the TEXT id column.
            db.execSQL("delete from user WHERE id='"+id+"'");
        }
    }
    /**
     * Returns every user row. The cursor stays open on the helper's database until the caller
     * closes it.
     */
    public Cursor getUsers(DbHelper dob ){
        SQLiteDatabase db=dob.getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from user",null);
        return cursor;
    }
    public Cursor getUser(DbHelper dob,int id ){
        SQLiteDatabase db=dob.getWritableDatabase();
        // The unquoted number is compared with a TEXT-affinity column, so SQLite converts it to
        // text first. id=7 therefore matches a row stored as '7'.
        Cursor cursor=db.rawQuery("select * from user where id="+id,null);
        return cursor;
    }

    public Cursor getUser(DbHelper dob ){
        SQLiteDatabase db=dob.getWritableDatabase();
        // This matches rows whose signedin was stored as "1" and converted to integer 1. If
        // several users are marked signed in, the caller gets all of them.
        Cursor cursor=db.rawQuery("select * from user where signedin=1",null);
        return cursor;
    }
    public void userSignOut(DbHelper dbHelper ){

        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Clears the signed-in flag on every user row at once. SQLite column names are
        // case-insensitive, so SIGNEDIN refers to signedin.
        db.execSQL("update user set SIGNEDIN=0");
    }
    public void userUpdate(DbHelper dbHelper, String email ,String keepin){

        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // The keepin value, for example "1" or "0", is converted to an integer by the column's
        // affinity. Only rows with exactly this email change.
        db.execSQL("update user set signedin=? WHERE email= ?", new Object[]{String.valueOf(keepin), String.valueOf(email)});
    }
    public void userUpdateByPhone(DbHelper dbHelper, String phone ,String keepin){

        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // The phone is bound without String.valueOf, so a null phone binds SQL NULL. Since
        // phone=NULL is never true, no row changes.
        db.execSQL("update user set SIGNEDIN=? WHERE phone=?", new Object[]{String.valueOf(keepin), phone});
    }


    public void setCategories(DbHelper dbHelper,int modification, int id,String name, String image,String status){
        // Categories follow the shared modification-code pattern, keyed on the id column rather
        // than tableid.
        if(modification==1) {    SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into categories(id,name,image,status) values(?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(name), String.valueOf(image), String.valueOf(status)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update categories set name=?,image=?,status=? WHERE id=?",
                    new Object[]{String.valueOf(name), String.valueOf(image), String.valueOf(status), String.valueOf(id)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from categories WHERE id='"+id+"'");
        }
    }
    public Cursor getCategories(DbHelper dob, int recordindex ){
        Cursor cursor;
        // A recordindex of 0 returns the whole table. Any other value selects by id, for example 3
        // becomes where id='3', and the INTEGER affinity of id converts '3' back to the number 3.
        if(recordindex==0){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from categories",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from categories where id='"+recordindex+"'",null);
        }
        return cursor;
    }
    public Cursor getCategories(DbHelper dob, String name ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // The name must match exactly, including case.
        Cursor cursor=db.rawQuery("select * from categories where name=?",new String[]{String.valueOf(name)});
        return cursor;
    }
    public Cursor getUsedCategories(DbHelper dob, int id ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Lists the subcategories whose categoryid equals the given id, so a non-zero getCount
        // shows the category is still referenced.
        Cursor cursor=db.rawQuery("select * from subcategories where categoryid='"+id+"'",null);
        return cursor;
    }


    public void setSubCategories(DbHelper dbHelper,int modification, int id,String name, String image,String categoryid,String subcategoryid,String status){
        // Subcategories follow the shared modification-code pattern. The update also moves a row
        // to another category or parent through categoryid and subcategoryid.
        if(modification==1) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into subcategories(id,name,image,categoryid,subcategoryid,status) values(?,?,?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(name), String.valueOf(image), String.valueOf(categoryid), String.valueOf(subcategoryid), String.valueOf(status)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update subcategories set name=?,image=?,categoryid=?,subcategoryid=?,status=? WHERE id=?",
                    new Object[]{String.valueOf(name), String.valueOf(image), String.valueOf(categoryid), String.valueOf(subcategoryid), String.valueOf(status), String.valueOf(id)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from subcategories WHERE id='"+id+"'");
        }
    }
    public Cursor getSubCategories(DbHelper dob, int recordindex ){
        Cursor cursor;
        // Same rule as getCategories: 0 returns all subcategories, and any other value selects by
        // id.
        if(recordindex==0){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from subcategories",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from subcategories where id='"+recordindex+"'",null);
        }
        return cursor;
    }
    public Cursor getSubCategories(DbHelper dob, String name ){
        SQLiteDatabase db = dob.getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from subcategories where name=?",new String[]{String.valueOf(name)});
        return cursor;
    }
    public Cursor getUsedSubCategories(DbHelper dob, int id ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Finds the subcategories whose parent subcategoryid is this id, which are the children of
        // that subcategory.
        Cursor cursor=db.rawQuery("select * from subcategories where subcategoryid='"+id+"'",null);
        return cursor;
    }
    public Cursor getSubCategoriesByCategory(DbHelper dob, int category ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Returns the subcategories that belong directly to one category.
        Cursor cursor=db.rawQuery("select * from subcategories where categoryid='"+category+"'",null);
        return cursor;
    }
    public Cursor getSubCategoriesByCategory(DbHelper dob, int category ,int subcategoryid){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Both conditions must hold, which narrows the result to the children of one parent
        // subcategory within one category.
        Cursor cursor=db.rawQuery("select * from subcategories where categoryid='"+category+"' and subcategoryid='"+subcategoryid+"'",null);
        return cursor;
    }


    public void setItems(DbHelper dbHelper,int modification,  String id,String name, String price, String userid,String subcategoryid,String longitude,String latitude,String purchase,String description,String status){
        // The item id is a String and is unique in the table. An insert with a duplicate id
        // throws, and the delete binds it as a parameter. The update leaves userid unchanged.
        if(modification==1) {    SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into items(id,name,subcategoryid,price,userid,longitude,latitude,status,purchase,description) values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(name), String.valueOf(subcategoryid), String.valueOf(price), String.valueOf(userid), String.valueOf(longitude), String.valueOf(latitude), String.valueOf(status), String.valueOf(purchase), String.valueOf(description)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update items set name=?,subcategoryid=?,price=?,purchase=?,description=?,longitude=?,latitude=?,status=? WHERE id=?",
                    new Object[]{String.valueOf(name), String.valueOf(subcategoryid), String.valueOf(price), String.valueOf(purchase), String.valueOf(description), String.valueOf(longitude), String.valueOf(latitude), String.valueOf(status), String.valueOf(id)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from items WHERE id=?", new Object[]{String.valueOf(id)});
        }
    }
    public Cursor getItems(DbHelper dob, String recordindex ){
        Cursor cursor;
        // The string "0" returns every item, and any other value selects the one item with that
        // id. A null recordindex throws a NullPointerException before any query runs.
        if(recordindex.equalsIgnoreCase("0")){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from items",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from items where id=?",new String[]{String.valueOf(recordindex)});
        }
        return cursor;
    }
    public Cursor getItemsBySubCategories(DbHelper dob, int subcategory ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Returns the items of one subcategory in table order.
        Cursor cursor=db.rawQuery("select * from items where subcategoryid='"+subcategory+"'",null);
        return cursor;
    }
    public Cursor getItemsBySubCategories(DbHelper dob, int subcategory ,String sortcolumn, String sortdirection,String min,String max){
        Cursor cursor;
        // A max of "0" turns the price filter off entirely. Otherwise BETWEEN is inclusive, and
        // the bound strings take the REAL affinity of price. With min "10" and max "50", items
        // priced 10 through 50 are returned. The sort column is quoted as an identifier, and any
        // direction other than "desc" sorts ascending.
        if(max.equalsIgnoreCase("0")) {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor = db.rawQuery("select * from items where subcategoryid='" + subcategory + "' order by " + quoteIdentifier(sortcolumn) + " " + sortDirection(sortdirection) + " ", null);
        }else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor = db.rawQuery("select * from items where subcategoryid='" + subcategory + "' and price between ? and ? order by " + quoteIdentifier(sortcolumn) + " " + sortDirection(sortdirection) + " ",
                    new String[]{String.valueOf(min), String.valueOf(max)});
        }
        return cursor;
    }
    public Cursor getItemsByDetails(DbHelper dob, String name, String price, String description, String status, String purchase, int subcategoryid, int userid){

        SQLiteDatabase db = dob.getWritableDatabase();
        // Every condition is ANDed, so a row matches only if all seven fields are equal. The bound
        // price text is compared numerically through the column's REAL affinity.
        Cursor cursor=db.rawQuery("select * from items where subcategoryid='"+subcategoryid+"' and price=? and name=? and description=? " +
                "and status=? and purchase=? and userid='"+userid+"'",
                new String[]{String.valueOf(price), String.valueOf(name), String.valueOf(description), String.valueOf(status), String.valueOf(purchase)});
        return cursor;
    }

    public void setCategoryfordetails(DbHelper dbHelper,int modification, int id,String name){
        // Categories-for-details rows hold only an id and a name, and follow the shared
        // modification-code pattern.
        if(modification==1) {    SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into categoryfordetails(id,name) values(?,?)", new Object[]{String.valueOf(id), String.valueOf(name)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update categoryfordetails set name=? WHERE id=?", new Object[]{String.valueOf(name), String.valueOf(id)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from categoryfordetails WHERE id='"+id+"'");
        }
    }
    public Cursor getCategoryForDetails(DbHelper dob, int recordindex ){
        Cursor cursor;
        // A recordindex of 0 returns all rows, and any other value selects by id.
        if(recordindex==0){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from categoryfordetails",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from categoryfordetails where id='"+recordindex+"'",null);
        }
        return cursor;
    }
    public Cursor getCategoryForDetails(DbHelper dob, String name ){
        SQLiteDatabase db = dob.getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from categoryfordetails where name=?",new String[]{String.valueOf(name)});
        return cursor;
    }

    public void setCategorydetails(DbHelper dbHelper,int modification, int id,String name,int categoryid){
        // Category-details rows carry a categoryid next to their name. The update can move a row
        // to another categoryid.
        if(modification==1) {    SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into categorydetails(id,name,categoryid) values(?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(name), String.valueOf(categoryid)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update categorydetails set name=?,categoryid=? WHERE id=?",
                    new Object[]{String.valueOf(name), String.valueOf(categoryid), String.valueOf(id)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from categorydetails WHERE id='"+id+"'");
        }
    }
    public Cursor getCategoryDetails(DbHelper dob,int recordindex){
        Cursor cursor;
        // A recordindex of 0 returns all category-details rows, and any other value selects by id.
        if(recordindex==0){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from categorydetails",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from categorydetails where id='"+recordindex+"'",null);
        }
        return cursor;
    }
   public Cursor getCategoryDetails(DbHelper dob,String name, int categoryid){
        SQLiteDatabase db = dob.getWritableDatabase();
        // The same name may appear under different categories, so the row is matched on both name
        // and categoryid.
        Cursor cursor=db.rawQuery("select * from categorydetails where name=? and categoryid='"+categoryid+"'",new String[]{String.valueOf(name)});
        return cursor;
    }
    public Cursor getCategoryDetails(DbHelper dob,int categoryid,int id){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Returns every category-details row whose categoryid matches.
        Cursor cursor=db.rawQuery("select * from categorydetails where categoryid='"+categoryid+"'",null);
        return cursor;
    }


    public void setItemDescription(DbHelper dbHelper,int modification, int id,String description,String categorydetailsid,String itemid,String status){
        // Description rows store itemid and categorydetailsid as text. The update can re-point a
        // row to another item or detail.
        if(modification==1) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into itemdescriptions(id,description,categorydetailsid,itemid,status) values(?,?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(description), String.valueOf(categorydetailsid), String.valueOf(itemid), String.valueOf(status)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update itemdescriptions set description=?,categorydetailsid=?,itemid=?,status=? WHERE id=?",
                    new Object[]{String.valueOf(description), String.valueOf(categorydetailsid), String.valueOf(itemid), String.valueOf(status), String.valueOf(id)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from itemdescriptions WHERE id='"+id+"'");
        }
    }
    public Cursor getItemDescription(DbHelper dob, int recordindex ){
        Cursor cursor;
        // A recordindex of 0 returns all description rows, and any other value selects by id.
        if(recordindex==0){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from itemdescriptions",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from itemdescriptions where id='"+recordindex+"'",null);
        }
        return cursor;
    }


    public void setItemImages(DbHelper dbHelper, int modification, int id, String image, String itemid, String status){
        // Image rows follow the shared modification-code pattern, keyed on id.
        if(modification==1) {   SQLiteDatabase db= dbHelper.getWritableDatabase();
            db.execSQL("insert into itemimages(id,image,itemid,status) values(?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(image), String.valueOf(itemid), String.valueOf(status)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update itemimages set image=?,itemid=?,status=? WHERE id=?",
                    new Object[]{String.valueOf(image), String.valueOf(itemid), String.valueOf(status), String.valueOf(id)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from itemimages WHERE id='"+id+"'");
        }
    }
    public Cursor getItemImages(DbHelper dob, int recordindex ){
        Cursor cursor;
        // A recordindex of 0 returns all image rows, and any other value selects by id.
        if(recordindex==0){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from itemimages",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from itemimages where id='"+recordindex+"'",null);
        }
        return cursor;
    }
    public Cursor getItemImagesByItemId(DbHelper dob, String itemid ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Returns every image stored for one item, matched on the TEXT itemid.
        Cursor cursor=db.rawQuery("select * from itemimages where itemid=?",new String[]{String.valueOf(itemid)});
        return cursor;
    }

    public Cursor getItemIDbyDesc(DbHelper dob, String description,String name ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // The description must match exactly, while the name is a prefix match. For example, "Sam"
        // matches "Samsung". SQLite's LIKE ignores case for ASCII letters, and any % or _ inside
        // name also acts as a wildcard.
        Cursor cursor=db.rawQuery("select id from items where description=? AND name LIKE ?",new String[]{String.valueOf(description), name + "%"});
        return cursor;
    }
    public Cursor getItemDescriptionsByItemId(DbHelper dob, String itemid ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // Returns all description rows for one item, which getItemImagesByItemId complements with
        // its images.
        Cursor cursor=db.rawQuery("select * from itemdescriptions where itemid=?",new String[]{String.valueOf(itemid)});
        return cursor;
    }
   public Cursor getMatches(DbHelper dob,String query ){
        SQLiteDatabase db = dob.getWritableDatabase();
        // The query is wrapped in % on both sides, so it matches anywhere in the text. Price is
        // compared as text, so "12" matches both 12.5 and 112.0. GROUP BY name,price collapses
        // items sharing a name and price into one row, whose other columns come from one row of
        // that group. Only items with status 1 are searched.
        String pattern = "%" + query + "%";
        Cursor cursor=db.rawQuery("select DISTINCT name,subcategoryid,id,price,userid,longitude,latitude,status,purchase,description from items " +
                "where (name like ? OR price like ? OR description like ?) AND status=1   GROUP BY name,price",new String[]{pattern, pattern, pattern});
        return cursor;
    }
    public Cursor getMatches(DbHelper dob,String query,String sortcolumn, String sortdirection,String min,String max){
        Cursor cursor;
        String pattern = "%" + query + "%";
        // sub is the item's own subcategory, and the inner join drops items whose subcategoryid
        // matches no subcategory. subsub is that subcategory's parent, cat is the parent's
        // category and cat2 is the direct category. The query text is matched against the item
        // fields and all four names. sub.status!=0 also excludes subcategories whose status is
        // NULL, because the comparison yields NULL. A max of "0" skips the inclusive price range.
        if(max.equalsIgnoreCase("0")) {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor = db.rawQuery("select DISTINCT item.name,item.subcategoryid,item.id,item.price,item.userid," +
                    "item.longitude,item.latitude,item.status,item.purchase,item.description from items item " +
                    "INNER JOIN subcategories sub ON item.subcategoryid=sub.id LEFT  OUTER JOIN subcategories subsub ON sub.subcategoryid=subsub.id " +
                    "LEFT OUTER JOIN categories cat ON subsub.categoryid=cat.id LEFT OUTER JOIN categories cat2 ON sub.categoryid=cat2.id " +
                    " where (item.name like ? OR item.price like ? OR item.description like ? OR sub.name like ? " +
                    "OR subsub.name like ? OR cat.name like ? OR cat2.name like ?) AND item.status=1 AND sub.status!=0  GROUP BY item.name,item.price order by item." + quoteIdentifier(sortcolumn) + " " + sortDirection(sortdirection),
                    new String[]{pattern, pattern, pattern, pattern, pattern, pattern, pattern});
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor = db.rawQuery("select DISTINCT item.name,item.subcategoryid,item.id,item.price,item.userid," +
                    "item.longitude,item.latitude,item.status,item.purchase,item.description from items item " +
                    "INNER JOIN subcategories sub ON item.subcategoryid=sub.id LEFT  OUTER JOIN subcategories subsub ON sub.subcategoryid=subsub.id " +
                    "LEFT OUTER JOIN categories cat ON subsub.categoryid=cat.id LEFT OUTER JOIN categories cat2 ON sub.categoryid=cat2.id " +
                    " where (item.name like ? OR item.price like ? OR item.description like ? OR sub.name like ? " +
                    "OR subsub.name like ? OR cat.name like ? OR cat2.name like ?) AND item.status=1 AND sub.status!=0 AND item.price between ? and ?   GROUP BY item.name,item.price order by item." + quoteIdentifier(sortcolumn) + " " + sortDirection(sortdirection),
                    new String[]{pattern, pattern, pattern, pattern, pattern, pattern, pattern, String.valueOf(min), String.valueOf(max)});

        }
        return cursor;
    }
    public void setGps(DbHelper dbHelper, int modification,String transactionid,String latitude,String longitude){
        // Only insert names the transaction. Update and delete change every gps row carrying that
        // transactionid.
        if(modification==1) {    SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into gps(transactionid,latitude,longitude) values(?,?,?)",
                    new Object[]{String.valueOf(transactionid), String.valueOf(latitude), String.valueOf(longitude)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update gps set latitude=?,longitude=? WHERE transactionid=?",
                    new Object[]{String.valueOf(latitude), String.valueOf(longitude), String.valueOf(transactionid)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from gps WHERE transactionid=?", new Object[]{String.valueOf(transactionid)});
        }
    }
    public void setContacts(DbHelper dbHelper,String title,String content) {
        // Each call appends a new row. There is no update path, so old rows stay until
        // delete("contacts").
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into contacts(title,content) values(?,?)", new Object[]{String.valueOf(title), String.valueOf(content)});
    }

    public void setUpdates(DbHelper dbHelper,String status,String message,String versioncode) {
        // Each call appends an update row. Rows are cleared only through delete with the table
        // name.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into updates(status,message,versioncode) values(?,?,?)",
                new Object[]{String.valueOf(status), String.valueOf(message), String.valueOf(versioncode)});
    }


   public void delete(DbHelper dbHelper,String table){
        // Empties the named table but keeps its structure. A double quote inside the name is
        // doubled by quoteIdentifier, so the whole name is read as one identifier.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from "+quoteIdentifier(table));
   }


    public Cursor getGps(DbHelper dob, String transactionid ){
        Cursor cursor;
        // A transactionid of "0" returns every GPS row, and any other value returns that
        // transaction's rows.
        if(transactionid.equalsIgnoreCase("0")){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from gps",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from gps where transactionid=?",new String[]{String.valueOf(transactionid)});
        }
        return cursor;
    }
    public void setSupplystatus(DbHelper dbHelper,int modification,String transactionid,String orderdate,String status,String deliverydate,String cancelleddate,String reasonsforcancel){
        // Supply-status rows are keyed by transactionid, so update and delete affect every row of
        // that transaction.
        if(modification==1) {    SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into supplystatus(transactionid,orderdate,status,deliverydate,cancelleddate ,reasonsforcancel) values(?,?,?,?,?,?)",
                    new Object[]{String.valueOf(transactionid), String.valueOf(orderdate), String.valueOf(status), String.valueOf(deliverydate), String.valueOf(cancelleddate), String.valueOf(reasonsforcancel)});
        }
        else if(modification==2){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update supplystatus set orderdate =?, status =?,deliverydate =?,cancelleddate =?,reasonsforcancel =? " +
                    "WHERE transactionid=?",
                    new Object[]{String.valueOf(orderdate), String.valueOf(status), String.valueOf(deliverydate), String.valueOf(cancelleddate), String.valueOf(reasonsforcancel), String.valueOf(transactionid)});
        }
        else if (modification==3){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from supplystatus WHERE transactionid=?", new Object[]{String.valueOf(transactionid)});
        }
    }
    public Cursor getSupplystatus(DbHelper dob, String transactionid ){
        Cursor cursor;
        // The string "0" lists every supply-status row, and any other value filters by
        // transaction.
        if(transactionid.equalsIgnoreCase("0")){
            SQLiteDatabase db=dob.getWritableDatabase();
            cursor=db.rawQuery("select * from supplystatus",null);
        }
        else {
            SQLiteDatabase db = dob.getWritableDatabase();
            cursor=db.rawQuery("select * from supplystatus where transactionid=?",new String[]{String.valueOf(transactionid)});
        }
        return cursor;
    }
    public void setNotifications(DbHelper dbHelper, String title,String description,String notified,String seen,String read,String username,String phone,String price,String id,String usertoid,String userfromid,String transactionid)
    {

        // The parameter order differs from the column order. The id parameter comes tenth in the
        // signature but is bound first, so a new argument must be placed carefully in both lists.
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        db.execSQL("insert into notifications(id,title,description,notified,seen,read,username,phone,price,usertoid,userfromid,transactionid) values(?,? " +
                ",?,?,?,?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(id), String.valueOf(title), String.valueOf(description), String.valueOf(notified), String.valueOf(seen), String.valueOf(read),
                        String.valueOf(username), String.valueOf(phone), String.valueOf(price), String.valueOf(usertoid), String.valueOf(userfromid), String.valueOf(transactionid)}
        );

    }
   public void updateNotifications(DbHelper dbHelper, String column, String value,String id){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // The column name is quoted and the value is bound. For example, column "seen" with value
        // "1" sets seen to '1' on every row sharing that id.
        db.execSQL("update notifications set "+quoteIdentifier(column)+"=? where id=?", new Object[]{String.valueOf(value), String.valueOf(id)});
   }
   public Cursor getNotificationCount(DbHelper dob,String usertoid){
        SQLiteDatabase db=dob.getWritableDatabase();
       // Returns a single row whose column 0 holds the number of unseen notifications. Because
       // seen is TEXT, only rows stored as the string '0' are counted.
       Cursor cursor = db.rawQuery("select count(*) from notifications where seen='0' and usertoid=?", new String[]{String.valueOf(usertoid)});
       return cursor;
   }
    public Cursor getNotification(DbHelper dob,String usertoid){
        SQLiteDatabase db=dob.getWritableDatabase();
        // The INTEGER affinity of id makes the bound ids numbers, so the sort is numeric. For
        // example, 10 comes before 9 in descending order.
        Cursor cursor = db.rawQuery("select * from notifications where usertoid=? order by id desc", new String[]{String.valueOf(usertoid)});
        return cursor;
    }
    public Cursor getMyNotification(DbHelper dob,String userfromid){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Returns the notifications sent from a user, newest id first, whereas getNotification
        // returns those addressed to one.
        Cursor cursor = db.rawQuery("select * from notifications where userfromid=? order by id desc", new String[]{String.valueOf(userfromid)});
        return cursor;
    }
    public Cursor getNotificationByid(DbHelper dob,String id){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Because notification ids are not unique, this can return more than one row.
        Cursor cursor = db.rawQuery("select * from notifications where id=?", new String[]{String.valueOf(id)});
        return cursor;
    }

    public Cursor getDistinctModels(DbHelper dob,String table){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Returns one row per distinct model value in the named table, with NULL counted as a
        // single value.
        Cursor cursor = db.rawQuery("select distinct(model) from "+quoteIdentifier(table), null);
        return cursor;
    }
    public Cursor getData(DbHelper dob,String table){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Returns every row of any table named by the caller, quoted through quoteIdentifier.
        Cursor cursor = db.rawQuery("select * from "+quoteIdentifier(table), null);
        return cursor;
    }
    public Cursor getDistinctBrands(DbHelper dob,String table, String make){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Returns the distinct model values for rows whose make equals the argument.
        Cursor cursor = db.rawQuery("select distinct(model) from "+quoteIdentifier(table)+" where make=?", new String[]{String.valueOf(make)});
        return cursor;
    }
    public Cursor getItems(DbHelper dob,String table, String model){
        SQLiteDatabase db=dob.getWritableDatabase();
        // This overload reads any named table filtered by model, whereas getItems(dob,
        // recordindex) reads the items table by id.
        Cursor cursor = db.rawQuery("select * from "+quoteIdentifier(table)+" where model=?", new String[]{String.valueOf(model)});
        return cursor;
    }
    public Cursor getBrandItems(DbHelper dob,String table, String model){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Returns the rows of the named table whose brand column equals the second argument.
        Cursor cursor = db.rawQuery("select * from "+quoteIdentifier(table)+" where brand=?", new String[]{String.valueOf(model)});
        return cursor;
    }

    public boolean checkUser(String email) {
        // Only tableid is fetched, because the count of matching rows is all that is needed.
        String[] columns = { COLUMN_USER_ID };
       SQLiteDatabase db = getReadableDatabase();


        String selection = COLUMN_USER_EMAIL + " = ?";


        String[] selectionArgs = { email };


        Cursor cursor = db.query(TABLE_USER,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        // The cursor is closed before the database, and closing the helper's database means the
        // next get*Database call reopens it. A null email makes the query throw, because null
        // selection arguments are rejected.
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();

        // The unique constraint on email keeps the count at 0 or 1.
        if (cursorCount > 0)
            return true;

        return false;
    }
    public boolean checkUserPhone(String phone) {
        // Phone carries no unique constraint, so any number of matching rows returns true.
        String[] columns = { COLUMN_USER_ID };
        SQLiteDatabase db = getReadableDatabase();


        String selection = COLUMN_USER_PHONE + " = ?";


        String[] selectionArgs = { phone };


        Cursor cursor = db.query(TABLE_USER,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();

        if (cursorCount > 0)
            return true;

        return false;
    }
    public boolean checkUserUsername(String name) {
        // Username is unique, so the count here is 0 or 1. The open-count-close sequence is the
        // same as in checkUser.
        String[] columns = { COLUMN_USER_ID };
        SQLiteDatabase db = getReadableDatabase();


        String selection = COLUMN_USER_NAME + " = ?";


        String[] selectionArgs = { name };


        Cursor cursor = db.query(TABLE_USER,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();

        if (cursorCount > 0)
            return true;

        return false;
    }
        public Cursor checkUsers(DbHelper dob,String email,String password  ){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Returns the user row whose email and password both match exactly. An empty cursor means
        // no match.
        Cursor cursor = db.rawQuery("select * from user where "+COLUMN_USER_EMAIL+" =? and "+COLUMN_USER_PASSWORD+" =?", new String[]{String.valueOf(email), String.valueOf(password)});
        return cursor;
    }
    public Cursor checkUsersByPhone(DbHelper dob,String phone,String password  ){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Same as checkUsers but keyed by phone. A null phone makes rawQuery throw, since it is
        // passed without String.valueOf.
        Cursor cursor = db.rawQuery("select * from user where "+COLUMN_USER_PHONE+" =? AND "+COLUMN_USER_PASSWORD+" =?", new String[]{phone, String.valueOf(password)});
        return cursor;
    }
    public Cursor checkUsersByPhone(DbHelper dob,String phone ){
        SQLiteDatabase db=dob.getWritableDatabase();
        // Returns every user with this phone, since phone is not unique.
        Cursor cursor = db.rawQuery("select * from user where "+COLUMN_USER_PHONE+" =?" , new String[]{phone});
        return cursor;
    }
    public boolean checkUser(String phone, String password) {


        String[] columns = {
                COLUMN_USER_ID
        };
        SQLiteDatabase db = getReadableDatabase();


        // Both the phone and the password must match the same row for the count to be non-zero.
        String selection = COLUMN_USER_PHONE + " = ?" + " AND " + COLUMN_USER_PASSWORD + " = ?";

        String[] selectionArgs = { phone, password };


        Cursor cursor = db.query(TABLE_USER,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);

        // The database is closed here as well, so cursors still open from this helper are
        // affected.
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        if (cursorCount > 0) {
            return true;
        }
        return false;
    }









    /**
     * Wraps the name in double quotes and doubles any quote inside it, so my"tab becomes "my""tab"
     * and is read as one identifier. A null name becomes the quoted text "null".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Only "desc", after trimming and ignoring case, gives DESC. For example, " Desc " gives DESC,
     * while null, "" or "down" all give ASC.
     */
    private static String sortDirection(String type) {
        return type != null && "desc".equalsIgnoreCase(type.trim()) ? "DESC" : "ASC";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
