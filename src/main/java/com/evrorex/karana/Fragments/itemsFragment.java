/*
 * Lists the products of one subcategory from the local database in a RecyclerView and offers sort
 * and price-filter dialogs. setdata must supply the subcategory id and title before the view is
 * created, because onCreateView and every reload read them. onCreateView builds the toolbar and
 * list, then calls setContent, which binds the list and runs prepareList to fill mDataList. The
 * sort and filter dialogs change the shared fields sortcolumn, sortdirection, minprice and
 * maxprice and then call setContent again, so each choice reloads the list from the database.
 * prepareList also tracks the lowest and highest price it reads, and showFilter uses these to
 * place the range seekbar.
 */
package com.evrorex.karana.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.evrorex.karana.Adapters.ListViewAdaptor;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelProducts;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.util.Money;
import com.evrorex.karana.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class itemsFragment extends Fragment {

    /**
     * Price bounds sent to prepareList as strings; while maxprice is "0" prepareList passes both
     * on without widening them. The filter dialog's button is the only code that changes them.
     */
    String maxprice = "0";
    String minprice = "0";
    /**
     * maximumprice and minimumprice track the highest and lowest item price seen. minimumprice starts at
     * 10000000 so that any real price replaces it. Neither is reset between loads; only the filter
     * button sets them directly.
     */
    Float maximumprice = 0f, minimumprice = 10000000f, minupdateprice = 0f,maxupdateprice = 0f;
    /**
     * Passed unchanged to getItemsBySubCategories; showSort only ever sets "name" or "price" and
     * "asc" or "desc".
     */
    String sortcolumn = "name";
    String sortdirection = "asc";
    /**
     * Stays 0 until the seekbar listener in showFilter reports a value, then stays 1. While it is
     * 0, each showFilter call copies the tracked prices into minupdateprice and maxupdateprice,
     * the seekbar's outer bounds.
     */
    int update=0;
    ListViewAdaptor mAdapter;
    RecyclerView mRecyclerView;
    Button btnsort, btnfilter;
    /**
     * The same list instance is handed to the adapter, cleared and refilled by prepareList, and
     * indexed by the item click handler, so row positions in all three match.
     */
    List<ModelProducts> mDataList = new ArrayList<>();
    private Toolbar mToolbar;
    String subcategory;
    int subcategoryid;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public itemsFragment() {
        // Required empty public constructor
    }

    public static itemsFragment newInstance(String param1, String param2) {
        itemsFragment fragment = new itemsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_items, container, false);

        getActivity().setTitle(this.subcategory);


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
                ((MainActivity) getActivity()).getmDrawerLayout().openDrawer(GravityCompat.START);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The adapter keeps mDataList itself, so refilling that list is what changes the rows it
        // shows.
        mAdapter = new ListViewAdaptor(mDataList, getContext(), false);

        // Must run before the listeners below, because setContent is where btnsort and btnfilter
        // are looked up from the view; without it they would still be null when their listeners
        // are set.
        setContent(view);

        mAdapter.SetOnItemClickListener(new ListViewAdaptor.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ItemDetailsFragment item = new ItemDetailsFragment();
                // position indexes mDataList directly, which is valid only because the adapter
                // draws from this same list.
                item.setItem(mDataList.get(position).getProductId(), mDataList.get(position).getItemName(), mDataList.get(position).getSellMRP(), mDataList.get(position).getItemShortDesc());


                // The cast means this fragment can only be hosted by MainActivity.
                Utils.switchFragmentWithAnimation(R.id.frag_container, item,(MainActivity) getContext(), null, Utils.AnimationType.SLIDE_LEFT);

            }


        });

        btnsort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSort(view);
            }
        });

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilter();
            }
        });

        return view;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Call before the fragment's view is created: onCreateView uses subcategory as the title and
     * every prepareList call queries by subcategoryid.
     */
    public void setdata(int subcategoryid, String subcategory) {
        this.subcategoryid = subcategoryid;
        this.subcategory = subcategory;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    /**
     * Reads the current sort and price fields, so a dialog applies its choice by setting those
     * fields and calling this again with getView().
     */
    public void setContent(View view) {

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        btnsort = (Button) view.findViewById(R.id.btnsort);
        btnfilter = (Button) view.findViewById(R.id.btnfilter);
        prepareList(sortcolumn, sortdirection, minprice, maxprice);
    }



    /**
     * Rebuilds mDataList from the database for the current subcategory, sorted and bounded by the
     * arguments, and widens maximumprice and minimumprice to cover every price read.
     */
    public void prepareList(String sortcolumn, String sortdirection, String min, String max) {
        mDataList.clear();
        String categoryUrl = Utils.server() + "uploads/";


        DbHelper dbHelper = new DbHelper(getContext());
        Cursor cursor = null;
        try {
            // Widen the selected price range by one on each side
            if (!max.equalsIgnoreCase("0")) {
                // For a chosen range 100 to 500 this sends max "501.0" and min "99.0", because a
                // double concatenated to a string prints its decimal part.
                max = "" + (Double.parseDouble(max) + 1);
                min = "" + (Double.parseDouble(min) - 1);


            }

            cursor = dbHelper.getItemsBySubCategories(dbHelper, subcategoryid, sortcolumn, sortdirection, min, max);


            // If the cursor has no rows, the first read inside the loop throws, the catch swallows
            // it and mDataList stays empty.
            cursor.moveToFirst();


            do {
                // The price is read as a double and compared with the Float fields; a row priced
                // 750 raises maximumprice from 600 to 750, and one priced 40 lowers minimumprice
                // from 10000000 to 40.
                if (cursor.getDouble(cursor.getColumnIndex("price"))>maximumprice) {
                    maximumprice = cursor.getFloat(cursor.getColumnIndex("price"));
                }

                if (cursor.getDouble(cursor.getColumnIndex("price"))<minimumprice) {
                    minimumprice = cursor.getFloat(cursor.getColumnIndex("price"));
                }


                // Columns are read by position, so the query's column order must not change;
                // column 3 is both the key used to look up the image and the last constructor
                // argument.
                ModelProducts mProducts = new ModelProducts(

                        cursor.getString(1),
                        cursor.getString(10),
                        cursor.getString(10),
                        "0",
                        "0",
                        cursor.getString(4),
                        "1",
                        categoryUrl + getImage(cursor.getString(3)),
                        cursor.getString(3));

                mDataList.add(mProducts);

            } while (cursor.moveToNext());


        } catch (Exception e) {

        } finally {
            // Runs on every path, including the swallowed exception, so both the cursor and the
            // helper are closed.
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }


    }

    /**
     * Returns the image column of the first image row for the given item, or "none" when there is
     * no row or the lookup fails. Each call opens and closes its own DbHelper, so prepareList does
     * one extra database lookup per product.
     */
    public String getImage(String itemid) {
        String img = "none";
        DbHelper db = new DbHelper(getActivity());
        Cursor cursor = null;
        try {
            cursor = db.getItemImagesByItemId(db, itemid);
            cursor.moveToFirst();
            img = cursor.getString(cursor.getColumnIndex("image"));

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return img;
    }



    /**
     * Pre-selects the radio button matching the current sort, and reloads and closes on the first
     * option the user checks.
     */
    public void showSort(View view) {
        final Dialog dialog = new Dialog(view.getContext());
        dialog.setContentView(R.layout.sort_layout);
        dialog.setTitle("Sort By ...");
        dialog.setCancelable(true);
        RadioButton nameasc = (RadioButton) dialog.findViewById(R.id.nameasc);
        RadioButton namedesc = (RadioButton) dialog.findViewById(R.id.namedesc);
        RadioButton priceasc = (RadioButton) dialog.findViewById(R.id.priceasc);
        RadioButton pricedesc = (RadioButton) dialog.findViewById(R.id.pricedesc);

        // Any sort column other than "name" is shown as one of the price options.
        if (sortcolumn.equalsIgnoreCase("name")) {

            if (sortdirection.equalsIgnoreCase("asc")) {
                nameasc.setChecked(true);
            } else {
                namedesc.setChecked(true);
            }

        } else {

            if (sortdirection.equalsIgnoreCase("asc")) {
                priceasc.setChecked(true);
            } else {
                pricedesc.setChecked(true);
            }

        }

        // The preset checks above run before any listener is attached, so opening the dialog does
        // not itself trigger a reload or dismiss it.
        nameasc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sortcolumn = "name";
                    sortdirection = "asc";
                    // getView() returns the fragment's root view, so setContent can find the
                    // buttons and list again.
                    setContent(getView());
                    dialog.dismiss();
                }
            }
        });
        namedesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sortcolumn = "name";
                    sortdirection = "desc";
                    setContent(getView());
                    dialog.dismiss();
                }
            }
        });
        priceasc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sortcolumn = "price";
                    sortdirection = "asc";
                    setContent(getView());
                    dialog.dismiss();
                }
            }
        });
        pricedesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sortcolumn = "price";
                    sortdirection = "desc";
                    setContent(getView());
                    dialog.dismiss();
                }
            }
        });


        dialog.show();

    }

    /**
     * Shows a price-range seekbar, shows the selected bounds as rupee text while it moves, and on
     * its button reloads the list within the chosen range.
     */
    public void showFilter() {
        View filterView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout, null);

        final TextView txtmin = (TextView) filterView.findViewById(R.id.txtmin);
        final TextView txtmax = (TextView) filterView.findViewById(R.id.txtmax);
        // A local button from the dialog layout; it hides the fragment's btnfilter field, which is
        // the button that opened this dialog.
        Button btnfilter = (Button) filterView.findViewById(R.id.btnfilter);



        final CrystalRangeSeekbar rangeseekbar = (CrystalRangeSeekbar) filterView.findViewById(R.id.rangeseekbar);

        // Before the user has moved the seekbar, the outer bounds follow the prices seen by
        // prepareList; afterwards they stay at the values captured the last time update was 0.
        if(update==0){
            minupdateprice=minimumprice;
            maxupdateprice=maximumprice;
        }

            rangeseekbar.setMaxValue(maxupdateprice).apply();
            rangeseekbar.setMinValue(minupdateprice).apply();
            // The thumbs start at minimumprice and maximumprice, which after an applied filter
            // hold the previously chosen range rather than the full price span.
            rangeseekbar.setMinStartValue(minimumprice).apply();
            rangeseekbar.setMaxStartValue(maximumprice).apply();



        final AlertDialog filterDialog = new AlertDialog.Builder(getContext()).create();
        // A transparent background, so no dialog frame is drawn behind the inflated layout.
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog; the filter button's handler dismisses it.
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setView(filterView);


        rangeseekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Each Number is turned into a string and parsed back to a double so it can become
                // a BigDecimal for Money.rupees; a value of 250.5 goes through as "250.5".
                String min = String.valueOf(minValue);
                String max = String.valueOf(maxValue);
                txtmin.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(min))));
                txtmax.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(max))));
                update =1;
            }
        }
        );


        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected thumb values become the new price bounds as strings, which
                // prepareList then widens by one on each side.
                maxprice = String.valueOf(rangeseekbar.getSelectedMaxValue());
                minprice = String.valueOf(rangeseekbar.getSelectedMinValue());

                // The reload runs first and its own min/max tracking is then overwritten, so maximumprice
                // and minimumprice end up holding the chosen range. The next time the filter
                // opens, they become the starting thumb positions.
                setContent(getView());
                maximumprice = Float.parseFloat(maxprice);
                minimumprice = Float.parseFloat(minprice);
                filterDialog.dismiss();

            }
        });


        filterDialog.show();


    }

    /**
     * Callback type used by onButtonPressed to pass a Uri to mListener when one is set; onDetach
     * sets mListener to null.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
