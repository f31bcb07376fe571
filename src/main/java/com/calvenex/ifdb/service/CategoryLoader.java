package com.calvenex.ifdb.service;

import android.util.Pair;

import com.calvenex.ifdb.IFDB;
import com.calvenex.ifdb.data.dao.CategoryDao;
import com.calvenex.ifdb.data.entities.Category;
import com.calvenex.ifdb.data.entities.FilterItem;
import com.calvenex.ifdb.data.entities.SortOption;
import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.helpers.Prefs;
import com.calvenex.ifdbapp.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the local category tree in step with the backend. The server is sent the stored tree
 * version and returns the whole tree only when its version differs. The DAO is set by a subclass.
 */
public class CategoryLoader {
    /**
     * Must be set before loadCategories; the response handler and parseCategory both use it.
     */
    protected CategoryDao categoryDao;

    /**
     * Answers every stored category; second is true when the server sent the tree and it was
     * stored, false when the server reported it unchanged.
     */
    public void loadCategories(final ResultCallback<Pair<Category[], Boolean>> callback) {
        // DatabaseHelper resets the version to 0 when it empties the tables, so the next load
        // fetches the whole tree again.
        long version = Prefs.getLong("SHARED_PREF_KEY_CATS_VERSION", 0L);
        // An English locale keeps %d in ASCII digits whatever the device language.
        String url = String.format(new Locale("en", "US"),
                "https://backend.example/api/Category/GetCategories?version=%d", version);

        VersionedApiRequest request =
                new VersionedApiRequest(
                        Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A missing IsChanged reads as false, so the stored tree is
                                    // kept and answered.
                                    boolean isChanged = response.optBoolean("IsChanged");
                                    if (isChanged) {
                                        // Parents come before their children, so each parent is
                                        // already stored when a child looks it up by key.
                                        JSONArray categories = response.optJSONArray("Categories");
                                        // A changed response with no Categories stores nothing but
                                        // still saves the new version.
                                        if (categories != null)
                                            for (int i = 0; i < categories.length(); i++) {
                                                categoryDao.upsert(parseCategory(categories.getJSONObject(i)));
                                            }
                                        // The version is saved only after the whole tree is stored.
                                        Prefs.putLong("SHARED_PREF_KEY_CATS_VERSION", response.optLong("Version"));
                                    }

                                    if (callback != null) {
                                        // Read back from the DAO in both cases, so an unchanged
                                        // tree still answers the stored categories.
                                        List<Category> stored = categoryDao.queryForAll();
                                        callback.onResult(ResultCode.ok, new Pair<Category[], Boolean>(
                                                stored.toArray(new Category[stored.size()]),
                                                isChanged));
                                    }
                                } catch (JSONException e) {
                                    // A throw part way leaves the categories stored so far and the
                                    // old version, so the next load gets the tree again.
                                    AppUtils.showToastRes(IFDB.instance.getAppContext(), ResultCode.RESPONSE_EXTRACTION_FAILED.getMessageResId());
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onError(ResultCode.RESPONSE_EXTRACTION_FAILED);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppUtils.showToastRes(
                                        IFDB.instance.getAppContext(),
                                        R.string.connectionError
                                );
                                if (callback != null) {
                                    callback.onError(ResultCode.COMMUNICATION_ERROR);
                                }
                            }
                        }
                );

        // 10 s for the first try and one retry; with Volley's default multiplier of 1 the retry
        // gets 10 + 10 = 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        IFDB.instance.getRequestQueue().add(request);
    }

    /**
     * Builds a category with its parent taken from the stored tree. Missing Filters or
     * SortOptions become empty arrays, since the sort dialog reads sortOptions without a null
     * check.
     */
    private Category parseCategory(JSONObject element) throws JSONException {
        // isNull is also true for a missing key, so a missing or null ParentKey makes a root
        // category.
        Integer parentKey = element.isNull("ParentKey") ? null : element.optInt("ParentKey");

        JSONArray filterElements = element.optJSONArray("Filters");
        FilterItem[] filters = new FilterItem[filterElements == null ? 0 : filterElements.length()];
        for (int i = 0; i < filters.length; i++) {
            JSONObject curFilter = filterElements.getJSONObject(i);
            // isNull keeps JSON null as Java null; optString would turn it into the text "null".
            filters[i] = new FilterItem(
                    curFilter.isNull("Name") ? null : curFilter.optString("Name"),
                    curFilter.isNull("Value") ? null : curFilter.optString("Value"));
        }

        JSONArray sortElements = element.optJSONArray("SortOptions");
        SortOption[] sortOptions = new SortOption[sortElements == null ? 0 : sortElements.length()];
        for (int i = 0; i < sortOptions.length; i++) {
            JSONObject curSort = sortElements.getJSONObject(i);
            sortOptions[i] = new SortOption(
                    curSort.isNull("Name") ? null : curSort.optString("Name"),
                    curSort.isNull("PersianTitle") ? null : curSort.optString("PersianTitle"),
                    curSort.isNull("EnglishTitle") ? null : curSort.optString("EnglishTitle"),
                    curSort.optBoolean("Ascending"),
                    curSort.optBoolean("IsDefault"));
        }

        // Key is required: getInt throws when it is missing, failing the whole response. parentKey
        // is kept even when findByKey finds no parent.
        return new Category(
                element.getInt("Key"),
                element.isNull("Title") ? null : element.optString("Title"),
                parentKey == null ? null : categoryDao.findByKey(parentKey),
                element.optBoolean("IsLeaf"),
                element.optInt("SequenceNumber"),
                element.isNull("CategoryID") ? null : element.optInt("CategoryID"),
                filters,
                parentKey,
                sortOptions);
    }
}
