/*
 * Lists the current user's notifications from the local database as buttons and opens a detail
 * popup for one when it is tapped. setLayout reads the notification rows and builds the buttons.
 * Tapping a button marks the notification seen, refreshes the activity's menu count and calls
 * popuplayout. popuplayout looks up the linked supply status and turns the popup's two action
 * buttons into either accept/reject or call/directions. Accept and reject go through a
 * confirmation dialog and putSupplyStatus, which sends the new status to the server with an
 * asynchronous HTTP PUT. The host must be a MainActivity that implements
 * OnListFragmentInteractionListener, because the fragment casts to it and onAttach throws
 * otherwise.
 */
package com.evrorex.karana.Fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.R;
import com.evrorex.karana.Services.DbService;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.dummy.DummyContent;
import com.evrorex.karana.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment showing the notifications of the current user.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class NotificationFragment extends Fragment {
    private Toolbar mToolbar;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Holds the most recently opened popup. Every listener dismisses through this field, so
     * opening a second popup changes which window those listeners close.
     */
    PopupWindow mpopup;

    /**
     * This instance is used only to call getUserID, which takes the context as an argument.
     */
    MainActivity mainActivity=new MainActivity();

    /**
     * Supply state of the transaction shown in the latest popup, filled by popuplayout and read
     * later by the accept and reject listeners. These fields are shared by all popups, so they
     * always reflect the last one opened.
     */
    String supplyidstatus  = "";
    String supplytransactionid = "";

    String supplyorderdate= "";
    String supplystatus= "";
    String supplydeliverydate = "";
    String supplycancelleddate= "";
    String supplyreasonsforcancel = "";
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NotificationFragment() {
    }

    @SuppressWarnings("unused")
    public static NotificationFragment newInstance(int columnCount) {
        // The column count travels in the arguments bundle, so it survives the framework
        // re-creating the fragment through the empty constructor.
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built with the plain constructor, the default of 1
        // is kept.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);

        // The layout's toolbar becomes the activity's action bar. Its navigation icon opens the
        // MainActivity drawer from the start edge.
        mToolbar = (Toolbar) view.findViewById(R.id.htab_toolbar);
        if (mToolbar != null) {
            ((MainActivity) getActivity()).setSupportActionBar(mToolbar);
        }

        if (mToolbar != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ic_drawer);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).getmDrawerLayout().openDrawer(Gravity.START);
            }
        });
        mToolbar.setTitleTextColor(Color.WHITE);
        setLayout(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces the interface contract at attach time, so a wrong host fails immediately rather
        // than on first use.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment does not keep it.
        mListener = null;
    }

    //set layout.
    public void setLayout(View v) {
        try {
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.linearlayout);
            DbHelper db = new DbHelper(getContext());
            // Rows come from the local database for the current user id.
            Cursor cursor = db.getNotification(db, mainActivity.getUserID(getContext()));
            // The first moveToNext positions the cursor on row one, and the do-while then reads
            // before advancing. If the query returns no rows, the first getString throws, the
            // outer catch swallows it and the list stays empty.
            cursor.moveToNext();
            do {
                Button notificationButton = new Button(getContext());
                final String id = cursor.getString(0);
                // The user id is compared again per row, case-insensitively, and only matching
                // rows get a button. Rows for other users are skipped but the loop continues.
                if (cursor.getString(cursor.getColumnIndex("usertoid")).equalsIgnoreCase(mainActivity.getUserID(getContext()))) {
                    // The label is built as column 1 + " by " + column 6. For example, values
                    // "Order" and "Sam" give "Order by Sam".
                    notificationButton.setText(cursor.getString(1) + " by " + cursor.getString(6));
                    notificationButton.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    notificationButton.setId(9000);
                    notificationButton.setGravity(4);
                    notificationButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // unseen notifications are highlighted
                    if (cursor.getInt(cursor.getColumnIndex("seen")) == 0) {
                        notificationButton.setBackgroundColor(Color.GREEN);
                    }
                    notificationButton.setWidth(10000);
                    // The listener captures the final id of this row, so each button opens its own
                    // notification even though all buttons share view id 9000.
                    notificationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                DbHelper db = new DbHelper(getContext());
                                // Sets the seen flag to "1" and asks the activity to recount. The
                                // popup still opens if this fails, because the exception is
                                // ignored.
                                db.updateNotifications(db, "seen", "1", id);
                                ((MainActivity) getContext()).setMenuCount();
                            }catch (Exception ex){

                            }
                            popuplayout(id);
                        }
                    });
                    ll.addView(notificationButton);
                }
            } while (cursor.moveToNext());
            // The cursor and database are closed only after the whole loop finishes without an
            // exception.
            cursor.close();
            db.close();
        } catch (Exception ex) {

        }
    }
//show popup of notification.
    public void popuplayout(String id) {
        final DbHelper db = new DbHelper(getContext());
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.notification_details, null); // inflating popup layout
        // Creating the PopupWindow
        mpopup = new PopupWindow(
                popUpView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
        // The popup is centred over this fragment's root view, so it needs onCreateView to have
        // run.
        mpopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        // Focusable plus outside-touchable lets the window receive the outside touches that the
        // interceptor below turns into a dismiss.
        mpopup.setBackgroundDrawable(new BitmapDrawable());
        mpopup.setFocusable(true);
        mpopup.setOutsideTouchable(true);
        mpopup.update();
        mpopup.getContentView();

        //closing the popup window when click outside.
        mpopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the outside touch so it does not reach views behind the
                // popup. Other touch events return false and are handled normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mpopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        TextView title = (TextView) popUpView.findViewById(R.id.title);
        TextView description = (TextView) popUpView.findViewById(R.id.description);
        TextView by = (TextView) popUpView.findViewById(R.id.by);
        TextView price = (TextView) popUpView.findViewById(R.id.price);
        Button btnCancel = (Button) popUpView.findViewById(R.id.btnclose);
        final Button btnaccept = (Button) popUpView.findViewById(R.id.btnaccept);
        final Button btnreject = (Button) popUpView.findViewById(R.id.btnreject);


        try {
            // The popup's text comes from the notification row looked up by id: columns 1, 2, 6
            // and 8 fill the title, description, sender and price views.
            Cursor cursor = db.getNotificationByid(db, id);

            cursor.moveToNext();

                    title.setText(cursor.getString(1));
                    description.setText(cursor.getString(2));
                    by.setText(cursor.getString(6));
                    price.setText(cursor.getString(8));
                    try{
                        // These values are kept in fragment fields so the button listeners read
                        // them when clicked. The status is reset per popup, so if this lookup
                        // throws, the buttons send nothing for this transaction.
                        supplyidstatus = "";
                        // The notification's transactionid column links it to a supply-status row,
                        // and the popup's behaviour depends on that row's status.
                        Cursor supplyCursor = db.getSupplystatus(db,cursor.getString(cursor.getColumnIndex("transactionid")));
                        supplytransactionid = cursor.getString(cursor.getColumnIndex("transactionid"));
                        supplyCursor.moveToFirst();
                        supplyidstatus = supplyCursor.getString(supplyCursor.getColumnIndex("status"));
                        supplyorderdate = supplyCursor.getString(supplyCursor.getColumnIndex("orderdate"));
                        supplycancelleddate= supplyCursor.getString(supplyCursor.getColumnIndex("cancelleddate"));
                        supplydeliverydate = supplyCursor.getString(supplyCursor.getColumnIndex("deliverydate"));
                        supplyreasonsforcancel= supplyCursor.getString(supplyCursor.getColumnIndex("reasonsforcancel"));
                        supplyCursor.close();

                        // status "1" is pending, "2" accepted, anything else rejected
                        if(!supplyidstatus.equalsIgnoreCase("1")) {
                            // For an accepted transaction, accept becomes a call button. Reject
                            // becomes a directions button only when a GPS row exists for the
                            // transaction, otherwise it is hidden.
                            if (supplyidstatus.equalsIgnoreCase("2")) {
                                btnaccept.setText("Call");
                                Cursor gpsCursor=db.getGps(db,supplytransactionid);
                                gpsCursor.moveToFirst();
                                if(gpsCursor.getCount()>0){
                                    btnreject.setText("Get Direction");
                                }else{
                                    btnreject.setVisibility(View.INVISIBLE);
                                }
                                gpsCursor.close();
                            } else {
                                // Any status other than "1" or "2" closes the popup straight away
                                // with a message, so no action buttons are usable.
                                Toast.makeText(getContext(), "You Rejected this Request", Toast.LENGTH_SHORT).show();
                                mpopup.dismiss();
                            }
                            }
                    }catch (Exception exs){

                    }
            // The notification cursor stays open so column 7 can be read when Call is tapped.

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mpopup.dismiss();
                }
            });
            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons decide what to do from supplyidstatus at click time rather than
                    // from their labels. A status that is neither "1" nor "2" makes the click do
                    // nothing.
                    if (supplyidstatus.equalsIgnoreCase("1")) {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Confirmation")
                                .setContentText("Accept Request?")
                                .setConfirmText("Accept")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Without a network connection the confirmation only shows
                                        // a message and the status is left unchanged.
                                        if (!DbService.isNetworkAvailable(getContext())) {
                                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                            sDialog.dismiss();
                                        } else {
                                            // Sends status "2" and passes the stored dates and
                                            // cancel reason through unchanged. The success message
                                            // appears right after the request starts, without
                                            // waiting for the server response.
                                            putSupplyStatus(getContext(), supplytransactionid, supplyorderdate, "2",
                                                    supplydeliverydate, supplycancelleddate, supplyreasonsforcancel);
                                            sDialog.dismiss();
                                            mpopup.dismiss();
                                            Toast.makeText(getContext(), "Request Accepted", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .show();
                    }else if(supplyidstatus.equalsIgnoreCase("2")){
                        mpopup.dismiss();
                        try {
                            // Dials the number in column 7 of the notification cursor captured
                            // above. If the call intent is refused, for example because call
                            // permission is missing, the exception is caught and a message asks
                            // the user to allow calls.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cursor.getString(7)));
                            startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), "Allow Zenlo to make calls", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            btnreject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (supplyidstatus.equalsIgnoreCase("1")) {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Confirmation")
                                .setContentText("Reject Request?")
                                .setConfirmText("Reject")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        if (!DbService.isNetworkAvailable(getContext())) {
                                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                            sDialog.dismiss();
                                        } else {
                                            // Same flow as accept, but sends status "3".
                                            putSupplyStatus(getContext(), supplytransactionid, supplyorderdate, "3",
                                                    supplydeliverydate, supplycancelleddate, supplyreasonsforcancel);
                                            sDialog.dismiss();
                                            mpopup.dismiss();
                                            Toast.makeText(getContext(), "Request Rejected", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .show();
                    }else if(supplyidstatus.equalsIgnoreCase("2")){
                        try {
                            // Reads the first GPS row for the transaction and builds a maps URL
                            // whose destination is "latitude,longitude". For example, 12.5 and
                            // 80.2 give daddr=12.5,80.2.
                            Cursor gpsCursor = db.getGps(db, supplytransactionid);
                            gpsCursor.moveToFirst();
                            String uri = "http://maps.google.com/maps?daddr=" + gpsCursor.getDouble(gpsCursor.getColumnIndex("latitude")) + "," + gpsCursor.getDouble(gpsCursor.getColumnIndex("longitude"));
                            gpsCursor.close();
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            startActivity(intent);
                            // The popup is dismissed only after the maps intent starts. On any
                            // failure the exception is swallowed and the popup stays open.
                            mpopup.dismiss();
                        }catch (Exception ex){

                        }
                    }
                }
            });
        } catch (Exception ex) {

        }
        // Closes the popup on Back. Because the window is focusable, key events reach its root
        // view.
        popUpView.getRootView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch( keyCode ) {
                    case KeyEvent.KEYCODE_BACK:
                        try{
                            mpopup.dismiss();
                        }catch (Exception ex){
                            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                // Only Back is consumed; other keys pass on.
                return false;
            }
        });



    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
    /**
     * Builds a JSON body with orderdate, status, deliverydate, cancelleddate and reasonsforcancel,
     * then PUTs it to the supplystatuses resource for the given transaction id. It returns before
     * the server answers, and callers get no result.
     */
    public void putSupplyStatus(Context con,String transactionid, String orderdate,String status,String deliverydate,String cancelleddate,String reasonsforcancel) {

        StringEntity entity = null;
        JSONObject json;
        try {

            json = new JSONObject();
            try {
                json.put("orderdate", orderdate);
                json.put("status", status);
                json.put("deliverydate", deliverydate);
                json.put("cancelleddate", cancelleddate);
                json.put("reasonsforcancel", reasonsforcancel);

            } catch (JSONException e) {
            }
            try {
                // If UTF-8 encoding is rejected, the entity stays null and the request is still
                // sent, but without a body.
                entity = new StringEntity(json.toString(), "application/json", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                entity = null;
            }
        } catch (Exception ex) {
            return;
        }


        try {
            AsyncHttpClient client = new AsyncHttpClient();

            Log.d("Transaction ID:",transactionid);
            // The URL is Utils.server() followed by "supplystatuses/", the transaction id and an
            // access-token query parameter. For example, id 42 gives server +
            // "supplystatuses/42?access-token=…".
            client.put(con, Utils.server() + "supplystatuses/"+transactionid+"?access-token=YOUR_ACCESS_TOKEN", entity, "application/json", new JsonHttpResponseHandler() {

                // A successful response and any retries are ignored. Nothing in this class updates
                // after the server replies.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                }

                @Override
                public void onRetry(int retryNo) {

                }

                // The three failure overloads cover an error body parsed as a JSON object, one
                // that is raw text and one parsed as a JSON array. Each only logs the body.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.d("JSON ERROR:", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    Log.d("JSON ERROR:", s);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    Log.d("JSON ERROR:", String.valueOf(errorResponse));
                }
            });

        } catch (Exception ex) {
        }
    }
}
