/*
 * Renders the home list of headers, charts, subtitles and leaf rows. A tapped leaf row opens a web
 * page, a category or an entity detail. The adapter keeps its own copy of the rows, and getCount
 * and getView both read that copy, so replaceItems is the only way to change what is shown. A
 * tapped category row first broadcasts the category key locally and then calls categoryListener.
 */
package com.calvenex.ifdb.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvenex.ifdb.components.rows.ChartRow;
import com.calvenex.ifdb.components.rows.FooterRow;
import com.calvenex.ifdb.components.rows.LeafRow;
import com.calvenex.ifdb.components.rows.Row;
import com.calvenex.ifdb.components.rows.SubtitleRow;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.ChartDataPoint;
import com.calvenex.ifdb.helpers.EntityDetailLauncher;
import com.calvenex.ifdb.helpers.TextNormalizer;
import com.calvenex.ifdb.mapping.IfdbTypes;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdbapp.R;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends ArrayAdapter<Row> {
    /**
     * Receives the tapped Category. While it is null, category rows do nothing, not even the
     * broadcast.
     */
    public SymbolListAdapter.ItemClickListener categoryListener;

    private Context context;
    private ArrayList<Row> items;
    private EntityService entityService;
    private CategoryDao categoryDao;
    private LayoutInflater inflater;

    public HomeAdapter(Context context, EntityService entityService, CategoryDao categoryDao, ArrayList<Row> items) {
        super(context, 0, items);

        this.context = context;
        // items is a copy, separate from the list the superclass holds. replaceItems changes only
        // the copy, which getCount counts.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.entityService = entityService;
        this.categoryDao = categoryDao;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A position beyond the copy gets an empty placeholder View rather than an
        // IndexOutOfBoundsException.
        if (position >= items.size()) {
            return new View(context);
        }

        final Row row = items.get(position);

        // A null row returns convertView as given, which may be null.
        if (row != null) {
            // Rows are tested in the order footer, chart, subtitle; anything else is cast to
            // LeafRow.
            if(row.isFooter()) {
                FooterRow footer = (FooterRow) row;
                view = inflater.inflate(R.layout.item_home_header, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(null);
                view.setClickable(false);
                TextView prompt = view.findViewById(R.id.title);
                prompt.setText(footer.text);
            } else if (row.isChart()) {
                ChartRow chartRow = (ChartRow)row;

                view = inflater.inflate(R.layout.chart_cell_layout, null);
                LineChart chart = view.findViewById(R.id.chart);
                TextView leftDateView = view.findViewById(R.id.tv_left_date);
                TextView rightDateView = view.findViewById(R.id.tv_right_date);

                ArrayList<ChartDataPoint> dataPoints = chartRow.chart.points;
                // First point's date on the left and last on the right, e.g. 12 points give
                // indices 0 and 11. A single point fills only the left label.
                if (dataPoints.size() > 0)
                    leftDateView.setText(TextNormalizer.normalizeText(dataPoints.get(0).date));
                if (dataPoints.size() > 1)
                    rightDateView.setText(TextNormalizer.normalizeText(dataPoints.get(dataPoints.size()-1).date));

                // The renderer is not kept, so any effect comes from its constructor, which gets
                // the chart view, the data and the enabled flag.
                new ChartRenderer(chart, chartRow.chart, chartRow.enabled);
            } else if(row.isSubtitle()) {
                SubtitleRow subtitle = (SubtitleRow) row;
                // Subtitle rows here use the home footer layout and are display-only.
                view = inflater.inflate(R.layout.item_home_footer, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(null);
                view.setClickable(false);
                TextView prompt = view.findViewById(R.id.text);
                prompt.setText(subtitle.text);
            } else {
                final LeafRow leafRow = (LeafRow) row;
                view = inflater.inflate(R.layout.item_symbol_leaf, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                // Every leaf row gets a click listener, even one that has no link, category or
                // leaf to act on, so such a tap does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Flow: If ImageOnly, open the row's externalLink as a website.
                        //       Else, if it has a categoryId, then this is a category.
                        //             Otherwise, this is a leaf.
                        if (leafRow.type == IfdbTypes.ResultDisplay.ImageOnly) {
                            if (leafRow.externalLink != null) {
                                String url = leafRow.externalLink;

                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                    url = "http://" + url;

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(browserIntent);
                            }
                        } else {
                            if (leafRow.categoryId != null) {
                                // category
                                Category currentCategory = categoryDao.findByCategoryId(leafRow.categoryId);

                                if (currentCategory != null && categoryListener != null) {
                                    // broadcast the selected category key
                                    Intent intent = new Intent("HOME_ROOT_CAT_KEY_SET");
                                    // The action and extra names are plain strings, and a receiver
                                    // must match them exactly.
                                    intent.putExtra("EXTRA_CAT_KEY", currentCategory.key);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    categoryListener.onItemClick(currentCategory);
                                }
                            } else {
                                // leaf

                                if (leafRow.leaf != null
                                        && leafRow.leaf.entityCode != null
                                        && leafRow.leaf.type != null) {
                                    // entityCode must parse as a long, or the tap throws
                                    // NumberFormatException.
                                    EntityDetailLauncher.openEntityDetail(entityService, context, Long.parseLong(leafRow.leaf.entityCode), leafRow.leaf.type);
                                }
                            }
                        }
                    }
                });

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

                // Without a leaf, the labels are blanked and the images keep their inflated
                // visibility.
                if (leafRow.leaf == null) {
                    label1View.setText("");
                    label2View.setText("");
                    label3View.setText("");
                    label4View.setText("");
                    label5View.setText("");
                    label6View.setText("");
                } else {
                    // ImageOnly rows swap the symbol layout for the full-width fill image, but
                    // only when the leaf has an image id. Otherwise the row stays as inflated,
                    // with its labels unset.
                    if (leafRow.type == IfdbTypes.ResultDisplay.ImageOnly) {
                        if (leafRow.leaf.imageId != null) {
                            fillImage.setVisibility(View.VISIBLE);
                            symbolLayout.setVisibility(View.GONE);

                            Glide.with(context)
                                    .load(leafRow.getImageUrl())
                                    .into(fillImage);
                        }
                    } else {
                        label1View.setText(leafRow.leaf.representativeData1);
                        // A null color falls back to black; for example data1Color 336699 becomes
                        // #336699. Color.parseColor throws on text it cannot parse.
                        int label1Color = Color.parseColor(leafRow.leaf.data1Color != null ? "#" + leafRow.leaf.data1Color : "#000000");
                        label1View.setTextColor(label1Color);

                        label2View.setText(leafRow.leaf.representativeData2);
                        int label2Color = Color.parseColor(leafRow.leaf.data2Color != null ? "#" + leafRow.leaf.data2Color : "#000000");
                        label2View.setTextColor(label2Color);

                        label3View.setText(leafRow.leaf.representativeData3);
                        int label3Color = Color.parseColor(leafRow.leaf.data3Color != null ? "#" + leafRow.leaf.data3Color : "#000000");
                        label3View.setTextColor(label3Color);

                        label4View.setText(leafRow.leaf.representativeData4);
                        int label4Color = Color.parseColor(leafRow.leaf.data4Color != null ? "#" + leafRow.leaf.data4Color : "#000000");
                        label4View.setTextColor(label4Color);

                        label5View.setText(leafRow.leaf.representativeData5);
                        int label5Color = Color.parseColor(leafRow.leaf.data5Color != null ? "#" + leafRow.leaf.data5Color : "#000000");
                        label5View.setTextColor(label5Color);

                        label6View.setText(leafRow.leaf.representativeData6);
                        int label6Color = Color.parseColor(leafRow.leaf.data6Color != null ? "#" + leafRow.leaf.data6Color : "#000000");
                        label6View.setTextColor(label6Color);

                        // Main image
                        if (leafRow.leaf.imageId != null) {
                            mainImage.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(leafRow.getImageUrl())
                                    .into(mainImage);
                        } else {
                            mainImage.setVisibility(View.GONE);
                        }

                        // Entity color
                        if (leafRow.leaf.entityTypeColor != null && !leafRow.leaf.entityTypeColor.isEmpty()) {
                            // Color.parseColor throws IllegalArgumentException if the stored value
                            // is not a valid hex color.
                            int entityColor = Color.parseColor("#" + leafRow.leaf.entityTypeColor);
                            entityColorLayout.setBackgroundColor(entityColor);
                            entityColorLayout.setVisibility(View.VISIBLE);
                        } else {
                            entityColorLayout.setVisibility(View.GONE);
                        }

                        // Non-image rows set these visibilities explicitly rather than relying on
                        // the layout defaults.
                        fillImage.setVisibility(View.GONE);
                        symbolLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return view;
    }

    /**
     * Changes only the adapter's own copy, on the main looper, and then notifies; the list held by
     * the superclass is left as it was. rows must not be items itself, since clear would empty it
     * before addAll.
     */
    public void replaceItems(final List<Row> rows){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(rows);

                notifyDataSetChanged();
            }
        });
    }
}
