/*
 * Renders a list of detail rows of several kinds, choosing a layout and binding for each row from
 * the row's type predicates. getView tests the predicates in a fixed order (footer, subtitle,
 * logo, price, header, banner, chart) and treats every other row as a FilterRow. A FilterRow is a
 * label/value cell whose tap can open an entity detail, a web page or an email chooser. The row
 * list is the same instance the ArrayAdapter superclass holds, and replaceItems swaps its contents
 * on the main thread before notifying the list. Each bound row gets a freshly inflated view;
 * convertView is not reused.
 */
package com.calvenex.ifdb.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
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
import com.calvenex.ifdb.IFDB;
import com.calvenex.ifdb.components.rows.ChartRow;
import com.calvenex.ifdb.components.rows.DateRow;
import com.calvenex.ifdb.components.rows.FilterRow;
import com.calvenex.ifdb.components.rows.FooterRow;
import com.calvenex.ifdb.components.rows.HeaderRow;
import com.calvenex.ifdb.components.rows.LinkRow;
import com.calvenex.ifdb.components.rows.PriceRow;
import com.calvenex.ifdb.components.rows.Row;
import com.calvenex.ifdb.components.rows.SubtitleRow;
import com.calvenex.ifdb.data.entities.ChartDataPoint;
import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.helpers.EntityDetailLauncher;
import com.calvenex.ifdb.helpers.TextNormalizer;
import com.calvenex.ifdb.mapping.IfdbTypes;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdbapp.R;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

public class ComponentListAdapter extends ArrayAdapter<Row> {
    private Context context;
    /**
     * The same list instance passed to the superclass, so getCount and getItem see every change
     * made by replaceItems.
     */
    private ArrayList<Row> items;
    /**
     * Handed to EntityDetailLauncher when a linked cell is tapped.
     */
    private EntityService entityService;
    private LayoutInflater inflater;

    public ComponentListAdapter(Context context, EntityService entityService, ArrayList<Row> items) {
        super(context, 0, items);

        this.context = context;
        this.entityService = entityService;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The branch comes from the row's predicates in order, so a row answering true to several
     * takes the first one. A null row returns convertView unchanged, which may itself be null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Row row = items.get(position);
        View view = convertView;

        if (row != null) {
            if(row.isFooter()) {
                FooterRow footer = (FooterRow) row;
                view = inflater.inflate(R.layout.item_entity_detail_header, null);
                // The display-only branches clear listeners and clickability, so taps and long
                // presses on these rows do nothing.
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(null);
                view.setClickable(false);
                TextView prompt = view.findViewById(R.id.title);
                prompt.setText(footer.text);
            } else if(row.isSubtitle()) {
                SubtitleRow subtitle = (SubtitleRow) row;
                view = inflater.inflate(R.layout.item_entity_detail_section_footer, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(null);
                view.setClickable(false);
                TextView prompt = view.findViewById(R.id.text);
                prompt.setText(subtitle.text);
                if (subtitle.isSelected()) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.themeVeryLightGray));
                }
            } else if(row.isLogo()) {
                // Logo rows are cast to DateRow, which supplies the logo URL that Glide loads into
                // the image view asynchronously.
                DateRow dateRow = (DateRow) row;
                view = inflater.inflate(R.layout.item_entity_detail_logo, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(null);
                view.setClickable(false);
                ImageView logoView = view.findViewById(R.id.logo);
                Glide.with(context).load(dateRow.getLogoUrl()).into(logoView);
            } else if(row.isPrice()) {
                PriceRow priceRow = (PriceRow) row;
                view = inflater.inflate(R.layout.item_entity_detail_price_summary, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(null);
                view.setClickable(false);
                TextView closingPriceField = view.findViewById(R.id.closing_price);
                TextView changePercentField = view.findViewById(R.id.change_percent);
                TextView changeAmountField = view.findViewById(R.id.change_amount);
                closingPriceField.setText(priceRow.summary.closingPrice);
                // A missing color falls back to black; otherwise the hex digits get a leading '#',
                // so FF0000 parses as red. Color.parseColor throws IllegalArgumentException on
                // text it cannot parse.
                int closingPriceColor = Color.parseColor(( priceRow.summary.closingPriceColor != null) ? "#"+priceRow.summary.closingPriceColor : "#000000");
                closingPriceField.setTextColor(closingPriceColor);
                changePercentField.setText(priceRow.summary.changePercent);
                int changePercentColor = Color.parseColor(( priceRow.summary.changePercentColor != null) ? "#"+priceRow.summary.changePercentColor : "#000000");
                changePercentField.setTextColor(changePercentColor);
                changeAmountField.setText(priceRow.summary.changeAmount);
                int changeAmountColor = Color.parseColor(( priceRow.summary.changeAmountColor != null) ? "#"+priceRow.summary.changeAmountColor : "#000000");
                changeAmountField.setTextColor(changeAmountColor);
            } else if(row.isHeader()) {
                HeaderRow header = (HeaderRow) row;
                view = inflater.inflate(R.layout.item_entity_detail_section_header, null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnClickListener(null);
                view.setClickable(false);
                TextView prompt = view.findViewById(R.id.title);
                prompt.setText(header.text);
                // Selected headers get the very light gray background, the same one used for
                // selected subtitles and cells.
                if (header.isSelected()) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.themeVeryLightGray));
                }
            } else if(row.isBanner()) {
                final LinkRow linkRow = (LinkRow) row;
                view = inflater.inflate(R.layout.item_entity_ad_layout, null);
                final ImageView adImgView = view.findViewById(R.id.iv_ad);

                Glide.with(context)
                        .load(linkRow.getImageUrl())
                        .fitCenter()
                        .into(adImgView);

                // The image height is the screen width divided by the row's ratio. For example,
                // 1080 / 4 gives a height of 270 px.
                double imageHeight = IFDB.instance.getScreenWidth() / linkRow.ratio;
                // The height is written into the layout params object the image view already
                // holds. The cast truncates, so 270.8 becomes 270.
                ViewGroup.LayoutParams params = adImgView.getLayoutParams();
                params.height = (int)imageHeight;

                // A tap opens the banner URL with ACTION_VIEW and then logs that URL as a content
                // view event with Crashlytics Answers.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkRow.getUrl()));
                        context.startActivity(browserIntent);

                        com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent().putContentName(linkRow.getUrl()));
                    }
                });

            } else if (row.isChart()) {
                ChartRow chartRow = (ChartRow)row;

                view = inflater.inflate(R.layout.chart_cell_layout, null);
                LineChart chart = view.findViewById(R.id.chart);
                TextView leftDateView = view.findViewById(R.id.tv_left_date);
                TextView rightDateView = view.findViewById(R.id.tv_right_date);

                // The left label gets the first point's date and the right label the last one,
                // e.g. 30 points give indices 0 and 29. With one point only the left label is set;
                // with none both keep their layout text.
                ArrayList<ChartDataPoint> dataPoints = chartRow.chart.points;
                if (dataPoints.size() > 0)
                    leftDateView.setText(TextNormalizer.normalizeText(dataPoints.get(0).date));
                if (dataPoints.size() > 1)
                    rightDateView.setText(TextNormalizer.normalizeText(dataPoints.get(dataPoints.size()-1).date));

                // The renderer instance is not stored, so any effect comes from its constructor,
                // which gets the chart view, the chart data and the enabled flag.
                new ChartRenderer(chart, chartRow.chart, chartRow.enabled);
            } else {
                // Any row not matched above is cast to FilterRow; a row of another class would
                // throw ClassCastException here.
                final FilterRow filterRow = (FilterRow) row;
                view = inflater.inflate(R.layout.item_entity_detail_cell,  null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                // A link row always opens the entity detail, even when its field type is
                // Website or EmailAddress.
                if (filterRow.isLink) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // entityId and entityType are held as strings; both must parse as
                            // numbers, or the tap throws NumberFormatException.
                            long entityId = Long.parseLong(filterRow.entityId);
                            int type = Integer.parseInt(filterRow.entityType);

                            EntityDetailLauncher.openEntityDetail(entityService, context, entityId, type);
                        }
                    });
                } else if (filterRow.fieldType == IfdbTypes.FieldType.Website) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = filterRow.value;

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(browserIntent);
                        }
                    });
                } else if (filterRow.fieldType == IfdbTypes.FieldType.EmailAddress) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message/rfc822 type asks for apps that send email, with the
                            // row's value as the single recipient.
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{filterRow.value});
                            try {
                                context.startActivity(Intent.createChooser(emailIntent, getContext().getResources().getString(R.string.sendingEmail)));
                            }
                            catch (ActivityNotFoundException ex) {
                                // When no app can take the intent, a toast reports that there is
                                // no mail client.
                                AppUtils.showToastRes(getContext(), R.string.noMailClient);
                            }
                        }
                    });
                } else {
                    // Cells that are not links and are neither Website nor EmailAddress take no
                    // taps.
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }

                // Gray for removed rows comes from the application context's resources. The link
                // color and the selected background come from the adapter's context.
                Resources res = IFDB.instance.getAppContext().getResources();
                TextView labelView = view.findViewById(R.id.label);
                TextView valueView = view.findViewById(R.id.value);
                // Removed rows are grayed and struck through. The link color below is applied
                // afterwards, so for Website and EmailAddress rows it overrides the gray on the
                // value.
                if (filterRow.isRemoved) {
                    valueView.setTextColor(res.getColor(R.color.themeLightGray));
                    // OR-ing keeps the paint flags already set and adds strike-through.
                    valueView.setPaintFlags(valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    labelView.setTextColor(res.getColor(R.color.themeLightGray));
                    labelView.setPaintFlags(labelView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                ImageView chevron = view.findViewById(R.id.chevron);
                View filler = view.findViewById(R.id.filler);
                RelativeLayout valueLayout = view.findViewById(R.id.value_layout);
                labelView.setText(filterRow.title);
                valueView.setText(filterRow.value);

                if (filterRow.fieldType == IfdbTypes.FieldType.EmailAddress || filterRow.fieldType == IfdbTypes.FieldType.Website) {
                    valueView.setTextColor(context.getResources().getColor(R.color.textLink));
                }

                // For non-links INVISIBLE is used rather than GONE, so the chevron still takes its
                // space in the layout.
                chevron.setVisibility(filterRow.isLink ? View.VISIBLE :  View.INVISIBLE);

                // List item rows get a 30 px filler, and the value layout gets new params of width
                // 0 and fill-parent height. Each change is made only if the inflated layout has
                // that view.
                if (filterRow.isListItem) {
                    if (filler != null) {
                        ViewGroup.LayoutParams params = filler.getLayoutParams();
                        params.width = 30;
                        filler.setLayoutParams(params);
                    }

                    if (valueLayout != null) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
                        valueLayout.setLayoutParams(params);
                    }
                }

                if (filterRow.isSelected()) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.themeVeryLightGray));
                }
            }
        }

        return view;
    }

    /**
     * Can be called from any thread. The clear, addAll and notifyDataSetChanged run later on the
     * main looper. Because items is also the superclass's list, the ListView sees the new rows
     * after the notify. rows must be a separate list from items, since clear would empty it before
     * addAll.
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
