/*
 * Lists the detail field names stored for one category id and offers a button that opens
 * NewItemFragment. setdata has to run before the view is created, because onCreateView reads id
 * for the query and name for the toolbar title. The names are copied from the DbHelper cursor into
 * ModelCategoryDetails rows and handed to CategoryDetailsAdapter in a vertical list.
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
import android.widget.Button;

import com.evrorex.karana.Adapters.CategoryDetailsAdapter;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelCategoryDetails;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.util.Utils;

import java.util.ArrayList;
import java.util.List;

/** The detail fields an item of this category asks for, and the way to post one. */
public class CategoryDetailsFragment extends Fragment {

    int id;
    String name;

    /**
     * These are plain fields rather than fragment arguments, so a fragment built without this call
     * queries id 0 and has a null title.
     */
    public void setdata(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        final MainActivity activity = (MainActivity) getActivity();
        Utils.setToolbar(activity, view, name);
        List<ModelCategoryDetails> details = new ArrayList<>();
        DbHelper db = new DbHelper(getContext());
        Cursor cursor = db.getCategoryDetails(db, id, 0);
        // Only the name column is kept. The cursor is closed as soon as every row has been copied.
        while (cursor.moveToNext()) {
            details.add(new ModelCategoryDetails(cursor.getString(cursor.getColumnIndex("name"))));
        }
        cursor.close();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new CategoryDetailsAdapter(details, getContext()));
        Button add = (Button) view.findViewById(R.id.btnadd);
        // fragment_list is shared with the other list screens, which leave this button as the
        // layout sets it; this screen shows it.
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewItemFragment newItem = new NewItemFragment();
                // The category name and "0" are the form's inputs for a new item.
                // ItemDetailsFragment opens the same form with an empty name and an item id
                // instead.
                newItem.setData(name, "0");
                Utils.switchFragmentWithAnimation(R.id.frag_container, newItem, activity, null,
                        Utils.AnimationType.SLIDE_LEFT);
            }
        });
        return view;
    }
}
