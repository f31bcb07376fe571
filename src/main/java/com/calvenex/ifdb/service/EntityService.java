/*
 * Fetches entity details, search results, the home screen and item summaries from the backend API,
 * and checks whether the running app version is still supported. Each public method builds a
 * VersionedApiRequest, gives it a 10 s timeout with one retry, and adds it to the shared Volley
 * request queue held by IFDB.instance. Results arrive later through ResultCallback.onResult or
 * onError with a ResultCode. The response listeners turn the JSON into entity objects, and
 * parseLeafBrief is shared by the entity-detail, search and summary paths. The DAO fields must be
 * set before getEntityDetail reads its cache or getHome stores a parsed home through homeDao.
 */
package com.calvenex.ifdb.service;

import android.util.Log;
import android.util.Pair;

import com.calvenex.ifdb.IFDB;
import com.calvenex.ifdb.data.dao.EntityDetailDao;
import com.calvenex.ifdb.data.dao.HomeDao;
import com.calvenex.ifdb.data.entities.ChartData;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.EntityItem;
import com.calvenex.ifdb.data.entities.EntityItemGroup;
import com.calvenex.ifdb.data.entities.FilterItem;
import com.calvenex.ifdb.data.entities.Home;
import com.calvenex.ifdb.data.entities.HomeGroup;
import com.calvenex.ifdb.data.entities.HomeItem;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.data.entities.PriceSummary;
import com.calvenex.ifdb.data.entities.Tabligh;
import com.calvenex.ifdb.data.entities.VersionSupportedRes;
import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.mapping.IfdbTypes;
import com.calvenex.ifdbapp.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no constructor here and both DAOs start unset, so a subclass such as OrmEntityService
 * has to assign them before getEntityDetail runs with useCache true or getHome receives a
 * response.
 */
public class EntityService {
    /**
     * Only read here: getEntityDetail consults it when useCache is true, looking up by entity ID
     * and entity type.
     */
    protected EntityDetailDao entityDetailDao;
    /**
     * Receives each home that getHome parses, replacing the stored one before the callback is
     * given it.
     */
    protected HomeDao homeDao;


    /**
     * Resolves one entity to an EntityDetail. With useCache true, a stored detail for the same
     * entityID and entityType answers at once and no request is made. Otherwise, or on a cache
     * miss, the item endpoint is fetched and the callback fires later from the Volley listener.
     * The fetched detail goes to the callback but is not written to entityDetailDao here.
     */
    public void getEntityDetail(final Long entityID, Integer entityType, boolean useCache,
                                final ResultCallback<EntityDetail> callback) {
        if (useCache) {
            EntityDetail entityDetail = entityDetailDao.findByEntityAndType(entityID, entityType);
            if (entityDetail != null) {
                callback.onResult(ResultCode.ok, entityDetail);
                return;
            }
        }

        // The fixed en-US locale keeps %d in ASCII digits whatever the device locale is, so the
        // IDs in the query string come out as plain decimal numbers; a locale with other digit
        // characters would otherwise format them in those.
        String url = String.format(new Locale("en", "US"),
                "https://backend.example/api/Item/GetItem?entityID=%d&entityType=%d",
                entityID, entityType);

        // This is a GET with a null body, and the two listeners below are the only places the
        // callback is reached on the network path.
        VersionedApiRequest request =
                new VersionedApiRequest(
                        Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    // optLong and optInt return 0 when the key is missing, so an
                                    // absent EntityID or EntityType becomes 0 instead of causing
                                    // an error.
                                    long retEntityID = response.optLong("EntityID");
                                    int retEntityType = response.optInt("EntityType");
                                    // The isNull check comes first because org.json's optString
                                    // turns a JSON null into the text "null"; this keeps a missing
                                    // or null title as Java null.
                                    String retTitle = response.isNull("Title") ? null : response.optString("Title");
                                    // StatusDescription is an object with Text and Color; both
                                    // strings come from the same object and both are null when it
                                    // is absent.
                                    String statusDesc = response.isNull("StatusDescription") ? null : response.optJSONObject("StatusDescription").optString("Text");
                                    String statusColor = response.isNull("StatusDescription") ? null : response.optJSONObject("StatusDescription").optString("Color");
                                    // The value is boxed so that a missing logo stays null instead
                                    // of the 0 that optLong would return.
                                    Long retLogoID = response.isNull("LogoID") ? null : response.optLong("LogoID");
                                    // PriceSummary takes three Text/Color pairs, ClosingPrice,
                                    // ChangePercent and ChangeAmount, in that argument order. The
                                    // whole summary is null when the key is missing or null.
                                    PriceSummary priceSummary = response.isNull("PriceSummary") ?
                                            null :
                                            new PriceSummary(response.optJSONObject("PriceSummary").optJSONObject("ClosingPrice").optString("Text"),
                                                    response.optJSONObject("PriceSummary").optJSONObject("ClosingPrice").optString("Color"),
                                                    response.optJSONObject("PriceSummary").optJSONObject("ChangePercent").optString("Text"),
                                                    response.optJSONObject("PriceSummary").optJSONObject("ChangePercent").optString("Color"),
                                                    response.optJSONObject("PriceSummary").optJSONObject("ChangeAmount").optString("Text"),
                                                    response.optJSONObject("PriceSummary").optJSONObject("ChangeAmount").optString("Color"));

                                    // ItemSummary has the same shape as search and summary
                                    // results, so it is parsed by parseLeafBrief.
                                    LeafBrief retEntityBrief = response.isNull("ItemSummary") ? null : parseLeafBrief(response.optJSONObject("ItemSummary"));

                                    // Only ExternalLink and ImageID are copied, and a missing
                                    // ImageID inside a present Tabligh becomes 0.
                                    Tabligh tabligh = null;
                                    if (!response.isNull("Tabligh")) {
                                        JSONObject curTablighElement = response.optJSONObject("Tabligh");

                                        tabligh = new Tabligh();
                                        tabligh.externalLink = curTablighElement.optString("ExternalLink");
                                        tabligh.imageId = curTablighElement.optLong("ImageID");
                                    }

                                    // ChartData gets the raw JSON object and parses it itself.
                                    ChartData chartData = null;
                                    if (!response.isNull("ChartData")) {
                                        chartData = new ChartData(response.optJSONObject("ChartData"));
                                    }

                                    // Groups keep server order. A missing ItemGroups key leaves
                                    // the list empty, which reaches EntityDetail as a zero-length
                                    // array rather than null.
                                    List<EntityItemGroup> itemGroups = new ArrayList<EntityItemGroup>();
                                    if (!response.isNull("ItemGroups"))
                                        for (int i = 0; i < response.optJSONArray("ItemGroups").length(); i++) {
                                            // getJSONObject throws JSONException when an element
                                            // is not an object, which abandons the whole parse and
                                            // lands in the catch below.
                                            JSONObject curGroupElement = response.optJSONArray("ItemGroups").getJSONObject(i);

                                            List<EntityItem> groupItems = new ArrayList<EntityItem>();
                                            // Each item keeps Title, Value and both additional
                                            // values as null when absent. ItemType is mapped
                                            // through IfdbTypes.FieldType.fromValue, and missing
                                            // booleans default to false.
                                            if (!curGroupElement.isNull("Items")) {
                                                for (int j = 0; j < curGroupElement.optJSONArray("Items").length(); j++) {
                                                    JSONObject curItemElement = curGroupElement.optJSONArray("Items").getJSONObject(j);
                                                    groupItems.add(
                                                            new EntityItem(
                                                                    curItemElement.isNull("Title") ? null : curItemElement.optString("Title"),
                                                                    IfdbTypes.FieldType.fromValue(curItemElement.optInt("ItemType")),
                                                                    curItemElement.isNull("Value") ? null : curItemElement.optString("Value"),
                                                                    curItemElement.optBoolean("IsListItem"),
                                                                    curItemElement.optBoolean("IsLink"),
                                                                    curItemElement.isNull("AdditionalValue") ? null : curItemElement.optString("AdditionalValue"),
                                                                    curItemElement.isNull("AdditionalValue2") ? null : curItemElement.optString("AdditionalValue2"),
                                                                    curItemElement.isNull("IsRemoved") ? false : curItemElement.optBoolean("IsRemoved")
                                                            ));
                                                }
                                            }
                                            // Title and Description may be null, and the collected
                                            // items are handed over as an array.
                                            itemGroups.add(new EntityItemGroup(
                                                    curGroupElement.isNull("Title") ? null : curGroupElement.optString("Title"),
                                                    curGroupElement.isNull("Description") ? null : curGroupElement.optString("Description"),
                                                    groupItems.toArray(new EntityItem[groupItems.size()])
                                            ));
                                        }

                                    // A null callback is allowed on this path: the response is
                                    // parsed and then discarded.
                                    if (callback != null) {
                                        callback.onResult(ResultCode.ok,
                                                new EntityDetail(retEntityID,
                                                        retTitle,
                                                        retEntityType,
                                                        statusDesc,
                                                        statusColor,
                                                        retLogoID,
                                                        priceSummary,
                                                        itemGroups.toArray(new EntityItemGroup[itemGroups.size()]),
                                                        retEntityBrief,
                                                        tabligh,
                                                        chartData));
                                    }
                                } catch (JSONException e) {
                                    // Any element that org.json cannot extract ends here: the user
                                    // sees a toast, and the caller gets RESPONSE_EXTRACTION_FAILED
                                    // instead of a partial detail.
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

                                // Every Volley failure, whether a timeout or an HTTP error status,
                                // is shown as a connection error and reported as
                                // COMMUNICATION_ERROR.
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

        // The first attempt times out after 10 000 ms and one retry is allowed. With Volley's
        // default backoff multiplier of 1, the retry's timeout grows to 10 000 + 10 000 × 1 = 20
        // 000 ms, so a dead connection is reported after roughly 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding to the queue is the last step; the request must be fully configured, retry policy
        // included, before it is added.
        IFDB.instance.getRequestQueue().add(request);
    }

    /**
     * Runs a paged search. The request body carries the query, an optional category, filters keyed
     * by name, an optional sort and the page position. The callback receives the server's total
     * match count paired with the briefs on the requested page. A zero total is delivered through
     * onError as NO_ITEM_RETURNED, not as an empty success.
     */
    public void searchItems(final String searchQuery,
                            Integer categoryID,
                            FilterItem[] filters,
                            String sortKey,
                            Boolean sortAscending,
                            int pageNumber,
                            int pageSize,
                            final ResultCallback<Pair<Integer, LeafBrief[]>> callback) {
        JSONObject req = new JSONObject();
        try {
            // Filters are flattened into a name-to-value map, so a later filter with the same name
            // replaces an earlier one: two filters named x with values 1 and 2 send only x = 2. A
            // null filters array sends no filters.
            Map<String, String> mapFilters = new HashMap<>();
            if (filters != null)
                for (FilterItem curFilter : filters) {
                    mapFilters.put(curFilter.name, curFilter.value);
                }

            // SearchQuery is put unconditionally, while CategoryID is added only when a category
            // is given.
            req.put("SearchQuery", searchQuery);
            if (categoryID != null) req.put("CategoryID", categoryID);
            // The Filters key is left out entirely when there are no filters, rather than sent as
            // an empty object.
            if (mapFilters.size() > 0) req.put("Filters", new JSONObject(mapFilters));

            // Only a sortKey of exactly "" skips the Sort object; any other value attaches a Sort
            // object with Name and isAscending.
            if (!"".equals(sortKey)) {
                JSONObject sortObject = new JSONObject();
                sortObject.put("Name", sortKey);
                // sortAscending is a boxed Boolean and is sent as-is, so a null direction may drop the
                // isAscending key.
                sortObject.put("isAscending", sortAscending);
                req.put("Sort", sortObject);
            }

            // PageNumber and Count are sent as given, with no range check here.
            req.put("PageNumber", pageNumber);
            req.put("Count", pageSize);
        } catch (JSONException e) {
            // A failure while building the body stops before any request is queued, so the caller
            // gets operationFailed and no network call is made.
            AppUtils.showToastRes(IFDB.instance.getAppContext(), ResultCode.operationFailed.getMessageResId());
            e.printStackTrace();
            if (callback != null) {
                callback.onError(ResultCode.operationFailed);
            }
            return;
        }

        // This is a POST with the built body; the error path below reports failures differently
        // from the other methods.
        VersionedApiRequest request =
                new VersionedApiRequest(
                        Request.Method.POST,
                        "https://backend.example/api/Search/Search",
                        req,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A server Message is only logged, and the response is still
                                    // processed as normal.
                                    if (!response.isNull("Message")) {
                                        Log.e("EntityService", response.optString("Message"));
                                    }

                                    // TotalCount is the server's overall match count, not the size
                                    // of ResultItems. For example, TotalCount 45 with pageSize 20
                                    // yields a pair of 45 and up to 20 briefs. A missing
                                    // TotalCount reads as 0 and takes the empty-result path.
                                    int totalCount = response.optInt("TotalCount");

                                    if (totalCount == 0) {
                                        String description = response.isNull("Description") ? null : response.optString("Description");

                                        // ResultCode constants are enum singletons, so setMessage
                                        // changes the shared instance; the search's error path
                                        // sets it back to null.
                                        ResultCode resultCode = ResultCode.NO_ITEM_RETURNED;
                                        // A null description resets the constant, so
                                        // getDisplayMessage falls back to its string resource.
                                        resultCode.setMessage(description);
                                        callback.onError(resultCode);
                                        return;
                                    }

                                    // Items are parsed only after a non-zero total. A missing
                                    // ResultItems key with a non-zero total still yields the
                                    // count, paired with an empty array.
                                    List<LeafBrief> resultItems = new ArrayList<LeafBrief>();
                                    if (!response.isNull("ResultItems"))
                                        for (int i = 0; i < response.optJSONArray("ResultItems").length(); i++) {
                                            JSONObject curItemElement = response.optJSONArray("ResultItems").getJSONObject(i);
                                            resultItems.add(parseLeafBrief(curItemElement));
                                        }

                                    if (callback != null) {
                                        callback.onResult(ResultCode.ok, new Pair<Integer, LeafBrief[]>(
                                                totalCount,
                                                resultItems.toArray(new LeafBrief[resultItems.size()])
                                        ));
                                        // Only a non-empty query that returned results reaches the
                                        // Answers search log, and only after the callback has run.
                                        if (searchQuery.length() > 0) {
                                            Answers.getInstance().logSearch(new SearchEvent().putQuery(searchQuery));
                                        }
                                    }

                                } catch (JSONException e) {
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

                                // networkResponse is null only when no HTTP response arrived, such
                                // as a timeout or a lost connection, and only then is the toast
                                // shown. An HTTP error status from the server is reported without
                                // a toast.
                                if (error.networkResponse == null)
                                    AppUtils.showToastRes(
                                            IFDB.instance.getAppContext(),
                                            R.string.connectionError
                                    );
                                // Clears a description an earlier empty search left on the constant.
                                ResultCode.NO_ITEM_RETURNED.setMessage(null);
                                // Every search failure reaches the caller as NO_ITEM_RETURNED
                                // rather than the COMMUNICATION_ERROR the other methods use.
                                if (callback != null) {
                                    callback.onError(ResultCode.NO_ITEM_RETURNED);
                                }
                            }
                        }
                );
        // This uses the same 10 s timeout with one retry as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        IFDB.instance.getRequestQueue().add(request);
    }

    /**
     * Fetches the home screen layout: ordered groups of items, each group with an optional chart,
     * plus an optional description. A parsed home is stored through homeDao and then passed to the
     * callback.
     */
    public void getHome(final ResultCallback<Home> callback) {

        VersionedApiRequest request =
                new VersionedApiRequest(
                        Request.Method.GET,
                        "https://backend.example/api/Home/GetItems", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (!response.isNull("Message")) {
                                        Log.e("EntityService", response.optString("Message"));
                                    }

                                    List<HomeGroup> homeGroups = new ArrayList<HomeGroup>();
                                    if (!response.isNull("ItemGroups"))
                                        for (int i = 0; i < response.optJSONArray("ItemGroups").length(); i++) {
                                            JSONObject curGroupElement = response.optJSONArray("ItemGroups").getJSONObject(i);

                                            // ChartData is read per group here, unlike the single
                                            // top-level chart of an entity detail.
                                            ChartData chartData = curGroupElement.isNull("ChartData") ? null : new ChartData(curGroupElement.optJSONObject("ChartData"));

                                            List<HomeItem> homeGroupItems = new ArrayList<HomeItem>();
                                            if (!curGroupElement.isNull("Items")) {
                                                for (int j = 0; j < curGroupElement.optJSONArray("Items").length(); j++) {
                                                    JSONObject curItemElement = curGroupElement.optJSONArray("Items").getJSONObject(j);
                                                    // Each item carries up to six Text/Color pairs. Both
                                                    // the pair object and each field inside it are
                                                    // checked, so a pair object with a null Text still
                                                    // yields Java null rather than the text "null".
                                                    // CategoryID, entityID, entityType and ImageID stay
                                                    // null when absent, and SequenceNumber defaults to
                                                    // 0.
                                                    homeGroupItems.add(
                                                            new HomeItem(
                                                                    curItemElement.optInt("SequenceNumber"),
                                                                    curItemElement.isNull("CategoryID") ? null : curItemElement.optInt("CategoryID"),
                                                                    curItemElement.isNull("entityID") ? null : curItemElement.optString("entityID"),
                                                                    curItemElement.isNull("entityType") ? null : curItemElement.optInt("entityType"),
                                                                    curItemElement.isNull("RepresentativeData1") || curItemElement.optJSONObject("RepresentativeData1").isNull("Text") ? null : curItemElement.optJSONObject("RepresentativeData1").optString("Text"),
                                                                    curItemElement.isNull("RepresentativeData1") || curItemElement.optJSONObject("RepresentativeData1").isNull("Color") ? null : curItemElement.optJSONObject("RepresentativeData1").optString("Color"),
                                                                    curItemElement.isNull("RepresentativeData2") || curItemElement.optJSONObject("RepresentativeData2").isNull("Text") ? null : curItemElement.optJSONObject("RepresentativeData2").optString("Text"),
                                                                    curItemElement.isNull("RepresentativeData2") || curItemElement.optJSONObject("RepresentativeData2").isNull("Color") ? null : curItemElement.optJSONObject("RepresentativeData2").optString("Color"),
                                                                    curItemElement.isNull("RepresentativeData3") || curItemElement.optJSONObject("RepresentativeData3").isNull("Text") ? null : curItemElement.optJSONObject("RepresentativeData3").optString("Text"),
                                                                    curItemElement.isNull("RepresentativeData3") || curItemElement.optJSONObject("RepresentativeData3").isNull("Color") ? null : curItemElement.optJSONObject("RepresentativeData3").optString("Color"),
                                                                    curItemElement.isNull("RepresentativeData4") || curItemElement.optJSONObject("RepresentativeData4").isNull("Text") ? null : curItemElement.optJSONObject("RepresentativeData4").optString("Text"),
                                                                    curItemElement.isNull("RepresentativeData4") || curItemElement.optJSONObject("RepresentativeData4").isNull("Color") ? null : curItemElement.optJSONObject("RepresentativeData4").optString("Color"),
                                                                    curItemElement.isNull("RepresentativeData5") || curItemElement.optJSONObject("RepresentativeData5").isNull("Text") ? null : curItemElement.optJSONObject("RepresentativeData5").optString("Text"),
                                                                    curItemElement.isNull("RepresentativeData5") || curItemElement.optJSONObject("RepresentativeData5").isNull("Color") ? null : curItemElement.optJSONObject("RepresentativeData5").optString("Color"),
                                                                    curItemElement.isNull("RepresentativeData6") || curItemElement.optJSONObject("RepresentativeData6").isNull("Text") ? null : curItemElement.optJSONObject("RepresentativeData6").optString("Text"),
                                                                    curItemElement.isNull("RepresentativeData6") || curItemElement.optJSONObject("RepresentativeData6").isNull("Color") ? null : curItemElement.optJSONObject("RepresentativeData6").optString("Color"),
                                                                    curItemElement.isNull("ImageID") ? null : curItemElement.optLong("ImageID"),
                                                                    curItemElement.isNull("EntityTypeColor") ? null : curItemElement.optString("EntityTypeColor"),
                                                                    curItemElement.isNull("ExternalLink") ? null : curItemElement.optString("ExternalLink")
                                                            ));
                                                }
                                            }
                                            // Name, IsTitleVisible and SequenceNumber have no null
                                            // check and default to "", false and 0 when the key is
                                            // missing. ItemType is mapped through
                                            // IfdbTypes.ResultDisplay.fromValue.
                                            homeGroups.add(new HomeGroup(
                                                    curGroupElement.optString("Name"),
                                                    IfdbTypes.ResultDisplay.fromValue(curGroupElement.optInt("ItemType")),
                                                    curGroupElement.isNull("Title") ? null : curGroupElement.optString("Title"),
                                                    curGroupElement.optBoolean("IsTitleVisible"),
                                                    curGroupElement.optInt("SequenceNumber"),
                                                    homeGroupItems.toArray(new HomeItem[homeGroupItems.size()]),
                                                    chartData
                                            ));
                                        }

                                    // Storing and delivery both sit inside this check, so a call
                                    // with a null callback parses the response but neither stores
                                    // nor returns it.
                                    if (callback != null) {
                                        Home respHome = new Home(
                                                homeGroups.toArray(new HomeGroup[homeGroups.size()]),
                                                response.isNull("Description") ? null : response.optString("Description")
                                        );
                                        // The home is handed to homeDao before the callback fires.
                                        homeDao.replaceHome(respHome);
                                        callback.onResult(ResultCode.ok, respHome);
                                    }
                                } catch (JSONException e) {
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

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        IFDB.instance.getRequestQueue().add(request);
    }

    /**
     * Fetches briefs for a batch of entity ID and entity type pairs in one POST. The request body
     * keeps the list's order. The callback gets the server's optional Description together with
     * the parsed briefs in response order.
     */
    public void getItemSummaries(final List<Pair<Long, Integer>> entityIDs, final ResultCallback<Pair<String, List<LeafBrief>>> callback) {
        JSONObject req = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            // Each pair becomes an object with EntityID and EntityType. An empty list sends an
            // empty Items array and still makes the request.
            for (Pair<Long, Integer> entityID : entityIDs) {
                JSONObject element = new JSONObject();
                element.put("EntityID", entityID.first);
                element.put("EntityType", entityID.second);
                arr.put(element);
            }
            req.put("Items", arr);
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the caller gets operationFailed.
            AppUtils.showToastRes(IFDB.instance.getAppContext(), ResultCode.operationFailed.getMessageResId());
            e.printStackTrace();
            if (callback != null) {
                callback.onError(ResultCode.operationFailed);
            }
            return;
        }

        VersionedApiRequest request =
                new VersionedApiRequest(
                        Request.Method.POST,
                        "https://backend.example/api/Item/GetSummaryOfItems", req,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Description may be null and is passed to the caller
                                    // alongside the list.
                                    String description = response.isNull("Description") ? null : response.optString("Description");

                                    List<LeafBrief> listResult = new ArrayList<LeafBrief>();
                                    // The result list may be empty when Items is missing. It is
                                    // handed over as a List, whereas the other methods convert
                                    // their results to arrays.
                                    if (!response.isNull("Items"))
                                        for (int i = 0; i < response.optJSONArray("Items").length(); i++) {
                                            JSONObject curItemElement = response.optJSONArray("Items").getJSONObject(i);
                                            listResult.add(parseLeafBrief(curItemElement));
                                        }

                                    if (callback != null) {
                                        callback.onResult(ResultCode.ok,
                                                new Pair<String, List<LeafBrief>>(description, listResult));
                                    }
                                } catch (JSONException e) {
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
                                // HTTP failures and timeouts are treated alike here: a toast is
                                // shown and COMMUNICATION_ERROR is reported.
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

        // This uses the same 10 s timeout with one retry as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        IFDB.instance.getRequestQueue().add(request);
    }

    /**
     * Builds a LeafBrief from the element shape shared by ItemSummary, search ResultItems and
     * summary Items. EntityID is read as a string, so a numeric ID becomes its decimal text and a
     * missing one becomes "". Each RepresentativeData object is checked only as a whole, so a
     * present object without a Text key gives "" from optString. ImageID and EntityTypeColor are
     * null when absent.
     */
    private LeafBrief parseLeafBrief(JSONObject curItemElement) {
        return new LeafBrief(
                curItemElement.optString("EntityID"),
                curItemElement.optInt("EntityType"),
                curItemElement.isNull("RepresentativeData1") ? null : curItemElement.optJSONObject("RepresentativeData1").optString("Text"),
                curItemElement.isNull("RepresentativeData1") ? null : curItemElement.optJSONObject("RepresentativeData1").optString("Color"),
                curItemElement.isNull("RepresentativeData2") ? null : curItemElement.optJSONObject("RepresentativeData2").optString("Text"),
                curItemElement.isNull("RepresentativeData2") ? null : curItemElement.optJSONObject("RepresentativeData2").optString("Color"),
                curItemElement.isNull("RepresentativeData3") ? null : curItemElement.optJSONObject("RepresentativeData3").optString("Text"),
                curItemElement.isNull("RepresentativeData3") ? null : curItemElement.optJSONObject("RepresentativeData3").optString("Color"),
                curItemElement.isNull("RepresentativeData4") ? null : curItemElement.optJSONObject("RepresentativeData4").optString("Text"),
                curItemElement.isNull("RepresentativeData4") ? null : curItemElement.optJSONObject("RepresentativeData4").optString("Color"),
                curItemElement.isNull("RepresentativeData5") ? null : curItemElement.optJSONObject("RepresentativeData5").optString("Text"),
                curItemElement.isNull("RepresentativeData5") ? null : curItemElement.optJSONObject("RepresentativeData5").optString("Color"),
                curItemElement.isNull("RepresentativeData6") ? null : curItemElement.optJSONObject("RepresentativeData6").optString("Text"),
                curItemElement.isNull("RepresentativeData6") ? null : curItemElement.optJSONObject("RepresentativeData6").optString("Color"),
                curItemElement.isNull("ImageID") ? null : curItemElement.optLong("ImageID"),
                curItemElement.isNull("EntityTypeColor") ? null : curItemElement.optString("EntityTypeColor")
        );
    }

    /**
     * Asks the server whether the installed version name is still supported, and returns the
     * answer together with a change log and a display frequency. Unlike the other methods it shows
     * no toast. On a parse failure it still calls onResult, passing RESPONSE_EXTRACTION_FAILED and
     * a VersionSupportedRes of false, null and 0.
     */
    public void getVersionSupported(final ResultCallback<VersionSupportedRes> callback) {
        // The version name is appended to the query string exactly as IFDB reports it.
        String version = IFDB.instance.getVersionName();
        VersionedApiRequest request =
                new VersionedApiRequest(
                        Request.Method.GET,
                        "https://backend.example/api/General/IsVersionSupported?userType=2&version=" + version,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // get throws JSONException when Result is missing, unlike the
                                    // opt calls, so an absent Result takes the catch path below.
                                    Boolean result = (Boolean) response.get("Result");
                                    // ChangeLog and DisplayFrequency are optional and default to
                                    // "" and 0.
                                    String changeLog = response.optString("ChangeLog");
                                    int frequencyDisplay = response.optInt("DisplayFrequency");

                                    callback.onResult(ResultCode.ok, new VersionSupportedRes(result, changeLog, frequencyDisplay));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // This fallback reports the version as unsupported, so a
                                    // caller must check the ResultCode to tell it apart from a
                                    // real false answer.
                                    callback.onResult(ResultCode.RESPONSE_EXTRACTION_FAILED, new VersionSupportedRes(false, null, 0));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or HTTP failure goes to onError as operationFailed,
                                // with no toast.
                                callback.onError(ResultCode.operationFailed);
                            }
                        }
                );
        // This uses the same 10 s timeout with one retry as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        IFDB.instance.getRequestQueue().add(request);
    }

}
