/*
 * Shows orders as cards in a RecyclerView, with two kinds of rows: the user's own orders (type
 * myorder) and incoming notifications. Binding looks up each row's supply status in local SQLite
 * through DbHelper and turns the status code into text. Tapping a notification marks it seen,
 * rebinds the list and opens a popup. The popup first loads the supply row into fields shared
 * across the adapter, and its button listeners read those fields later when tapped. Confirmed
 * actions send a new status code to the server through putSupplyStatus, while two category helpers
 * query DbHelper on their own.
 */
package com.evrorex.karana.Adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelOrder;
import com.evrorex.karana.R;
import com.evrorex.karana.Services.DbService;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.dummy.TextDrawable;
import com.evrorex.karana.util.ColorGenerator;
import com.evrorex.karana.util.Money;
import com.evrorex.karana.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One popup reference and one set of supply fields serve the whole adapter, so only the most
 * recently opened popup's data is live at any time.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    /**
     * Listeners created in popuplayout read this field when they fire, not when they were made, so
     * they dismiss whichever popup was opened last.
     */
    PopupWindow mpopup;// Global PopupWindow

    // HOLDS SUPPLY STATUSES FOR THE ROW THAT IS CLICKED
    String supplyidstatus = "";
    /**
     * Filled by popuplayout from the notification's supply row and sent back by putSupplyStatus as
     * they were read; only the status code comes from the button pressed.
     */
    String supplytransactionid ="";
    String supplyorderdate ="";
    String supplystatus="";
    String supplydeliverydate ="";
    String supplycancelleddate="";
    String supplyreasonsforcancel="";

    /**
     * Set from getAdapterPosition on each tap and used to index productList within that same
     * click.
     */
    int globalPosition = 0; //holds the position of the current clicked value

    private Context context;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL; // helps in generating background color for the profile icon
    private List<ModelOrder> productList=new ArrayList<>(); // model data
    private String ImageUrl; // image url of the current row
    private TextDrawable.IBuilder mDrawableBuilder; // helps in creating profile icon with first letter of product
    public TextDrawable drawable; // create profile icon with first letter of product
    private AdapterView.OnItemClickListener clickListener; // helps in implementing listener to activities

    public void SetOnItemClickListener(final AdapterView.OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy; the context stored here is
     * replaced by the parent's in onCreateViewHolder.
     */
    public OrderAdapter(List<ModelOrder> dataList,Context context) {
        productList = dataList; // MODEL DATA
        this.context = context;
    }

    // SPECIFIES THE LAYOUT THAT WILL BE USED
    @Override
    public OrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Replaces the constructor's context with the RecyclerView's, which the Glide and DbHelper
        // calls in onBindViewHolder then use.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_order_list, viewGroup, false);
        return new MyViewHolder(view);
    }


    // GETS ALL THE DATA FETCHED FROM THE DATABASE AND ASSIGNS IT THE THE CORRECT COMPONENT
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.title.setText(productList.get(position).getTitle());
        // The price string is parsed as a double before becoming a BigDecimal, so "12.5" becomes
        // 12.5; a non-numeric or null price throws here, outside any try.
        BigDecimal price = BigDecimal.valueOf(Double.parseDouble(productList.get(position).getPrice()));
        holder.price.setText(Money.rupees(price));

        // A new builder and tile are made on every bind, with border 4 and corner radius 10.
        mDrawableBuilder = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .endConfig()
                .roundRect(10);

        // The tile shows the title's first character in a color chosen from the whole title; an
        // empty title makes charAt(0) throw.
        drawable = mDrawableBuilder.build(String.valueOf(productList.get(position).getTitle().charAt(0)), mColorGenerator.getColor(productList.get(position).getTitle()));

        ImageUrl = productList.get(position).getImage();
        // The letter tile serves as both the placeholder and the error image, so a missing or
        // failing image URL still leaves the tile in view.
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(drawable)
                .error(drawable)
                .animate(R.anim.base_slide_right_in)
                .centerCrop()
                .into(holder.imageView);


        // Rows of type myorder are the user's own orders; every other type is treated as a
        // notification with a read state and a sender name.
        if(productList.get(position).getOrdertype().equalsIgnoreCase("myorder")) {
            String status;
            try {
                //get supply status of the order from sqlite
                DbHelper db = new DbHelper(context);
                // If no supply row exists, moveToFirst returns false and getString throws. The
                // catch then clears the description, so a recycled holder shows no other row's text.
                Cursor cursor = db.getSupplystatus(db,productList.get(position).getTransactionid());
                cursor.moveToFirst();

                // Codes 1, 2 and 3 map to ordered, accepted and rejected; any other value,
                // including 4, shows as delivered. A null status throws and lands in the catch,
                // which clears the text.
                if(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("1")){
                    status = "Ordered, Waiting for supplier to respond";
                }
                else if(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("2")){
                    status = "Accepted, Item will be delivered as soon as possible";
                }
                else if(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("3")){
                    status = "Rejected, Item currently not available. Try another";
                }
                else{
                    status = "Delivered";
                }

                holder.description.setText("Order Date :" + cursor.getString(cursor.getColumnIndex("orderdate")) +" \nStatus :"+ status);
                cursor.close();
                db.close();
            }
            catch(Exception e){
                holder.description.setText("");

            }
        }
        else{
            //change color for read and unread notifications
            if(productList.get(position).getRead().equalsIgnoreCase("0")){
                // Unread is the string "0"; any other value, including the "1" set by a tap,
                // paints the row white. The color is set before the lookup, so it holds even when
                // the status lookup fails.
                holder.linear.setBackgroundColor(Color.GRAY);
            }
            else {
                holder.linear.setBackgroundColor(Color.WHITE);
            }

            String status;

            try {
                //get supply status of the order from sqlite
                DbHelper db = new DbHelper(context);
                Cursor cursor = db.getSupplystatus(db,productList.get(position).getTransactionid());
                cursor.moveToFirst();

                // Same code mapping as above but with one-word labels, since the sender's name
                // takes an extra line.
                if(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("1")){
                    status = "Ordered";
                }
                else if(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("2")){
                    status = "Accepted";
                }
                else if(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("3")){
                    status = "Rejected";
                }
                else{
                    status = "Delivered";
                }

                holder.description.setText("By :" + productList.get(position).getUsername() + " \nOrder Date :" + cursor.getString(cursor.getColumnIndex("orderdate")) +" \nStatus :"+ status);
                cursor.close();
                db.close();
            }
            catch(Exception e){
                holder.description.setText("");

            }
        }
    }


    @Override
    public int getItemCount() {
        return productList.size();
    }

    //get category id
    public int getCategory(String category) {

        // Returns the integer in the fourth column (index 3) of the first category row matching
        // the name. Any failure, such as no matching row or a non-numeric value, leaves the
        // default 0.
        int r =0;

        try{
            //get category information from sqlite
            DbHelper dbHelper = new DbHelper(context);
            Cursor cursor = dbHelper.getCategories(dbHelper,category);
            cursor.moveToFirst();

            r = Integer.parseInt(cursor.getString(3));
            cursor.close();
            dbHelper.close();
        }
        catch(Exception e){

        }
        return r;
    }

    //check if categories is used
    public boolean getUsedCategory(int id){
        // True only when the used-categories query returns at least one row; an exception from the
        // query leaves it false.
        boolean r = false;

        try{
            //get used categories from sqlite
            DbHelper dbHelper = new DbHelper(context);
            Cursor cursor = dbHelper.getUsedCategories(dbHelper,id);
            cursor.moveToFirst();

            if(cursor.getCount()>0){
                r = true;
            }
            cursor.close();
            dbHelper.close();
        }
        catch(Exception e){

        }
        return r;
    }

    /**
     * Looks up the card's views once per holder, so binding only has to set their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title ;
        CardView cardView;
        LinearLayout linear;
        TextView description;
        TextView price;
        ImageView imageView;

        public MyViewHolder(View view){
            super(view);

            title = (TextView) itemView.findViewById(R.id.title);
            title.setSelected(true); // make the name scrollable in single line
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            linear = (LinearLayout) itemView.findViewById(R.id.linear);
            description = (TextView) itemView.findViewById(R.id.description);
            // Multi-line so the status text, which contains newlines, is not forced onto one line.
            description.setSingleLine(false);
            price = (TextView) itemView.findViewById(R.id.price);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //get position and assign it to global position
                    globalPosition = getAdapterPosition();
                    notifyDataSetChanged(); //refresh list

                }
            });
            view.setOnClickListener(this); // make view clickable
        }

        //marks the notification as seen and opens its details popup
        @Override
        public void onClick(View v) {
            // The position is read at click time so it matches the adapter's current list even
            // after items have shifted.
            globalPosition = getAdapterPosition();

            // Own orders do nothing on tap; only notifications are marked seen and opened.
            if(!productList.get(globalPosition).getOrdertype().equalsIgnoreCase("myorder")) {
                try {
                    //mark notification as seen
                    DbHelper db = new DbHelper(v.getContext());
                    // Writes seen = 1 for this notification's id, then asks the hosting
                    // MainActivity to refresh its count. If the update throws, or the context is
                    // not a MainActivity, the catch skips that refresh.
                    db.updateNotifications(db, "seen", "1", productList.get(globalPosition).getId());

                    ((MainActivity) v.getContext()).setMenuCount();
                }
                catch(Exception e){

                }
                // The in-memory flag is set even when the database write failed, so the rebind
                // below paints the row white right away.
                productList.get(globalPosition).setRead("1");
                notifyDataSetChanged(); //refresh list
                // The popup is looked up by the notification id, not by list position.
                popuplayout(v,productList.get(globalPosition).getId());
            }

        }

    }


    public void popuplayout(final View view,String id){
        //get notification information from sqlite
        final DbHelper db = new DbHelper(view.getContext());
        LayoutInflater layoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popUpView = layoutInflater.inflate(R.layout.notification_details, null);
        // WRAP_CONTENT on both sides sizes the popup to the notification_details layout.
        mpopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
        // The popup is shown first and configured afterwards; the update call below applies the
        // background, focus and outside-touch settings to the window already on screen.
        mpopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        mpopup.setBackgroundDrawable(new BitmapDrawable());  // this is optional
        mpopup.setFocusable(true);
        mpopup.setOutsideTouchable(true);
        mpopup.update();
        mpopup.getContentView();
        //dismiss the popup when touched outside
        mpopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches reach this interceptor because the popup is outside-touchable;
                // they close it, and other touches pass on to the popup's views.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    mpopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        TextView title = (TextView)popUpView.findViewById(R.id.title);
        TextView description = (TextView)popUpView.findViewById(R.id.description);
        TextView by = (TextView)popUpView.findViewById(R.id.by);
        TextView price = (TextView)popUpView.findViewById(R.id.price);
        Button btnCancel = (Button) popUpView.findViewById(R.id.btnclose);
        Button btnaccept = (Button) popUpView.findViewById(R.id.btnaccept);
        Button btnreject = (Button) popUpView.findViewById(R.id.btnreject);
        Button btncall = (Button) popUpView.findViewById(R.id.btncall);

        // If the notification row cannot be read, everything down to the listeners is skipped, so
        // the popup shows the bare layout with no button actions and closes only on an outside
        // touch or the back key.
        try {

            // moveToNext on a fresh cursor lands on the first row. Columns are read by index: 1
            // title, 2 description, 6 sender, 8 price, and 7 a phone number. This cursor stays
            // open because the call button reads column 7 from it when tapped.
            Cursor cursor = db.getNotificationByid(db,id);
            cursor.moveToNext();


            title.setText(cursor.getString(1));
            description.setText(cursor.getString(2));
            by.setText(cursor.getString(6));
            price.setText(cursor.getString(8));


            try {

                // If this lookup fails, the status stays empty, so the buttons wired below send
                // nothing for this transaction.
                supplyidstatus = "";
                // The notification's transaction id links it to its supply row here and to its GPS
                // row in the accepted case.
                Cursor supplyCursor = db.getSupplystatus(db,cursor.getString(cursor.getColumnIndex("transactionid")));
                supplytransactionid = cursor.getString(cursor.getColumnIndex("transactionid"));
                supplyCursor.moveToFirst();
                // Every supply field is overwritten here, so the buttons send this notification's
                // values rather than those of an earlier popup.
                supplyidstatus = supplyCursor.getString(supplyCursor.getColumnIndex("status"));
                supplyorderdate = supplyCursor.getString(supplyCursor.getColumnIndex("orderdate"));
                supplycancelleddate = supplyCursor.getString(supplyCursor.getColumnIndex("cancelleddate"));
                supplydeliverydate = supplyCursor.getString(supplyCursor.getColumnIndex("deliverydate"));
                supplyreasonsforcancel = supplyCursor.getString(supplyCursor.getColumnIndex("reasonsforcancel"));
                supplyCursor.close();


                //previously requested
                if(supplyidstatus.equalsIgnoreCase("1")){
                    btncall.setVisibility(View.INVISIBLE);
                }
                //accepted
                else if(supplyidstatus.equalsIgnoreCase("2")){
                    btncall.setVisibility(View.VISIBLE);
                    btnaccept.setText("Delivered");

                    Cursor gpsCursor = db.getGps(db,supplytransactionid);
                    gpsCursor.moveToFirst();

                    //if gps is set by user
                    if(gpsCursor.getCount()>0){
                        btnreject.setText("Get Direction");
                    }
                    else{
                        btnreject.setVisibility(View.INVISIBLE);
                    }
                    gpsCursor.close();

                }
                //delivered
                else if(supplyidstatus.equalsIgnoreCase("4")){
                    // Delivered, and any other code, which covers 3 for rejected, leaves nothing
                    // to act on, so a toast explains why and the popup closes right after opening.
                    Toast.makeText(view.getContext(), "Item has been delivered", Toast.LENGTH_SHORT).show();
                    mpopup.dismiss();
                }
                //rejected
                else{
                    Toast.makeText(view.getContext(), "You Rejected this Request", Toast.LENGTH_SHORT).show();
                    mpopup.dismiss();
                }
            }

            catch(Exception e){

            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mpopup.dismiss();
                }
            });


            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //accept
                    if(supplyidstatus.equalsIgnoreCase("1")) {
                        new SweetAlertDialog(view.getContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Confirmation")
                                .setContentText("Accept Request?")
                                .setConfirmText("Accept")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        // The network check runs only after confirmation; without
                                        // a connection nothing is sent and the popup stays open.
                                        if (!DbService.isNetworkAvailable(view.getContext())) { //check for internet connection
                                            Toast.makeText(view.getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                            sDialog.dismiss();
                                            return;
                                        }

                                        // putSupplyStatus returns before the server answers, so
                                        // the popup closes and the toast appears whatever the
                                        // outcome. The local supply row is not changed here, so
                                        // the list keeps its old status text.
                                        putSupplyStatus(view.getContext(), supplytransactionid, supplyorderdate, "2", supplydeliverydate, supplycancelleddate, supplyreasonsforcancel);
                                        sDialog.dismiss();
                                        mpopup.dismiss();
                                        Toast.makeText(view.getContext(), "Request Accepted", Toast.LENGTH_SHORT).show();

                                    }
                                })
                                .show();
                    }

                    //delivered
                    else if(supplyidstatus.equalsIgnoreCase("2")) {
                        new SweetAlertDialog(view.getContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Confirmation")
                                .setContentText("Item Delivered?")
                                .setConfirmText("Delivered")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        if (!DbService.isNetworkAvailable(view.getContext())) { //check for internet connection
                                            Toast.makeText(view.getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                            sDialog.dismiss();
                                            return;
                                        }

                                        putSupplyStatus(view.getContext(), supplytransactionid, supplyorderdate, "4", supplydeliverydate, supplycancelleddate, supplyreasonsforcancel);
                                        sDialog.dismiss();
                                        mpopup.dismiss();
                                        Toast.makeText(view.getContext(), "Item Delivered", Toast.LENGTH_SHORT).show();

                                    }
                                })
                                .show();
                    }

                }
            });


            btnreject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Status 1 sends code 3 (rejected) after confirmation; status 2 turns this
                    // button into directions.
                    if(supplyidstatus.equalsIgnoreCase("1")) {
                        new SweetAlertDialog(view.getContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Confirmation")
                                .setContentText("Reject Request?")
                                .setConfirmText("Reject")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        if (!DbService.isNetworkAvailable(view.getContext())) { //check for internet connection
                                            Toast.makeText(view.getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                            sDialog.dismiss();
                                            return;
                                        }

                                        putSupplyStatus(view.getContext(), supplytransactionid, supplyorderdate, "3", supplydeliverydate, supplycancelleddate, supplyreasonsforcancel);
                                        sDialog.dismiss();
                                        mpopup.dismiss();
                                        Toast.makeText(view.getContext(), "Request Rejected", Toast.LENGTH_SHORT).show();

                                    }
                                })
                                .show();
                    }
                    //get location and navigate
                    else if(supplyidstatus.equalsIgnoreCase("2")){

                        try {
                            Cursor gpsCursor = db.getGps(db,supplytransactionid);
                            gpsCursor.moveToFirst();
                            // Builds a maps URL from the destination coordinates, so latitude 12.5
                            // and longitude 77.25 give daddr=12.5,77.25, and hands it to any app
                            // that can view it. A missing GPS row, or no app able to open it, ends
                            // in the catch with the popup still open.
                            String uri = "http://maps.google.com/maps?daddr=" + gpsCursor.getDouble(gpsCursor.getColumnIndex("latitude")) + "," + gpsCursor.getDouble(gpsCursor.getColumnIndex("longitude"));
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            gpsCursor.close();
                            view.getContext().startActivity(intent);
                            mpopup.dismiss();

                        }

                        catch(Exception e){

                        }
                    }




                }
            });

            btncall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup closes before the dial attempt. ACTION_CALL needs the call
                    // permission; without it startActivity throws, and the toast asks the user to
                    // allow calls.
                    mpopup.dismiss();
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + cursor.getString(7))
                        );
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(view.getContext(), "Allow Karana to make calls", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        catch(Exception e){

        }





        // onKey fires for both key down and key up. Back closes the popup on its first event;
        // other keys pass on.
        popUpView.getRootView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        mpopup.dismiss();
                    }
                    catch(Exception e){

                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends one supply row back to the server as JSON with the given status code, keyed by
     * transaction id in the path. Callers pass the values popuplayout cached and change only the
     * status, so the other four fields go back as they were read.
     */
    public void putSupplyStatus(final Context con,final String transactionid,String orderdate,String status,String deliverydate,String cancelleddate,String reasonsforcancel){

        StringEntity entity = null;

        try {
            JSONObject json = new JSONObject();

            try {
                // org.json drops a key whose value is null, so a null date or reason is left out
                // of the body rather than sent as null.
                json.put("orderdate", orderdate);
                json.put("status", status);
                json.put("deliverydate", deliverydate);
                json.put("cancelleddate", cancelleddate);
                json.put("reasonsforcancel", reasonsforcancel);
            }
            catch (JSONException e) {

            }

            try {
                // Sent as UTF-8, so any character, for example in reasonsforcancel, is kept. On
                // failure entity is null and the PUT goes without a body.
                entity = new StringEntity(json.toString(), "application/json", "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                entity = null;
            }

        }
        catch(Exception e){
            // Only an unexpected exception while building the body stops the request; the two
            // inner catches let it go ahead.
            return;
        }

        try {
            // A new client is made per call; the request runs asynchronously, and this method
            // returns at once.
            final AsyncHttpClient client = new AsyncHttpClient();
            Log.d("Transaction ID:",transactionid);
            // The PUT goes to the base address from Utils.server() followed by supplystatuses/,
            // the transaction id and an access-token query parameter.
            client.put(con, Utils.server() + "supplystatuses/"+ transactionid +"?access-token=YOUR_ACCESS_TOKEN", entity, "application/json", new JsonHttpResponseHandler() {

                // Success is ignored, and failures of any response shape are only logged, so the
                // caller never learns whether the update failed.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject obj) {
                    Log.d("JSON ERROR:",String.valueOf(obj));

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                  Log.d("JSON ERROR:",String.valueOf(res));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray array) {
                    Log.d("JSON ERROR:",String.valueOf(array));
                }

                @Override
                public void onRetry(int retryNo) {

                }

            });

        }
        catch(Exception e){

        }
    }




}
