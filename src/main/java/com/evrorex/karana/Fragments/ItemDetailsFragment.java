/*
 * Builds an item's page from the four strings passed to setItem, plus three local lookups keyed by
 * the item id: its pictures, its detail values and its owner. setItem must be called before the
 * view is created. Pictures and detail lines are views created in code, one per database row. The
 * edit button appears only for the signed-in owner and opens NewItemFragment for this item.
 */
package com.evrorex.karana.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.util.Money;
import com.evrorex.karana.util.Utils;

import java.math.BigDecimal;

/**
 * An item's pictures, name, price, description and detail fields. Its owner may edit it.
 */
public class ItemDetailsFragment extends Fragment {

    String id;
    String name;
    String price;
    String description;

    /**
     * The price must be decimal text, because onCreateView parses it as a BigDecimal and a
     * non-numeric value makes the parse throw.
     */
    public void setItem(String id, String name, String price, String description) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.description = description;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_details, container, false);
        final MainActivity activity = (MainActivity) getActivity();
        Utils.setToolbar(activity, view, name);
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.price)).setText(Money.rupees(new BigDecimal(price)));
        ((TextView) view.findViewById(R.id.description)).setText(description);

        DbHelper db = new DbHelper(getContext());
        LinearLayout images = (LinearLayout) view.findViewById(R.id.linearimages);
        Cursor cursor = db.getItemImagesByItemId(db, id);
        while (cursor.moveToNext()) {
            ImageView image = new ImageView(getContext());
            // A width of 0 with weight 1 makes the pictures split the row evenly: three pictures
            // each take a third. The height is a fixed 300 pixels.
            image.setLayoutParams(new LinearLayout.LayoutParams(0, 300, 1.0f));
            images.addView(image);
            Glide.with(this).load(Utils.server() + "uploads/" + cursor.getString(cursor.getColumnIndex("image")))
                    .placeholder(R.drawable.shoppingcart).error(R.drawable.shoppingcart).centerCrop().into(image);
        }
        cursor.close();

        LinearLayout details = (LinearLayout) view.findViewById(R.id.linear);
        cursor = db.getItemDescriptionsByItemId(db, id);
        while (cursor.moveToNext()) {
            // Each value row names its field through categorydetailsid. When that field is found,
            // the line reads "Name: value"; otherwise it shows just the value. The inner cursor is
            // closed on every pass.
            Cursor detail = db.getCategoryDetails(db, cursor.getInt(cursor.getColumnIndex("categorydetailsid")));
            TextView field = new TextView(getContext());
            field.setText((detail.moveToFirst() ? detail.getString(detail.getColumnIndex("name")) + ": " : "")
                    + cursor.getString(cursor.getColumnIndex("description")));
            detail.close();
            details.addView(field);
        }
        cursor.close();

        String userid = activity.getUserID(activity);
        cursor = db.getItems(db, id);
        // When nobody is signed in ("0") or the item is missing from the local table, the user is
        // not the owner, whatever the item's userid holds.
        boolean own = cursor.moveToFirst() && !userid.equals("0")
                && userid.equals(cursor.getString(cursor.getColumnIndex("userid")));
        cursor.close();
        Button edit = (Button) view.findViewById(R.id.btnedit);
        edit.setVisibility(own ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewItemFragment newItem = new NewItemFragment();
                // Passes an empty name with the item id, where CategoryDetailsFragment passes the
                // category name with "0" for a new item.
                newItem.setData("", id);
                Utils.switchFragmentWithAnimation(R.id.frag_container, newItem, activity, null,
                        Utils.AnimationType.SLIDE_LEFT);
            }
        });
        return view;
    }
}
