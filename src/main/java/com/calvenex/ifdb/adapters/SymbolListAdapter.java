/*
 * Backs a list view with a mixed list of category and leaf items. getView builds each row from
 * scratch: it picks the category or leaf layout by the item's type, fills in labels, colours and
 * an image, and sends row clicks to the public listener with the wrapped category or leaf object.
 * The items list is the same object passed to the ArrayAdapter constructor. So setItems, which
 * refills it on the main thread and then calls notifyDataSetChanged, also changes what
 * ArrayAdapter reports.
 */
package com.calvenex.ifdb.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvenex.ifdb.components.items.CategoryItem;
import com.calvenex.ifdb.components.items.LeafItem;
import com.calvenex.ifdbapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements an adapter to show entities in a list
 */
public class SymbolListAdapter extends ArrayAdapter<Object> {

    /**
     * Passed to Glide when loading leaf images.
     */
    private Context context;

    //ArrayList of category and leaf items which are shown in the list
    private ArrayList<Object> items;
    private LayoutInflater inflater;
    /**
     * Clicks are dropped while this is null. It is read at click time, so a listener set later
     * also applies to rows already built.
     */
    public ItemClickListener listener = null;

    public SymbolListAdapter(Context context, ArrayList<Object> items) {
        super(context, 0, items);
        this.context = context;
        // Kept by reference, so it is the same list ArrayAdapter reads for its count.
        this.items = items;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is returned only for a null item. Every other item gets a newly inflated
        // row, so row views are not recycled.
        View view = convertView;

        //Get the item from items array
        final Object item = items.get(position);

        if (item!=null) {
            // isAssignableFrom also accepts subclasses of CategoryItem. Every other non-null item
            // is cast to LeafItem, so the list must hold only these two kinds or the cast throws
            // ClassCastException.
            if (CategoryItem.class.isAssignableFrom(item.getClass()))
            {
                //initialize objects
                final CategoryItem categoryItem = ((CategoryItem) item);
                view = inflater.inflate(R.layout.item_category, null);

                // Long clicks are turned off on both row kinds, so only a plain click reaches the
                // listener.
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets categoryItem.category, not the CategoryItem wrapper.
                        listener.onItemClick(categoryItem.category);
                    }
                    }
                });
                TextView categoryLabel = view.findViewById(R.id.cat_label);
                categoryLabel.setText(categoryItem.name);
            }
            else
            {
                final LeafItem leafItem = ((LeafItem) item);

                //initialize objects
                view = inflater.inflate(R.layout.item_symbol_leaf, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(leafItem.leaf);
                    }
                    }
                });
                RelativeLayout symbolLayout = view.findViewById(R.id.symbol_layout);
                LinearLayout entityColorLayout = view.findViewById(R.id.entity_color);
                ImageView mainImage = view.findViewById( R.id.main_image);

                TextView label1 = view.findViewById(R.id.label1);
                TextView label2 = view.findViewById(R.id.label2);
                TextView label3 = view.findViewById(R.id.label3);
                TextView label4 = view.findViewById(R.id.label4);
                TextView label5 = view.findViewById(R.id.label5);
                TextView label6 = view.findViewById(R.id.label6);
                ImageView fillImage = view.findViewById(R.id.fill_image);


                //Without leaf data the labels are cleared
                if (leafItem.leaf == null) {
                    label1.setText("");
                    label2.setText("");
                    label3.setText("");
                    label4.setText("");
                    label5.setText("");
                    label6.setText("");

                } else {
                    label1.setText(leafItem.leaf.representativeData1);
                    // Colours are stored without the leading '#'. For example, "1E88E5" becomes
                    // "#1E88E5", and a null colour gives black. parseColor throws
                    // IllegalArgumentException for text that is not a valid colour.
                    label1.setTextColor(Color.parseColor(leafItem.leaf.data1Color != null ? ("#" + leafItem.leaf.data1Color) : "#000000"));
                    label2.setText(leafItem.leaf.representativeData2);
                    label2.setTextColor(Color.parseColor(leafItem.leaf.data2Color != null ? ("#" + leafItem.leaf.data2Color) : "#000000"));
                    label3.setText(leafItem.leaf.representativeData3);
                    label3.setTextColor(Color.parseColor(leafItem.leaf.data3Color != null ? ("#" + leafItem.leaf.data3Color) : "#000000"));
                    label4.setText(leafItem.leaf.representativeData4);
                    label4.setTextColor(Color.parseColor(leafItem.leaf.data4Color != null ? ("#" + leafItem.leaf.data4Color) : "#000000"));
                    label5.setText(leafItem.leaf.representativeData5);
                    label5.setTextColor(Color.parseColor(leafItem.leaf.data5Color != null ? ("#" + leafItem.leaf.data5Color) : "#000000"));
                    label6.setText(leafItem.leaf.representativeData6);
                    label6.setTextColor(Color.parseColor(leafItem.leaf.data6Color != null ? ("#" + leafItem.leaf.data6Color) : "#000000"));

                    // The image is shown only when an id exists; Glide loads the address from
                    // getImageUrl into the view in the background.
                    if (leafItem.leaf.imageId != null) {
                        mainImage.setVisibility(View.VISIBLE);

                        Glide.with(context).load(leafItem.getImageUrl()).into(mainImage);
                    }
                    else
                    {
                        mainImage.setVisibility(View.GONE);

                    }

                    // Unlike the label colours, an empty type colour also counts as absent and
                    // hides the strip.
                    if (leafItem.leaf.entityTypeColor != null && !leafItem.leaf.entityTypeColor.isEmpty()) {
                        entityColorLayout.setBackgroundColor(Color.parseColor("#" + leafItem.leaf.entityTypeColor));
                        entityColorLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        entityColorLayout.setVisibility(View.GONE);
                    }

                    // For every row with leaf data, fill_image is hidden and symbol_layout is
                    // shown.
                    fillImage.setVisibility(View.GONE);
                    symbolLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    //Replaces the items on the main thread and refreshes the list.
    public void setItems(final List<Object> newItems)
    {
        // Posting lets callers use this from any thread. The change runs later on the main thread,
        // so newItems is read at that point, not at call time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run()
            {
                items.clear();

                items.addAll(newItems);

                // Must come after the list is changed, so the view redraws with the new contents.
                notifyDataSetChanged();
            }
        });
    }

    //Click listener interface is implemented to catch the click event on the list items.
    public interface ItemClickListener {
        /**
         * Receives the category or leaf object wrapped by the clicked row.
         */
        void onItemClick(Object object);
    }
}
