/*
 * Shows a list of favorites, each in the symbol leaf layout, filled from the EntityDetail the DAO
 * finds for the favorite's entity id and type. Rows with a stored detail take taps and long
 * presses. A tap goes to the public listener. A long press records the favorite in contextFavorite
 * and then opens the context menu, whose single delete item the host maps back through
 * getContextFavorite. Rows without a detail show blank labels and take no taps. replaceFavorites
 * swaps the list contents on the main thread.
 */
package com.calvenex.ifdb.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.Favorite;
import com.calvenex.ifdb.helpers.FontUtils;
import com.calvenex.ifdbapp.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends ArrayAdapter<Favorite> implements View.OnCreateContextMenuListener {
    /**
     * Implemented by the host to react to a tapped favorite; it is set through the public listener
     * field, and taps are ignored while that field is null.
     */
    public interface FavoriteClickListener {
        void onFavoriteSelected(Favorite favorite);
    }

    public FavoriteClickListener listener = null;
    private Context context;
    private ArrayList<Favorite> favorites;
    private EntityDetailDao entityDetailDao;
    private LayoutInflater inflater;
    /**
     * The favorite most recently long-pressed. It is set before showContextMenu, so both the menu
     * callback and the host's item handler know which entry the menu is for. It is not cleared
     * when the menu closes.
     */
    private Favorite contextFavorite;

    public FavoritesAdapter(Context context, ArrayList<Favorite> favorites, EntityDetailDao entityDetailDao) {
        super(context, 0, favorites);

        this.context = context;
        this.favorites = favorites;
        this.entityDetailDao = entityDetailDao;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Favorite favorite = favorites.get(position);
        View view = convertView;

        if (favorite != null) {
            // The DAO lookup runs on every getView call, on the thread that calls getView.
            EntityDetail detail = entityDetailDao.findByEntityAndType(favorite.entityId, favorite.type);
            view = inflater.inflate(R.layout.item_symbol_leaf, null);
            if (detail != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onFavoriteSelected(favorite);
                        }
                    }
                });
                // The adapter itself builds the context menu, which is why it implements
                // OnCreateContextMenuListener.
                view.setOnCreateContextMenuListener(this);
                view.setLongClickable(true);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        contextFavorite = favorite;
                        view.showContextMenu();
                        return true;
                    }
                });
            }

            RelativeLayout symbolLayout = view.findViewById(R.id.symbol_layout);
            LinearLayout entityColorLayout = view.findViewById(R.id.entity_color);
            ImageView mainImage = view.findViewById(R.id.main_image);
            TextView label1View = view.findViewById(R.id.label1);
            TextView label2View = view.findViewById(R.id.label2);
            TextView label3View = view.findViewById(R.id.label3);
            TextView label4View = view.findViewById(R.id.label4);
            TextView label5View = view.findViewById(R.id.label5);
            TextView label6View = view.findViewById(R.id.label6);
            ImageView fillImage = view.findViewById(R.id.fill_image);

            // With no detail, the six labels are blanked, while the main image, color strip and
            // fill image keep their inflated visibility.
            if (detail == null) {
                label1View.setText("");
                label2View.setText("");
                label3View.setText("");
                label4View.setText("");
                label5View.setText("");
                label6View.setText("");
            } else {
                label1View.setText(detail.leafBrief.representativeData1);
                // A null color falls back to black; otherwise '#' is put before the hex digits, so
                // 00FF00 parses as green. Color.parseColor throws on text it cannot parse.
                int label1Color = Color.parseColor(( detail.leafBrief.data1Color != null) ? "#"+detail.leafBrief.data1Color : "#000000");
                label1View.setTextColor(label1Color);
                label2View.setText(detail.leafBrief.representativeData2);
                int label2Color = Color.parseColor(( detail.leafBrief.data2Color != null) ? "#"+detail.leafBrief.data2Color : "#000000");
                label2View.setTextColor(label2Color);
                label3View.setText(detail.leafBrief.representativeData3);
                int label3Color = Color.parseColor(( detail.leafBrief.data3Color != null) ? "#"+detail.leafBrief.data3Color : "#000000");
                label3View.setTextColor(label3Color);
                label4View.setText(detail.leafBrief.representativeData4);
                int label4Color = Color.parseColor(( detail.leafBrief.data4Color != null) ? "#"+detail.leafBrief.data4Color : "#000000");
                label4View.setTextColor(label4Color);
                label5View.setText(detail.leafBrief.representativeData5);
                int label5Color = Color.parseColor(( detail.leafBrief.data5Color != null) ? "#"+detail.leafBrief.data5Color : "#000000");
                label5View.setTextColor(label5Color);
                label6View.setText(detail.leafBrief.representativeData6);
                int label6Color = Color.parseColor(( detail.leafBrief.data6Color != null) ? "#"+detail.leafBrief.data6Color : "#000000");
                label6View.setTextColor(label6Color);

                // Main image
                if (detail.leafBrief.imageId != null) {
                    // Glide loads from the leaf brief's image URI asynchronously; without an image
                    // id the view is GONE.
                    mainImage.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(detail.leafBrief.getImageUri())
                            .into(mainImage);
                } else {
                    mainImage.setVisibility(View.GONE);
                }

                // Entity color
                if (detail.leafBrief.entityTypeColor != null && !detail.leafBrief.entityTypeColor.isEmpty()) {
                    int entityColor = Color.parseColor("#" + detail.leafBrief.entityTypeColor);
                    entityColorLayout.setBackgroundColor(entityColor);
                    entityColorLayout.setVisibility(View.VISIBLE);
                } else {
                    entityColorLayout.setVisibility(View.GONE);
                }

                // Rows with a detail always use the symbol layout, never the full-width fill
                // image.
                fillImage.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    public void replaceFavorites(final List<Favorite> newFavorites){
        // The list is changed and the adapter notified on the main thread. newFavorites must not be
        // this adapter's own list, or clear would empty it before addAll.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                favorites.clear();
                favorites.addAll(newFavorites);

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The delete item is added only after a long press has set contextFavorite. Its item id is
        // 0, and the menu font is applied after the item exists.
        if (contextFavorite != null) {
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.deleteFav);

            FontUtils.applyFontToMenu(v.getContext(), menu);
        }
    }

    /**
     * Read by the host when the delete item is chosen; it returns the last long-pressed favorite,
     * or null before any long press.
     */
    public Favorite getContextFavorite() {
        return contextFavorite;
    }
}
