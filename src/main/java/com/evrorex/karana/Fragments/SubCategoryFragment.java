/*
 * Shows one level of the sub-category tree as a plain list and walks down it on taps.
 * setCategoryid must be called first. With subcategoryid 0 it reads the category's sub-categories
 * and keeps only the top level; otherwise it reads the children of that sub-category. ids and
 * names are filled in step, so a tapped position picks the same row from both. A tap checks
 * whether the tapped row has children and opens either another SubCategoryFragment one level down
 * or an itemsFragment for that row.
 */
package com.evrorex.karana.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-categories of a category (subcategoryid 0: those with no parent) or of a parent
 * sub-category. A tap opens the children of one that has some, else its items.
 */
public class SubCategoryFragment extends Fragment {

    int categoryid;
    int subcategoryid;
    String name;
    /**
     * Index i of ids and index i of names describe the same row.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public void setCategoryid(int categoryid, int subcategoryid, String name) {
        this.categoryid = categoryid;
        this.subcategoryid = subcategoryid;
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subcategory, container, false);
        Utils.setToolbar((MainActivity) getActivity(), view, name);
        final DbHelper db = new DbHelper(getContext());
        Cursor cursor = subcategoryid == 0 ? db.getSubCategoriesByCategory(db, categoryid)
                : db.getUsedSubCategories(db, subcategoryid);
        // The fragment instance and its lists outlive its view when it returns from the back
        // stack, so the lists are emptied before refilling. Without this, every return would
        // append the rows again.
        ids.clear();
        names.clear();
        while (cursor.moveToNext()) {
            // At the top level, a row whose subcategoryid parses as an integer has a parent and is
            // skipped: "7" is dropped, while an empty or missing value fails the parse and the row
            // is kept.
            if (subcategoryid == 0 && isNumber(cursor.getString(cursor.getColumnIndex("subcategoryid")))) {
                continue;
            }
            ids.add(cursor.getInt(cursor.getColumnIndex("id")));
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        ListView list = (ListView) view.findViewById(R.id.listview);
        list.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {
                Cursor children = db.getUsedSubCategories(db, ids.get(position));
                // Only the count matters here. The next SubCategoryFragment reads the children
                // again itself.
                boolean hasChildren = children.getCount() > 0;
                children.close();
                Fragment next;
                if (hasChildren) {
                    SubCategoryFragment sub = new SubCategoryFragment();
                    // categoryid is carried down unchanged and the tapped row becomes the parent.
                    // Because its id is non-zero, the next screen lists its children.
                    sub.setCategoryid(categoryid, ids.get(position), names.get(position));
                    next = sub;
                } else {
                    itemsFragment items = new itemsFragment();
                    items.setdata(ids.get(position), names.get(position));
                    next = items;
                }
                Utils.switchFragmentWithAnimation(R.id.frag_container, next, (MainActivity) getActivity(), null,
                        Utils.AnimationType.SLIDE_LEFT);
            }
        });
        return view;
    }

    /**
     * Any parse failure, including a null argument, counts as not a number.
     */
    private static boolean isNumber(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
