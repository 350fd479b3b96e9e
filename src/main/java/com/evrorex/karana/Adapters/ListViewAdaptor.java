/*
 * Binds a list of ModelProducts to RecyclerView rows built from the list_product layout, one row
 * per list entry in list order. onCreateViewHolder inflates a row, and MyViewHolder caches its
 * name, price and picture views and passes row taps to the listener set through
 * SetOnItemClickListener. onBindViewHolder fills those views for one position. The list is held by
 * reference, not copied, so a caller that changes it must notify the adapter itself.
 */
package com.evrorex.karana.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrorex.karana.Models.ModelProducts;
import com.evrorex.karana.R;
import com.evrorex.karana.dummy.TextDrawable;
import com.evrorex.karana.util.ColorGenerator;
import com.evrorex.karana.util.Money;

import java.math.BigDecimal;
import java.util.List;

/**
 * Item rows: picture (a letter tile while it loads or when it fails), name and price in rupees.
 */
public class ListViewAdaptor extends RecyclerView.Adapter<ListViewAdaptor.MyViewHolder> {

    private final List<ModelProducts> productList;
    private Context context;
    private OnItemClickListener clickListener;
    private final ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    /**
     * One shared builder makes every tile, bordered and with rounded corners, so each bind only
     * supplies a letter and a colour.
     */
    private final TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder()
            .beginConfig()
            .withBorder(4)
            .endConfig()
            .roundRect(10);

    public ListViewAdaptor(List<ModelProducts> modelProducts, Context context, boolean grid) {
        this.productList = modelProducts;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void SetOnItemClickListener(final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the one given to the constructor, and Glide in
        // onBindViewHolder loads through it.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_product, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelProducts product = productList.get(position);
        holder.itemName.setText(product.getItemName());
        holder.price.setText(Money.rupees(new BigDecimal(product.getSellMRP())));
        // The tile shows the name's first character in a colour picked from the whole name, so
        // names must be non-empty: charAt(0) throws on an empty one.
        TextDrawable drawable = mDrawableBuilder.build(String.valueOf(product.getItemName().charAt(0)),
                mColorGenerator.getColor(product.getItemName()));
        // The same tile is used while the picture loads and when loading fails, so the row shows
        // the letter tile until the picture arrives, or in its place.
        Glide.with(context)
                .load(product.getImage())
                .placeholder(drawable)
                .error(drawable)
                .centerCrop()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView itemName;
        TextView price;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            price = (TextView) itemView.findViewById(R.id.price);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that come before a listener is set are dropped. The position passed on is
            // RecyclerView.NO_POSITION (-1) if the row left the adapter before the tap was
            // handled.
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
