/*
 * Lists categories by name in a RecyclerView and opens a details screen for the tapped one. The
 * holder's click handler reads the tapped entry's id and name from productList. It hands them to a
 * new CategoryDetailsFragment and switches that fragment into MainActivity's container with a
 * slide-up animation. Two database helpers, for a name lookup and a has-rows check, sit beside
 * this flow and use the adapter's context.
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

import com.evrorex.karana.Fragments.CategoryDetailsFragment;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Models.ModelCategoryForDetails;
import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.dummy.TextDrawable;
import com.evrorex.karana.util.ColorGenerator;
import com.evrorex.karana.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryForDetailsAdapter extends RecyclerView.Adapter<CategoryForDetailsAdapter.MyViewHolder> {

    int globalPosition=0;
    public TextDrawable drawable;

    public String type;
    private AdapterView.OnItemClickListener clickListener;
    private List<ModelCategoryForDetails> mDataList;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private String ImageUrl;
    private List<ModelCategoryForDetails> productList = new ArrayList<>();
    private Context context;


    public CategoryForDetailsAdapter(List<ModelCategoryForDetails> modelCategoryForDetails, Context context) {
        // Holds the caller's list itself; positions from clicks index straight into it.
        this.productList = modelCategoryForDetails;
        this.context = context;
    }

    public void SetOnItemClickListener(final AdapterView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }



    @Override
    public CategoryForDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // Rows reuse the generic list layout, which supplies item_name and image.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list, parent, false);
        return new CategoryForDetailsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryForDetailsAdapter.MyViewHolder holder, final int position) {

        holder.itemName.setText(productList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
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
            // getAdapterPosition gives the row's current place in productList, so the id and name
            // read below match the tapped entry.
            globalPosition = getAdapterPosition();

            CategoryDetailsFragment categoryDetailsFragment = new CategoryDetailsFragment();
            // The fragment receives the category id and name before it is shown.
            categoryDetailsFragment.setdata(productList.get(globalPosition).getId(), productList.get(globalPosition).getName());
            // The view's context must be a MainActivity for this cast; the fragment goes into
            // frag_container under the tag HomeFragment.
            Utils.switchFragmentWithAnimation(R.id.frag_container, categoryDetailsFragment,
                    (MainActivity) v.getContext(), "HomeFragment",
                    Utils.AnimationType.SLIDE_UP);


        }



    }

    /**
     * Finds a category by name and parses its column 3 as an int, e.g. "7" becomes 7; a missing
     * row or any error makes it return 0.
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
     * Checks whether the database has rows for this category id; false if there are none or if the
     * query throws.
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

        }
        catch(Exception ex)
        {

        }
        return count;
    }

}
