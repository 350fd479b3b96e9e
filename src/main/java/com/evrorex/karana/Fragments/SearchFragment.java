/*
 * Runs a product search screen: a typed or spoken query goes to DbHelper.getMatches, each returned
 * row becomes a ModelProducts entry in mDataList, and the RecyclerView adapter shows that list.
 * Tapping a row opens ItemDetailsFragment. A search starts from the keyboard search action, which
 * stores the text in searchvalue and calls setContent. setContent then calls the five-argument
 * prepareList with the current sort column, sort direction and price bounds. The sort and filter
 * dialogs change those fields and call setContent again, so each reload repeats the last query,
 * and prepareList also records the row count and the lowest and highest prices the filter slider
 * starts from.
 */
package com.evrorex.karana.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Locale;

public class SearchFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings. onCreate reads them back with
     * the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Toolbar mToolbar;
    private ImageButton btnSpeak;
    private EditText searchInput;
    private TextView heading;
    private static final int REQ_SCAN_RESULT = 200 ;
    /**
     * Request code sent with the speech intent. onActivityResult handles a result only when it
     * carries this same code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Layout with id sort. It is hidden at the start of each keyboard search and made visible
     * again only when that search returned rows.
     */
    LinearLayout lysort;

    RecyclerView mRecyclerView;
    ListViewAdaptor mAdapter;
    RelativeLayout rsearch;
    Button btnfilter,btnsort;
    String table;
    boolean searchInProgress = false;

    private String mParam1;
    private String mParam2;

    /**
     * Price bounds passed to the query as strings. While maxprice is "0", prepareList passes both
     * bounds through unchanged. The filter button replaces both with the slider's selection.
     */
    String maxprice = "0";
    String minprice = "0";
    /**
     * Lowest and highest prices seen in results, used to seed the filter slider. maximumprice
     * starts at 0, so the first row with a positive price raises it.
     */
    Float maximumprice=0.0f;
    Float minimumprice = 10000000f;
    /**
     * Bounds of the filter slider. They copy minimumprice and maximumprice each time the dialog
     * opens until update becomes 1, and after that they stay fixed.
     */
    Float minupdateprice =0.0f,maxupdateprice =0.0f;
    /**
     * sortcolumn and sortdirection are the sort column and direction passed to getMatches. They start as name,
     * ascending.
     */
    String sortcolumn = "name";
    String sortdirection = "asc";
    /**
     * update becomes 1 once the slider listener reports a change and is never reset in this class.
     * count holds the row count of the last query and decides whether a search shows the toast or
     * the results.
     */
    int update = 0,count = 0;
    /**
     * Last submitted query. Sort and filter reloads search this text again, not whatever is
     * currently typed in the field.
     */
    String searchvalue="";
    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, both parameter fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * The adapter is given this list, and the item click handler reads the tapped row from it by
     * position, so it must stay in step with what the adapter shows.
     */
    List<ModelProducts> mDataList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_search, container, false);


        getActivity().setTitle("Search");

        // The toolbar becomes the host's action bar, and the casts require the host to be
        // MainActivity. Its navigation icon opens the drawer that MainActivity exposes.
        mToolbar = (Toolbar) rootView.findViewById(R.id.htab_toolbar);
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


        // The layout manager, animator and adapter set here are set again by setContent on every
        // search.
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mAdapter = new ListViewAdaptor(mDataList, getContext(),false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);



        btnfilter = (Button) rootView.findViewById(R.id.btnfilter);
        btnsort = (Button) rootView.findViewById(R.id.btnsort);
        lysort = (LinearLayout) rootView.findViewById(R.id.sort);
        rsearch = (RelativeLayout) rootView.findViewById(R.id.search_root);


        btnSpeak = (ImageButton) rootView.findViewById(R.id.btnSpeak);
        heading = (TextView) rootView.findViewById(R.id.txtSpeech_heading);
        searchInput = (EditText) rootView.findViewById(R.id.edt_search_input);
        searchInput.setSelected(true);

        // The heading mirrors the field in lower case, so typing Rice shows "Search rice".
        // beforeTextChanged writes plain "Search" first, but onTextChanged follows in the same
        // edit and overwrites it.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence inputString, int arg1, int arg2, int arg3) {
                heading.setText("Search "+inputString.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                heading.setText("Search");
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        btnsort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The root view serves only as the context for the dialog. The sort listeners
                // themselves reload through getView().
                showSort(rootView);

            }
        });

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. For any other action this returns
                // false, so the default handling still runs.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The sort bar is hidden before the query so that it stays hidden when nothing
                    // matches.
                    lysort.setVisibility(View.GONE);
                    searchInput.clearFocus();
                    // The text captured here is what setContent, and any later sort or filter
                    // reload, will query with.
                    searchvalue=searchInput.getText().toString();
                    // The query runs synchronously here, so count already holds the new row count
                    // when it is checked below.
                    setContent(rootView);


                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    handled = true;
                    // A count of 0 means the query returned no rows: the list is empty, the toast
                    // shows and the search box stays visible. Otherwise the search box is hidden
                    // and the sort bar is shown.
                    if(count==0)
                    {
                        Toast.makeText(getContext(),"No Item Found",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        lysort.setVisibility(View.VISIBLE);
                        rsearch.setVisibility(View.GONE);

                    }

                }
                return handled;
            }
        });

        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });


        // Each tap reads the row at the adapter position from mDataList. It passes that row's
        // product id, name, sell MRP and short description to a new ItemDetailsFragment, which is
        // then shown in frag_container with a slide-left animation.
        mAdapter.SetOnItemClickListener(new ListViewAdaptor.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                ItemDetailsFragment item = new ItemDetailsFragment();
                item.setItem(mDataList.get(position).getProductId(), mDataList.get(position).getItemName(), mDataList.get(position).getSellMRP(), mDataList.get(position).getItemShortDesc());
                Utils.switchFragmentWithAnimation(R.id.frag_container,item,(MainActivity) getContext(),null, Utils.AnimationType.SLIDE_LEFT);

            }
        });

        /**
         * Lets now clear search field focus when user taps somewhere on layout
         */
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        return rootView;
    }




    /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {

        // Child views are removed and the heading is reset before the recogniser opens. The
        // recognised text comes back later through onActivityResult.
        searchInProgress = true;
        mRecyclerView.removeAllViews();
        heading.setText("Search Products");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The device's default locale is sent as a language tag, so recognition follows the
        // phone's language setting.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "What do you wish for");
        // Devices with no speech recognition activity throw ActivityNotFoundException here. It is
        // caught and reported with a toast, and no search runs.
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    "Voice search not supported by your device ",
                    Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * The recogniser's first result becomes the query, and the search runs as if it was typed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed recognition, or a result for another request code, is ignored.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && !result.isEmpty()) {
                searchInput.setText(result.get(0));
                // Firing the search action sends the text through the editor listener in
                // onCreateView, so it goes through the same count check and toast as a typed
                // query.
                searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        }
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Queries with the text alone, with no sort or price bounds, and builds rows the same way as
     * the five-argument version, but leaves minimumprice and maximumprice untouched. count is read
     * before the list is cleared. On an empty result the first getString throws, and the catch
     * leaves the list empty.
     */
    public void prepareList(String query){
        String imageurl = Utils.server() + "uploads/";
        ModelProducts data = null;
        // A new DbHelper is opened per call. The finally block closes both the cursor and the
        // helper whether or not the query or the row reads fail.
        DbHelper dbHelper = new DbHelper(getContext());
        Cursor cursor = null;
        try {
            cursor = dbHelper.getMatches(dbHelper, query);
            cursor.moveToFirst();
            count = cursor.getCount();
            mDataList.clear();
            do {

                // Columns are read by position: 0 first, 9 for both the second and third
                // arguments, and 3 sixth. Column 2 names the image looked up through getImage and
                // is also passed last.
                data = new ModelProducts(cursor.getString(0),
                        cursor.getString(9),
                        cursor.getString(9),
                        "0",
                        "0",
                        cursor.getString(3),
                        "1",
                        imageurl + getImage(cursor.getString(2)),cursor.getString(2));

                mDataList.add(data);
            } while (cursor.moveToNext());
        }catch (Exception e){

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Clears mDataList before the query, then rebuilds it row by row with the given sort and price
     * bounds. While doing so it widens minimumprice and maximumprice to cover each row's price
     * column.
     */
    public void prepareList(String query, String sortcolumn, String sortdirection, String min, String max){
        mDataList.clear();
        String imageurl = Utils.server() + "uploads/";
        ModelProducts data = null;
        DbHelper dbHelper = new DbHelper(getContext());
        Cursor cursor = null;
        try {
           // Once a filter is set, both bounds are widened by 1 before the query, so "100.0" and
           // "250.0" become "99.0" and "251.0". Only max is tested, so a min of "0" with a real
           // max becomes "-1.0". The widened strings stay local, and the fields keep the slider
           // values.
           if(!max.equalsIgnoreCase("0")){
            max = ""+(Double.parseDouble(max)+1);
            min = ""+(Double.parseDouble(min)-1);
            }
            cursor = dbHelper.getMatches(dbHelper, query,sortcolumn,sortdirection,min,max);
            // On an empty cursor, moveToFirst returns false and count becomes 0. The first column
            // read in the loop then throws, and the catch leaves mDataList empty, which the search
            // listener reports as no item found.
            cursor.moveToFirst();
            count = cursor.getCount();
            do {

                // The price column is compared as a double against the Float field but stored as a
                // float. A row priced 120.5 with maximumprice at 0 sets maximumprice to 120.5.
                if(cursor.getDouble(cursor.getColumnIndex("price")) > maximumprice){
                    maximumprice =cursor.getFloat(cursor.getColumnIndex("price"));
                }
                // minimumprice starts at 10000000, so the first row priced lower replaces it. Like
                // maximumprice, it only moves outward across searches until the filter button
                // overwrites both with the chosen range.
                if(cursor.getDouble(cursor.getColumnIndex("price")) < minimumprice){
                    minimumprice =cursor.getFloat(cursor.getColumnIndex("price"));
                }
                data = new ModelProducts(cursor.getString(0),
                        cursor.getString(9),
                        cursor.getString(9),
                        "0",
                        "0",
                        cursor.getString(3),
                        "1",
                        imageurl + getImage(cursor.getString(2)),cursor.getString(2));

                mDataList.add(data);

            } while (cursor.moveToNext());
        }catch (Exception e){

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }


    /**
     * Returns the image column of the first row that getItemImagesByItemId gives for this item, or
     * "none" when there is no row or a read fails. The caller appends the result to the uploads
     * URL in either case, and each call opens and closes its own DbHelper.
     */
    public String getImage(String itemid){

        String img = "none";
        DbHelper db = new DbHelper(getActivity());
        Cursor cursor = null;
        try {
            cursor = db.getItemImagesByItemId(db, itemid);
            cursor.moveToFirst();
            img = cursor.getString(cursor.getColumnIndex("image"));

        }catch (Exception e){

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return  img;
    }

    /**
     * Attaches a new layout manager and the same adapter, then reloads mDataList with the current
     * query, sort and price fields. prepareList does not notify the adapter, so setting the
     * adapter again is what makes the RecyclerView rebind its rows to the refilled list.
     */
    public void setContent(View view){
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        btnsort = (Button) view.findViewById(R.id.btnsort);
        btnfilter = (Button) view.findViewById(R.id.btnfilter);
        prepareList(searchvalue,sortcolumn, sortdirection, minprice, maxprice);
    }


    /**
     * Opens a cancelable dialog of four radio buttons, with the button matching sortcolumn and
     * sortdirection checked. A new choice stores the matching column and direction, reloads
     * through setContent and closes the dialog. Any sortcolumn other than "name" shows as a price
     * option.
     */
    public void showSort(View view){
        final Dialog dialog = new Dialog(view.getContext());
        dialog.setContentView(R.layout.sort_layout);
        dialog.setTitle("Sort By ...");
        dialog.setCancelable(true);
        final RadioButton nameasc = (RadioButton)dialog.findViewById(R.id.nameasc);
        RadioButton namedesc = (RadioButton)dialog.findViewById(R.id.namedesc);
        RadioButton priceasc = (RadioButton)dialog.findViewById(R.id.priceasc);
        RadioButton pricedesc = (RadioButton)dialog.findViewById(R.id.pricedesc);

        // The current choice is checked before any listener is attached, so opening the dialog
        // does not trigger a reload.
        if(sortcolumn.equalsIgnoreCase("name")){
            if(sortdirection.equalsIgnoreCase("asc"))
                nameasc.setChecked(true);
            else
                namedesc.setChecked(true);
        }
        else {
            if(sortdirection.equalsIgnoreCase("asc"))
                priceasc.setChecked(true);
            else
                pricedesc.setChecked(true);
        }

        // Listeners act only when a button becomes checked, and the fields change before
        // setContent so the reload uses the new order. Tapping the button that is already checked
        // changes nothing, so the dialog then stays open until it is cancelled.
        nameasc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sortcolumn = "name";
                    sortdirection = "asc";
                    setContent(getView());
                    dialog.dismiss();
                }
            }
        });

        namedesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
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

                if(isChecked){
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
                if(isChecked){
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
     * Builds a dialog with a range slider over the known price range. While the thumbs move it
     * shows the selected bounds as rupee amounts, and its button applies the range as the new
     * price filter.
     */
    public void showFilter(){

        //define alert dialog
        View filterView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout,null);
        final TextView txtmin = (TextView) filterView.findViewById(R.id.txtmin);
        final TextView txtmax = (TextView) filterView.findViewById(R.id.txtmax);
        // This local button belongs to the dialog layout and shadows the field of the same name,
        // which still refers to the fragment's own filter button.
        Button btnfilter = (Button)filterView.findViewById(R.id.btnfilter);
        final CrystalRangeSeekbar rangeseekbar = (CrystalRangeSeekbar)filterView.findViewById(R.id.rangeseekbar);
        // Until the slider has reported a change, its bounds follow the current minimumprice and
        // maximumprice, and after that they keep those values. With results from 50 to 400 and a
        // chosen range of 100 to 300, the next dialog still spans 50 to 400, with thumbs at 100
        // and 300.
        if(update== 0) {
            minupdateprice = minimumprice;
            maxupdateprice = maximumprice;
        }
        rangeseekbar.setMaxValue(maxupdateprice).apply();
        rangeseekbar.setMinValue(minupdateprice).apply();

        // The thumbs start at the current minimumprice and maximumprice, which after a filter is
        // applied are the last chosen range.
        rangeseekbar.setMinStartValue(minimumprice).apply();
        rangeseekbar.setMaxStartValue(maximumprice).apply();

        final AlertDialog filterDialog = new AlertDialog.Builder(getContext()).create();
        // The window background is made transparent so that only the inflated layout is drawn. A
        // tap outside the dialog does not close it.
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setView(filterView);

        rangeseekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                // Each Number passes through String and double into BigDecimal for Money.rupees.
                // The first change also sets update to 1, which freezes the slider bounds for
                // later dialogs.
                String min = String.valueOf(minValue);
                String max = String.valueOf(maxValue);
                txtmin.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(min))));
                txtmax.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(max))));
                update = 1;
            }
        });

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected values are kept as their String forms, which setContent passes to
                // prepareList. The float fields are then parsed back from those same strings.
                maxprice =  String.valueOf(rangeseekbar.getSelectedMaxValue());
                minprice =  String.valueOf(rangeseekbar.getSelectedMinValue());
                // setContent runs before maximumprice and minimumprice are reassigned. The chosen
                // range therefore replaces whatever extremes prepareList found while reloading.
                setContent(getView());
                maximumprice = Float.parseFloat(maxprice);
                minimumprice = Float.parseFloat(minprice);

                filterDialog.dismiss();
            }
        });

        filterDialog.show();

    }

}
