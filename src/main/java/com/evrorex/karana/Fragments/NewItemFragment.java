/*
 * Builds a form for creating a new item or editing an existing one, checks the input, and sends it
 * to the server. The second argument sets the mode. "0" builds empty detail fields from the
 * category-detail rows of the category named in the first argument. Any other value loads the
 * stored item and its descriptions from DbHelper for editing. Category and subcategory spinners
 * are filled from the local database, and picked images are compressed and copied into the cache
 * directory. On submit, PostItemTask posts the item JSON, then the detail texts and each uploaded
 * image name, all tagged with one generated item id; in edit mode it PUTs the item and each
 * description instead.
 */
package com.evrorex.karana.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.activities.SplashActivity;
import com.evrorex.karana.classes.GPSTracker;
import com.evrorex.karana.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.kolotnev.formattedittext.CurrencyEditText;

/**
 * The view setup casts getActivity() to MainActivity for the toolbar and the drawer, so the host
 * must be that activity. Each DbHelper lookup below opens a helper and reads the first row of a
 * cursor. When anything throws, including an empty result, it falls back to 0, false or an empty
 * string.
 */
public class NewItemFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button add;
    EditText name;
    CurrencyEditText price;
    EditText description;
    Spinner spinnercategory;
    Spinner spinnersubcategory1;
    View v;
    private Toolbar mToolbar;
    private String mParam1;
    private String mParam2;
    /**
     * Set to false before each image upload. postFile sets it to true only when the server answers
     * with the text Saved, and PostItemTask reads it right after the blocking upload to decide
     * whether to record the image.
     */
    boolean saved =false;
    int itemid=0;
    /**
     * Client-generated id shared by the item, its descriptions and its images; PostItemTask sets
     * it just before the item request is sent.
     */
    String newitemid="";
    /**
     * Category name whose detail rows decide which extra fields a new item gets.
     */
    String categoryfordetails;
    /**
     * "0" selects create mode; any other value is the id of the item being edited and goes into
     * the PUT URL.
     */
    String itemeditid;
    int currentsubcategoryid;
    /**
     * Backing list for the subcategory spinner; list() clears and refills it on every call.
     */
    List<String> mDataList =  new ArrayList<String>();
    List<String> mData =  new ArrayList<String>();
    int currentcategoryid;
    EditText editdetails;
    int count=0;
    /**
     * Detail inputs in on-screen order. Index i matches alleditdetailshints[i] in create mode and
     * alleditdetailsids[i] in edit mode, and both upload loops depend on that pairing.
     */
    private List<EditText> alleditdetails= new ArrayList<EditText>();
    private List<String> alleditdetailshints= new ArrayList<String>();
    private List<String> alleditdetailsids= new ArrayList<String>();
    int spinnertype;
    double latitude;
    double longitude;
    /**
     * Path of the last picked image. It stays null until a pick returns, and create-mode
     * validation uses that null to require at least one image.
     */
    String uploadedimage=null;
    String imgname="";
    MainActivity mainActivity= new MainActivity();
    private ProgressDialog pDialog;
    private OnFragmentInteractionListener mListener;
    LinearLayout layoutimages;
    Button selectimage;
    /**
     * Request code for the image picker; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Paths returned by the picker, passed back to it as the initial selection so reopening it
     * shows the earlier picks.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Cache-directory JPEG copies of the picked images, in pick order; PostItemTask uploads each
     * of them in create mode.
     */
    private ArrayList<File> filename = new ArrayList<>();
    File currentfile;
    /**
     * Keeps the values both in fields and in the arguments bundle, so onCreate restores the same
     * mode when the fragment is recreated.
     */
    public void  setData(String categoryfordetails, String itemeditid){
        this.categoryfordetails=categoryfordetails;
        this.itemeditid=itemeditid;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, categoryfordetails);
        args.putString(ARG_PARAM2, itemeditid);
        setArguments(args);
    }
    /**
     * param1 is the category name for the detail fields and param2 is the item id, with "0"
     * selecting create mode.
     */
    public static NewItemFragment newInstance(String param1, String param2) {
        NewItemFragment fragment = new NewItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep whatever setData stored. itemeditid must be non-null
        // by onCreateView, which calls equalsIgnoreCase on it.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            categoryfordetails = mParam1;
            itemeditid = mParam2;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_item, container, false);
        v= view;
        mToolbar = (Toolbar) view.findViewById(R.id.htab_toolbar);
        if (mToolbar != null) {
            ((MainActivity) getActivity()).setSupportActionBar(mToolbar);
        }
        if (mToolbar != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon( R.drawable.ic_drawer);
        }
        // The navigation icon opens the MainActivity drawer from the start edge instead of going
        // back.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).getmDrawerLayout().openDrawer(Gravity.START);
            }
        });
        mToolbar.setTitleTextColor(Color.WHITE);
        Fresco.initialize(getContext());

        name =  (EditText)view.findViewById(R.id.name);
        description=(EditText)view.findViewById(R.id.description);
        price =  (CurrencyEditText)view.findViewById(R.id.price);
        spinnercategory =  (Spinner)view.findViewById(R.id.categoryspinner);
        spinnersubcategory1 =  (Spinner)view.findViewById(R.id.spinner1);
        add= (Button)view.findViewById(R.id.add);
        selectimage= (Button)view.findViewById(R.id.btnSelectPhoto);
        layoutimages = (LinearLayout)view.findViewById(R.id.linearimages);

        // The subcategory spinner stays hidden until a real category is chosen.
        spinnersubcategory1.setVisibility(View.GONE);
        // In create mode the detail fields come from the category passed as an argument, not from
        // the spinner choice.
        if (itemeditid.equalsIgnoreCase("0")) {
            setLayout(view, getCategoryForDetailId(categoryfordetails));
            getActivity().setTitle("New Item");
        } else {
            // In edit mode the description fields are built first, then name, price and
            // description are filled from the stored row. Category and images cannot change here,
            // so their views are hidden.
            setLayoutEdit(view, itemeditid);
            // If there is no stored row for itemeditid, getString throws before anything is set.
            // The fields then stay blank and the category spinner and image button stay visible.
            try {
                DbHelper dbHelper = new DbHelper(getContext());
                Cursor cursor = dbHelper.getItems(dbHelper, itemeditid);
                cursor.moveToFirst();
                getActivity().setTitle("update " + cursor.getString(cursor.getColumnIndex("name")));
                name.setText(cursor.getString(cursor.getColumnIndex("name")));
                // The stored price is a string; it is parsed as a double and wrapped in a
                // BigDecimal for the currency field, e.g. "12.5" becomes 12.5.
                price.setValue(BigDecimal.valueOf(Double.parseDouble(cursor.getString(cursor.getColumnIndex("price")))));
                description.setText(cursor.getString(cursor.getColumnIndex("description")));
                cursor.close();
                dbHelper.close();
                spinnercategory.setVisibility(View.GONE);
                selectimage.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
            add.setText("Update");
        }
        // Filled in both modes; in edit mode the spinner is hidden anyway.
        setCategories();

        spinnersubcategory1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. If getUsedSubCategory reports rows for the chosen
                // subcategory, the list is replaced by that subcategory's entries and reset to the
                // placeholder, so the user drills down one level per choice.
                if(position!=0) {
                    spinnertype = 2;
                    // The label is turned back into an id through getSubCategory, which reads
                    // column 5 of the first row matching that label.
                    currentsubcategoryid = getSubCategory(spinnersubcategory1.getItemAtPosition(position).toString());
                    if (getUsedSubCategory(currentsubcategoryid)) {
                        setSpinner(currentcategoryid, currentsubcategoryid);
                        spinnersubcategory1.setVisibility(View.VISIBLE);
                        spinnersubcategory1.setSelection(0);
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnercategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A real category refills the subcategory spinner with its top-level entries
                // (subid 0); going back to the placeholder hides the spinner again.
                if(position!=0) {
                    spinnertype = 1;
                    currentcategoryid = getCategory(spinnercategory.getItemAtPosition(position).toString());
                    setSpinner(currentcategoryid, 0);
                    spinnersubcategory1.setVisibility(View.VISIBLE);
                }
                else {
                    spinnersubcategory1.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are read before availability is checked; they are kept in fields
                // that PostItemTask sends as strings.
                GPSTracker gps = new GPSTracker(getActivity());
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // The checks run in order and stop at the first failure: location, name, non-zero
                // price, then the mode-specific checks. Only a full pass starts PostItemTask.
                if(gps.canGetLocation()){
                    if(!name.getText().toString().isEmpty() && !name.getText().toString().equalsIgnoreCase("")){
                        // A value of 0 is treated as missing, so 0.00 is rejected like an empty
                        // price.
                        if(Double.parseDouble(price.getValue().toString())!=0) {
                            if(itemeditid.equalsIgnoreCase("0") ){
                                // Placeholder labels are compared ignoring case, so "Select
                                // Category" here and "Select subcategory" from list() both match.
                                if (spinnercategory.getSelectedItem().toString().equalsIgnoreCase("select category")) {
                                    Toast.makeText(getActivity(), "Ctegory is required", Toast.LENGTH_SHORT).show();
                                    spinnercategory.requestFocus();
                                } else if (spinnersubcategory1.getSelectedItem().toString().equalsIgnoreCase("select subcategory")) {
                                    Toast.makeText(getActivity(), "Subcategory is required", Toast.LENGTH_SHORT).show();
                                    spinnersubcategory1.requestFocus();
                                } else if (uploadedimage==null) {
                                    Toast.makeText(getActivity(), "Atleast one image is required", Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    boolean flag= false;
                                    // Stops at the first empty detail field and marks and focuses
                                    // it; the fields after it are not checked until the next tap.
                                    for(int i=0; i<alleditdetails.size(); i++){
                                        if(alleditdetails.get(i).getText().toString().equalsIgnoreCase("")){
                                            flag= true;
                                            alleditdetails.get(i).setError("reuired");
                                            alleditdetails.get(i).requestFocus();
                                            break;
                                        }
                                    }
                                    if(!flag) {
                                        if (!description.getText().toString().isEmpty() && !description.getText().toString().equalsIgnoreCase("")) {
                                            new PostItemTask().execute();
                                        } else {
                                            description.requestFocus();
                                            description.setError("Item brief description is required");
                                        }
                                    }
                                }
                            }
                            else {
                                // Edit mode skips the category, subcategory and image checks
                                // because those views are hidden; only the detail fields and the
                                // brief description are required.
                                boolean flag= false;
                                for(int i=0; i<alleditdetails.size(); i++){
                                    if(alleditdetails.get(i).getText().toString().equalsIgnoreCase("")){
                                        flag= true;
                                        alleditdetails.get(i).setError("reuired");
                                        alleditdetails.get(i).requestFocus();
                                        break;
                                    }
                                }
                                if(!flag) {
                                    if (!description.getText().toString().isEmpty() && !description.getText().toString().equalsIgnoreCase("")) {
                                        new PostItemTask().execute();
                                    } else {
                                        description.requestFocus();
                                        description.setError("Item brief description is required");
                                    }
                                }


                            }
                        }
                        else{
                            price.setError("Item price is required");
                            price.requestFocus();
                        }
                    }
                    else{
                        name.requestFocus();
                        name.setError("Item name is required");
                    }

                }
                else{
                    // Without a location fix nothing else is checked; the GPS helper shows its
                    // settings prompt instead.
                    gps.showSettingsAlert();
                }

            }
        });
        selectimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ImagesSelectorActivity.class);
                // The picker may return at most 8 images, offers the camera, and preselects the
                // earlier results.
                intent.putExtra("selector_max_image_number", 8);
                intent.putExtra("selector_min_image_size", 1000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null when the host does not implement the interface, and
        // onButtonPressed then does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Adds the placeholder first, then column 1 of each row from getCategories(db, 0). With an
     * empty cursor the first getString throws, leaving only the placeholder.
     */
    public void setCategories(){
        Cursor cursor;
        List<String> categories= new ArrayList<String>();
        categories.add("Select Category");
        try {
            DbHelper db= new DbHelper(getActivity());
            cursor= db.getCategories(db,0);
            cursor.moveToFirst();
            do{
                categories.add(cursor.getString(1));
            }while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        catch (Exception ex){
        }

        // Position 0 is disabled and drawn gray in the dropdown, so the placeholder shows as the
        // first choice but cannot be picked again.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, categories){
            @Override
            public boolean isEnabled(int position){
                if(position == 0) {
                    return false;
                }
                else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnercategory.setAdapter(spinnerArrayAdapter);
    }
    /**
     * Returns column 3 of the first row matching the category label, or 0 when no row matches or
     * the value is not a number.
     */
    public int getCategory(String category){
        int r=0;
        try {
            DbHelper dbHelper = new DbHelper(getActivity());
            Cursor cursor = dbHelper.getCategories(dbHelper, category);
            cursor.moveToFirst();
            r = Integer.parseInt(cursor.getString(3));
            cursor.close();
            dbHelper.close();
        }
        catch (Exception ex){
        }
        return r;
    }
    /**
     * Resolves the label to an id through getCategory and lists every row from
     * getSubCategoriesByCategory, with none of the column 4 filtering that list() applies.
     */
    public void setSubcategories(String category, int type){
        Cursor cursor;
        List<String> subcategories= new ArrayList<String>();
        subcategories.add("Select SubCategory");
        try {
            DbHelper db= new DbHelper(getActivity());
            int categoryid=getCategory(category);
            cursor= db.getSubCategoriesByCategory(db,categoryid);
            cursor.moveToFirst();
            do{
                subcategories.add(cursor.getString(1));
            }while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        catch (Exception ex){
        }
        // Same placeholder handling as the category adapter.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, subcategories){
            @Override
            public boolean isEnabled(int position){
                if(position == 0) {
                    return false;
                }
                else {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnersubcategory1.setAdapter(spinnerArrayAdapter);
    }
    /**
     * Builds a new adapter from list() on every call, so any earlier subcategory selection is
     * lost.
     */
    public void setSpinner(int categoryid, int subcategoryid){
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, list(categoryid, subcategoryid)) {
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
            spinnersubcategory1.setAdapter(spinnerArrayAdapter);
    }
    /**
     * With subid 0, keeps only rows whose column 4 does not parse as an integer; a row with null
     * or text there is kept, and a row with "12" is skipped. With a subid, keeps every row the
     * two-id query returns.
     */
    public List<String> list(int categoryid, int subid){
        Cursor cursor;
        DbHelper dbHelper = new DbHelper(getActivity());
        mDataList.clear();
        mDataList.add("Select subcategory");
        if(subid==0){
            try {
                cursor = dbHelper.getSubCategoriesByCategory(dbHelper, categoryid);
                cursor.moveToFirst();
                do {
                    String sb=null;
                    try {
                        // A successful parse sets sb and leaves the row out; a failed parse leaves
                        // sb null and the row is added.
                        Integer.parseInt(cursor.getString(4));
                        sb = cursor.getString(4);
                    } catch (Exception ex) {
                    }
                    if(sb==null){
                        mDataList.add(cursor.getString(1));
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } catch (Exception e) {
            }
        }
        else{
            try {
                cursor = dbHelper.getSubCategoriesByCategory(dbHelper, categoryid,subid);
                cursor.moveToFirst();
                do {
                    try {
                        Integer.parseInt(cursor.getString(4));
                    } catch (Exception ex) {
                    }
                    mDataList.add(cursor.getString(1));

                } while (cursor.moveToNext());
                cursor.close();
            }
            catch (Exception e) {
            }
        }
        dbHelper.close();
        return mDataList;
    }
    /**
     * Returns column 5 of the first row matching the subcategory label, or 0 when the lookup or
     * the parse fails.
     */
    public int getSubCategory(String subcategory){
        int r=0;
        try {
            DbHelper dbHelper = new DbHelper(getActivity());
            Cursor cursor = dbHelper.getSubCategories(dbHelper, subcategory);
            cursor.moveToFirst();
            r = Integer.parseInt(cursor.getString(5));
            cursor.close();
            dbHelper.close();
        }
        catch (Exception ex){

        }
        return r;

    }
    /**
     * Maps the category name to the id used for its detail rows, read from column 2; 0 when the
     * lookup fails.
     */
    public int getCategoryForDetailId(String category){
        int r=0;
        try {
            DbHelper dbHelper = new DbHelper(getActivity());
            Cursor cursor = dbHelper.getCategoryForDetails(dbHelper, category);
            cursor.moveToFirst();
            r = Integer.parseInt(cursor.getString(2));
            cursor.close();
            dbHelper.close();
        }
        catch (Exception ex){
        }
        return r;
    }
    /**
     * True only when getUsedSubCategories returns at least one row; any exception counts as false,
     * and the spinner then keeps its current list.
     */
    public boolean getUsedSubCategory(int id){
        boolean r =false;
        try {
            DbHelper dbHelper = new DbHelper(getActivity());
            Cursor cursor = dbHelper.getUsedSubCategories(dbHelper, id);
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                r=true;
            }
            cursor.close();
            dbHelper.close();
        }
        catch (Exception ex){
        }
        return r;
    }
    /**
     * Adds one hinted EditText per detail row of the category, each wrapped in a TextInputLayout.
     * Hints and inputs are appended to parallel lists at the same index.
     */
    public void setLayout(View view, int categoryid) {
        LinearLayout rootLayout= (LinearLayout)view.findViewById(R.id.linear);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        try {
            DbHelper db= new DbHelper(getActivity());
            Cursor cursor= db.getCategoryDetails(db,categoryid,0);
            cursor.moveToFirst();
            // View ids start at 1 and follow row order, e.g. three detail rows get ids 1, 2 and 3.
            count=1;
            do{
                TextInputLayout temp = new TextInputLayout(getActivity());
                temp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,  1.0f));
                editdetails = new EditText(getActivity());
                editdetails.setHint(cursor.getString(1));
                alleditdetailshints.add(cursor.getString(1));
                alleditdetails.add(editdetails);
                editdetails.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,  1.0f));
                editdetails.setId(count);
                temp.addView(editdetails);
                rootLayout.addView(temp);
                count++;
            }while (cursor.moveToNext());
            cursor.close();
            db.close();
        }
        catch (Exception ex){
        }
    }
    /**
     * Writes the bitmap as a quality-100 JPEG into the cache directory under the given name and
     * returns that File. Errors are swallowed: with a null bitmap the file is already created but
     * left empty.
     */
    public File file(Bitmap bitmap, String name){
        File f = new File(getContext().getCacheDir(), name);
        try {
             f.createNewFile();
            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

//write the bytes in file

            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        }
        catch (Exception er){}
        return f;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result is handled; the previews are rebuilt from scratch for
        // the new selection.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            layoutimages.removeAllViews();
            mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            StringBuffer sb = new StringBuffer();
            int count=1;
            for (String result: mResults) {
                // Each path overwrites uploadedimage, so after the loop it holds the last one and
                // is non-null whenever the picker returned any path.
                uploadedimage = result;
                File imgFile = new  File(uploadedimage);
                try {
                    // If compression throws, the original file is kept and used as is.
                    imgFile=new Compressor(getContext()).compressToFile(imgFile);
                }
                catch (Exception er){}
                if(imgFile.exists()){
                    Date date= new Date();
                    // Names follow item_ + millis + user id + _ + index, e.g. user 7 and the third
                    // result give item_<millis>7_3.jpg. The index counts every result, so a
                    // missing file leaves a gap in the numbering.
                    imgname=""+date.getTime();
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    filename.add(file(myBitmap,"item_"+imgname+getUserId()+"_"+count+".jpg"));
                    ImageView image = new ImageView(getActivity());
                    image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100,  1.0f));
                    image.setImageBitmap(myBitmap);
                    layoutimages.addView(image);
                }
                count++;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Create mode adds the generated id and the subcategory id and POSTs to items. Edit mode
     * leaves both out and PUTs to items/itemeditid. On success either one shows a toast and leaves
     * the screen through onBackPressed; failures are only logged.
     */
    public void postData(String name,int subcategoryid, String price,String longitude,String latitude, String location,String description,String id) {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("name", name);
                if(itemeditid.equalsIgnoreCase("0")) {
                    json.put("id", newitemid);
                    json.put("subcategoryid", subcategoryid);
                }
                json.put("price", price);
                json.put("longitude", longitude);
                json.put("latitude", latitude);
                json.put("location", location);
                json.put("description", description);
                // The user id comes from the local user table and is 0 when none is stored.
                json.put("userid", getUserId());
            } catch (JSONException je) {
            }
            StringEntity entity= null;
            try {
                entity = new StringEntity(json.toString(), "application/json", "UTF-8");
            } catch (UnsupportedEncodingException u) {
            }
            if(itemeditid.equalsIgnoreCase("0")) {
                try {
                    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                    client.post(getContext(), Utils.server() + "items?access-token=YOUR_ACCESS_TOKEN", entity, "application/json", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Toast.makeText(getContext(), "Saved", Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            Log.d("Error", String.valueOf(res));
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray js) {
                            Log.d("Error", String.valueOf(js));
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject js) {
                            Log.d("Error", String.valueOf(js));
                        }
                    });
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else{
                try{
                    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                    client.put(getContext(), Utils.server() + "items/"+itemeditid+"?access-token=YOUR_ACCESS_TOKEN", entity, "application/json", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Toast.makeText(getContext(), "Updated", Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            Log.d("Error", String.valueOf(res));
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray js) {
                            Log.d("Error", String.valueOf(js));
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject js) {
                            Log.d("Error", String.valueOf(js));
                        }
                    });
                } catch (Exception e) {
                    Log.d("Error", String.valueOf(e.getMessage()));
                }

            }

        } catch (Exception e){
            Log.d("Error", String.valueOf(e.getMessage()));
        }

    }
    /**
     * Walks every row and keeps column 5 of the last one; 0 when the table is empty or the value
     * is not a number.
     */
    public int getUserId(){
        int i=0;
        DbHelper dbHelper= new DbHelper(getActivity());
        try {
            Cursor cursor = dbHelper.getUser(dbHelper);
            cursor.moveToFirst();
            do {
                i = Integer.parseInt(cursor.getString(5));
            } while (cursor.moveToNext());
            cursor.close();
            dbHelper.close();
        }
        catch (Exception ex){
        }
        return i;
    }
    /**
     * Compresses the file again, keeping the input if that fails, then uploads it. The upload
     * blocks, so this must run off the main thread, as it does inside PostItemTask.doInBackground.
     */
    public void postImage(File finalimage) {
        try{
            finalimage=new Compressor(getContext()).compressToFile(finalimage);
        }
        catch (Exception exs){}

        postFile(finalimage);
    }
    /**
     * Shrinks the file in place with saveBitmapToFile, then sends it as the multipart field "file"
     * to index.php with a blocking HttpClient call. The only result is the saved flag, set when
     * the trimmed response body equals Saved, ignoring case.
     */
    public void postFile(File filestring) {
        try {
            try {
                filestring=saveBitmapToFile(filestring);
            }catch (Exception exs){
                Log.d("EROOR ",exs.getMessage());
            }
            String postReceiverUrl = Utils.server() + "index.php";
            Log.v("TAG", "postURL: " + postReceiverUrl);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postReceiverUrl);
            FileBody fileBody = new FileBody(filestring);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("file", fileBody);
            httpPost.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                String responseStr = EntityUtils.toString(resEntity).trim();
                Log.v("TAG", "Response: " + responseStr);
                if (responseStr.equalsIgnoreCase("Saved")) {
                    saved = true;
                }
            }
        } catch (Exception ex) {
            Log.d("Error=", ex.getMessage() + "");
        }
    }
    /**
     * Links an uploaded file name to the new item by posting the name together with newitemid to
     * itemimages; the response is not used.
     */
    public void postItemImage(String image, String itemid) {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("image",image);
                json.put("itemid",newitemid);
            } catch (JSONException je) {
            }
            StringEntity entity= null;
            try {
                entity = new StringEntity(json.toString(), "application/json", "UTF-8");
            } catch (UnsupportedEncodingException u) {
            }
            try {
                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                client.post(getContext(), Utils.server() + "itemimages?access-token=YOUR_ACCESS_TOKEN", entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        Log.d("Error", String.valueOf(res));
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray js) {
                        Log.d("Error", String.valueOf(js));
                    }
                });
            } catch (Exception ex) {
                Log.d("Error", String.valueOf(ex.getMessage()));
            }
        } catch (Exception ex) {
            Log.d("Error", String.valueOf(ex.getMessage()));
        }
    }
    /**
     * Records one detail text for the new item, keyed by its category-detail id and newitemid.
     * Exceptions while building or sending the request are shown as a toast.
     */
    public void postItemDescriptions(String description, int categoryid, String itemid) {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("description",description);
                json.put("categorydetailsid",categoryid);
                json.put("itemid",newitemid);
            } catch (JSONException je) {
            }
            StringEntity entity= null;
            try {
                entity = new StringEntity(json.toString(), "application/json", "UTF-8");
            } catch (UnsupportedEncodingException u) {
            }
            try {
                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                client.post(getContext(), Utils.server() + "itemdescriptions?access-token=YOUR_ACCESS_TOKEN", entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        Log.d("Error", String.valueOf(res));
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray js) {
                        Log.d("Error", String.valueOf(js));
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex){
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Edit mode only: sends just the new text to itemdescriptions/id, where id is the stored
     * description id collected by setLayoutEdit.
     */
    public void putItemDescription(String id, String description) {
        JSONObject json = new JSONObject();
        try {
            json.put("description", description);
        } catch (JSONException je) {
        }
        try {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.put(getContext(), Utils.server() + "itemdescriptions/" + id + "?access-token=YOUR_ACCESS_TOKEN", new StringEntity(json.toString(), "UTF-8"), "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject js) {
                    Log.d("Error", String.valueOf(js));
                }
            });
        } catch (Exception ex) {
            Log.d("Error", String.valueOf(ex.getMessage()));
        }
    }
    /**
     * Returns the id column of the category-detail row with this label under the category, or 0
     * when none is found. PostItemTask uses it to map each hint back to its detail id.
     */
    public int getSubCategoryForDetailsID(String name, int categoryid){
        int id=0;
        try {
            DbHelper db= new DbHelper(getActivity());
            Cursor cursor= db.getCategoryDetails(db,name,categoryid);
            cursor.moveToFirst();
            id=Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
            cursor.close();
            db.close();
        }
        catch (Exception ex){
        }
        return  id;
    }
    /**
     * For each stored description, shows a bold label from getDescription(column 3) beside an
     * EditText holding column 4, then a 5-pixel divider. The inputs and their ids from column 1
     * are appended at the same index.
     */
    public void setLayoutEdit(View view, String itemid) {
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.linear);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        try {
            DbHelper db = new DbHelper(getActivity());
            Cursor cursor = db.getItemDescriptionsByItemId(db, itemid);
            cursor.moveToFirst();
            do {
                LinearLayout temp = new LinearLayout(getActivity());
                LinearLayout temptitle = new LinearLayout(getActivity());
                LinearLayout tempdata = new LinearLayout(getActivity());
                temp.setOrientation(LinearLayout.HORIZONTAL);
                temp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                temptitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                tempdata.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                TextView textViewtitle = new TextView(getActivity());
                EditText textView = new EditText(getActivity());
                textViewtitle.setText(getDescription(Integer.parseInt(cursor.getString(3))));
                textView.setText(cursor.getString(4));
                alleditdetails.add(textView);
                alleditdetailsids.add(cursor.getString(1));
                textViewtitle.setTypeface(null, Typeface.BOLD);
                textViewtitle.setTextColor(Color.BLACK);
                temptitle.addView(textViewtitle);
                tempdata.addView(textView);
                temp.addView(temptitle);
                temp.addView(tempdata);
                rootLayout.addView(temp);

                View v = new View(getActivity());
                v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                v.setBackgroundColor(Color.parseColor("#B3B3B3"));
                rootLayout.addView(v);

            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } catch (Exception ex) {
        }
    }
    /**
     * Returns the label for a category-detail id from column 1 of its row, or an empty string when
     * none is found.
     */
    public String getDescription(int descriptionid) {
        String name="";
        try {
            DbHelper dbHelper = new DbHelper(getActivity());
            Cursor cursor = dbHelper.getCategoryDetails(dbHelper, descriptionid);
            cursor.moveToFirst();
            name = cursor.getString(1);
            cursor.close();
            dbHelper.close();
        } catch (Exception ex){}
        return name;
    }
    /**
     * Shrinks the image in two passes: a bounds-only decode measures it, then a second decode uses
     * the chosen power-of-two sample size. The result overwrites the same file at JPEG quality 50.
     * Returns null on any exception.
     */
    public File saveBitmapToFile(File file){
        try {

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize=6;

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // The scale doubles while both halves stay at least 75 pixels. E.g. bounds of 1000x800
            // step through 2, 4 and 8, then stop because 1000/8/2 is 62, so the image is decoded
            // at 125x100.
            while(o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

            return file;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Shows a blocking dialog, then works in the background. In create mode it queues the item
     * request on the main thread, queues the detail texts, and uploads each image synchronously,
     * recording the ones the server saved. In edit mode it queues one PUT per description.
     */
    class PostItemTask extends AsyncTask<Void, Void, Void> {

        public PostItemTask() {
        }

        /**
         * The dialog cannot be cancelled, so the user waits until doInBackground returns.
         */
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Posting...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Called from the worker thread, runOnUiThread queues this block on the main looper
            // ahead of the later Handler posts. So newitemid is set before the description and
            // image runnables read it.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Date date= new Date();
                    // Millis and user id are joined as strings, e.g. user 7 appends the digit 7 to
                    // the millis digits.
                    newitemid=""+date.getTime()+getUserId();
                    postData(name.getText().toString(),getSubCategory(spinnersubcategory1.getSelectedItem()+""),price.getValue().toString(),longitude+"",latitude+"","",description.getText().toString(),newitemid);
                    // These SplashActivity calls run in the same main-thread block, so they always
                    // run before the item request's callback can.
                    SplashActivity sp=new SplashActivity();
                    sp.getItems(getActivity());
                    sp.getItemDescriptions(getActivity());
                    sp.getItemImages(getActivity());
                }
            });
            if(itemeditid.equalsIgnoreCase("0")){
                if(!alleditdetailshints.isEmpty()){
                    // AsyncHttpClient takes requests from a looper thread only. Queued before the
                    // answer to the item, which leaves this screen.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                    for(int i=0; i<alleditdetailshints.size();i++){
                        // Each text is paired with the detail id found by its hint label under the
                        // argument category, which relies on the inputs and hints sharing indexes.
                        postItemDescriptions(alleditdetails.get(i).getText().toString(),getSubCategoryForDetailsID(alleditdetailshints.get(i),getCategoryForDetailId(categoryfordetails)),newitemid);
                    }
                        }
                    });
                }

                for (final File file: filename) {
                    // Reset before each upload so one file's success does not carry over to the
                    // next.
                    saved = false;
                    postImage(file);
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            postItemImage(file.getName(),newitemid);
                        }
                    };
                    // postImage has returned by now, so saved reflects this file. Only confirmed
                    // uploads get an itemimages record, posted to the main thread because
                    // AsyncHttpClient needs a looper.
                    if (saved) {
                        mainHandler.post(myRunnable);
                    }
                    try{Thread.sleep(500);}catch(Exception ex){}

                }
            }
            else {
                // Edit mode uploads no images; every description field, changed or not, is PUT by
                // its stored description id.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < alleditdetailsids.size(); i++) {
                            putItemDescription(alleditdetailsids.get(i), alleditdetails.get(i).getText().toString());
                        }
                    }
                });
            }
            return null;
        }

        /**
         * Runs once doInBackground returns, which can be before the queued HTTP requests finish;
         * the dialog is dismissed either way.
         */
        protected void onPostExecute(Void result) {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
