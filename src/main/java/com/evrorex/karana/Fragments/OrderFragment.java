/*
 * Builds one list of ModelOrder rows for the signed-in user and shows it through OrderAdapter. It
 * first adds the rows getMyNotification returns, tagged "myorder", then those getNotification
 * returns, tagged "request". The user id comes from MainActivity.getUserID, which is "0" when
 * nobody is signed in, and is passed to both queries as it is.
 */
package com.evrorex.karana.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.karana.Adapters.OrderAdapter;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelOrder;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.util.Utils;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's orders, then the requests made to that user. */
public class OrderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        MainActivity activity = (MainActivity) getActivity();
        Utils.setToolbar(activity, view, "Orders");
        String userid = activity.getUserID(activity);
        DbHelper db = new DbHelper(getContext());
        List<ModelOrder> orders = new ArrayList<>();
        // The order of these two calls is the order on screen: all of the user's own orders come
        // before any request.
        addRows(orders, db.getMyNotification(db, userid), "myorder");
        addRows(orders, db.getNotification(db, userid), "request");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new OrderAdapter(orders, getContext()));
        return view;
    }

    /**
     * Reads every remaining row into orders and closes the cursor, so each cursor passed in is
     * used up. No picture column is read, so image is null for every row. The seen column becomes
     * the row's read value.
     */
    private static void addRows(List<ModelOrder> orders, Cursor cursor, String ordertype) {
        while (cursor.moveToNext()) {
            orders.add(new ModelOrder(cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("price")), null, ordertype,
                    cursor.getString(cursor.getColumnIndex("transactionid")),
                    cursor.getString(cursor.getColumnIndex("seen")),
                    cursor.getString(cursor.getColumnIndex("username"))));
        }
        cursor.close();
    }
}
