/*
 * Loads the categories from the local database into a two-column grid titled with the app name.
 * Each row's stored file name becomes a full picture address by prefixing the server base and the
 * uploads folder, so CategoriesAdapter receives addresses it can load directly.
 */
package com.evrorex.karana.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.karana.Adapters.CategoriesAdapter;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelCategories;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.util.Utils;

import java.util.ArrayList;
import java.util.List;

/** The home screen: the categories, each with its picture from the server. */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        Utils.setToolbar((MainActivity) getActivity(), view, getString(R.string.app_name));
        List<ModelCategories> categories = new ArrayList<>();
        DbHelper db = new DbHelper(getContext());
        Cursor cursor = db.getCategories(db, 0);
        while (cursor.moveToNext()) {
            // For a stored image cat.png the address becomes Utils.server() + "uploads/cat.png".
            // An empty file name still yields the bare uploads address.
            categories.add(new ModelCategories(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    Utils.server() + "uploads/" + cursor.getString(cursor.getColumnIndex("image"))));
        }
        cursor.close();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Categories fill the grid left to right, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new CategoriesAdapter(categories, getContext()));
        return view;
    }
}
