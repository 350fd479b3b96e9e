/*
 * Reads every row that DbHelper.getCategoryForDetails returns and keeps each row's id and name as
 * a ModelCategoryForDetails. It shows them in a vertical list through CategoryForDetailsAdapter
 * under the fixed title "Sell an item". It takes no input, so it can be created fresh each time,
 * as the drawer's sell entry does.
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

import com.evrorex.karana.Adapters.CategoryForDetailsAdapter;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelCategoryForDetails;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.util.Utils;

import java.util.ArrayList;
import java.util.List;

/** Where a new item starts: the kinds of item, each with its own detail fields. */
public class CategoryForDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        Utils.setToolbar((MainActivity) getActivity(), view, "Sell an item");
        List<ModelCategoryForDetails> categories = new ArrayList<>();
        DbHelper db = new DbHelper(getContext());
        Cursor cursor = db.getCategoryForDetails(db, 0);
        while (cursor.moveToNext()) {
            // The id is kept alongside the name so the adapter can tell rows that share a name
            // apart.
            categories.add(new ModelCategoryForDetails(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("name"))));
        }
        cursor.close();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new CategoryForDetailsAdapter(categories, getContext()));
        return view;
    }
}
