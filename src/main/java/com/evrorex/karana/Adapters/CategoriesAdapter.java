/*
 * Shows categories in a RecyclerView, each row with its name and a Glide-loaded image that falls
 * back to a letter tile. A row tap asks the local database, through getUsedCategory, whether the
 * category has rows. If it does, a SubCategoryFragment is switched into MainActivity's fragment
 * container; if not, a short toast appears. The context that onCreateViewHolder takes from the
 * parent is used for image loading, the database helpers and the toast.
 */
package com.evrorex.karana.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evrorex.karana.Fragments.SubCategoryFragment;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelCategories;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.dummy.TextDrawable;
import com.evrorex.karana.util.ColorGenerator;
import com.evrorex.karana.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    /**
     * Adapter position of the last tapped row; onClick sets it and then indexes productList with
     * it.
     */
    int globalPosition=0;
    public TextDrawable drawable;

    public String type;
    private AdapterView.OnItemClickListener clickListener;
    private List<ModelCategories> mDataList;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private String ImageUrl;
    /**
     * The constructor stores the caller's list reference, not a copy.
     */
    private List<ModelCategories> productList = new ArrayList<>();
    private Context context;


    public CategoriesAdapter(List<ModelCategories> modelProducts, Context context) {
        this.productList = modelProducts;
        this.context = context;
    }

    public void SetOnItemClickListener(final AdapterView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }



    @Override
    public CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwrites the constructor's context with the parent's, which Glide, DbHelper and the
        // toast then use.
        this.context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_category_list, parent, false);
        return new CategoriesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.MyViewHolder holder, final int position) {

        // Names must be non-empty, since the letter tile below takes charAt(0).
        holder.itemName.setText(productList.get(position).getName());

        // Rebuilt on every bind: a rounded rectangle of radius 10 with a border of width 4.
        mDrawableBuilder = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .endConfig()
                .roundRect(10);

        // Letter tile from the first character of the name, used while loading and on error
        drawable = mDrawableBuilder.build(String.valueOf(productList
                .get(position).getName().charAt(0)), mColorGenerator
                .getColor(productList.get(position).getName()));

        ImageUrl = productList.get(position).getImage();

        // The letter tile stands in while the URL loads and if loading fails; the result is
        // center-cropped and slides in.
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(drawable)
                .error(drawable)
                .animate(R.anim.base_slide_right_in)
                .centerCrop()
                .into(holder.imageView);


    }

    @Override
    public int getItemCount() {
        return productList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView itemName;
        ImageView imageView;
        public MyViewHolder(View itemView) {
            super(itemView);

            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemName.setSelected(true);
            imageView = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    globalPosition = getAdapterPosition();


                    notifyDataSetChanged();

                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            globalPosition = getAdapterPosition();

            // Only a category id for which the query returns at least one row opens the
            // subcategory screen.
            if (getUsedCategory(productList.get(globalPosition).getId())) {


                SubCategoryFragment subCategoryFragment = new SubCategoryFragment();
                subCategoryFragment.setCategoryid(productList.get(globalPosition).getId(), 0, productList.get(globalPosition).getName());
                // The tapped view's context is cast to MainActivity, so this list must live in
                // that activity.
                Utils.switchFragmentWithAnimation(R.id.frag_container, subCategoryFragment,
                        (MainActivity) v.getContext(), "HomeFragment",
                        Utils.AnimationType.SLIDE_UP);
            }
            else {
                Toast.makeText(context, "No Records Found", Toast.LENGTH_SHORT).show();
            }


        }



    }

    /**
     * Returns column 3 of the first matching row parsed as an int, e.g. "12" gives 12; no row, a
     * non-numeric value or any database error gives 0.
     */
    public int getCategory(String categoryName) {
        int _categoryid = 0;
        try
        {
            DbHelper db = new DbHelper(context);
            Cursor category = db.getCategories(db, categoryName);
            category.moveToFirst();
            _categoryid = Integer.parseInt(category.getString(3));
        }
        catch (Exception ex) {
        }
        return _categoryid;
    }

    /**
     * True when the query for this id returns one row or more; any exception leaves it false.
     */
    public boolean getUsedCategory(int categoryId)
    {
        boolean count = false;

        try
        {

            DbHelper dbHelper = new DbHelper(context);
            Cursor data = dbHelper.getUsedCategories(dbHelper,categoryId);
            data.moveToFirst();
            if(data.getCount()>0)
            {
                count=true;
            }
            data.close();
            dbHelper.close();

        }
        catch(Exception ex)
        {

        }
       return count;
    }

}
