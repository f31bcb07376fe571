/*
 * Calls EntityService methods directly against the local BackendServer and checks the parsed
 * entities. It covers a detail with optional parts absent, a search with no matches, a batch of
 * summaries and a failing detail request. Each call gets an Answer, which records the one callback
 * it receives. The test waits on it and asserts the result code before using the result.
 */
package com.calvenex.ifdb.service;

import android.util.Pair;

import com.calvenex.ifdb.TestSupport;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.data.entities.EntityItem;
import com.calvenex.ifdb.data.entities.LeafBrief;
import com.calvenex.ifdb.mapping.IfdbTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What EntityService makes of the backend stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class EntityServiceTest {

    private EntityService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Obtained after reset so each test starts from that state.
        service = OrmEntityService.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A broker has no price summary, chart or ad: those stay null, the rest is read. */
    @Test
    public void detailWithAbsentParts() throws Exception {
        Answer<EntityDetail> answer = new Answer<>();
        service.getEntityDetail(3001L, 3, false, answer);
        // Item 3001 of type 3 is the broker linked from the bank's detail; await fails unless the
        // code is ok.
        EntityDetail detail = answer.await(ResultCode.ok);

        assertEquals("Mofid Brokerage", detail.title);
        assertEquals("Licensed", detail.statusDescription);
        assertEquals(Long.valueOf(23001), detail.logoId);
        // Absent parts stay null rather than becoming empty objects.
        assertNull(detail.priceSummary);
        assertNull(detail.chartData);
        assertNull(detail.tabligh);
        assertEquals("3001", detail.leafBrief.entityCode);
        assertEquals(3, detail.itemGroups.length);
        EntityItem fund = detail.itemGroups[1].items[0];
        assertEquals("Mofid Growth Fund", fund.title);
        // A link entry carries no value of its own; isLink is set and its additionalValue is the
        // text "2003".
        assertNull(fund.value);
        assertTrue(fund.isLink);
        assertEquals("2003", fund.additionalValue);
        assertEquals(IfdbTypes.FieldType.Website, detail.itemGroups[2].items[0].type);
    }

    @Test
    public void searchWithoutMatchesCarriesTheDescription() throws Exception {
        Answer<Pair<Integer, LeafBrief[]>> answer = new Answer<>();
        // Page 1 of 20 is asked with no category, filters or sort. No match arrives as
        // NO_ITEM_RETURNED, and the backend's description is stored on that shared enum constant.
        // That is why setMessage(null) clears it afterwards, or it could carry into later tests.
        service.searchItems("zzz", null, null, "", null, 1, 20, answer);
        answer.await(ResultCode.NO_ITEM_RETURNED);
        assertEquals("No items match \"zzz\".", ResultCode.NO_ITEM_RETURNED.getDisplayMessage());
        ResultCode.NO_ITEM_RETURNED.setMessage(null);
    }

    @Test
    public void summaries() throws Exception {
        Answer<Pair<String, List<LeafBrief>>> answer = new Answer<>();
        // The answer keeps request order, bank then broker. Its first part is the description
        // text, printed if the prefix check fails.
        service.getItemSummaries(Arrays.asList(new Pair<>(1001L, 1), new Pair<>(3001L, 3)), answer);
        Pair<String, List<LeafBrief>> result = answer.await(ResultCode.ok);

        assertTrue(result.first, result.first.startsWith("Last update: "));
        assertEquals(2, result.second.size());
        LeafBrief bank = result.second.get(0), broker = result.second.get(1);
        assertEquals("1001", bank.entityCode);
        assertEquals(Integer.valueOf(1), bank.type);
        assertEquals("Mellat Bank", bank.representativeData1);
        assertEquals("+1.25%", bank.representativeData4);
        // The colour is kept as given, without a leading "#".
        assertEquals("2E7D32", bank.data4Color);
        assertEquals(Long.valueOf(11001), bank.imageId);
        assertEquals("3001", broker.entityCode);
        // The broker's brief has no fourth field, so it stays null.
        assertNull(broker.representativeData4);
    }

    @Test
    public void unknownItemReachesOnError() throws Exception {
        Answer<EntityDetail> answer = new Answer<>();
        // The backend answers 404 for an unknown ID. The service turns that into onError with
        // COMMUNICATION_ERROR and shows the connection toast.
        service.getEntityDetail(9999L, 1, false, answer);
        answer.await(ResultCode.COMMUNICATION_ERROR);
        TestSupport.await(() -> "Could not connect to the server".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Records the one answer a call gets. */
    private static class Answer<T> implements ResultCallback<T> {
        /**
         * The flag the test polls; volatile so a write from a callback thread is seen.
         */
        private volatile ResultCode code;
        private T result;

        @Override
        public void onResult(ResultCode resultCode, T result) {
            // result is written before code, so once code is seen, result is visible too.
            this.result = result;
            code = resultCode;
        }

        @Override
        public void onError(ResultCode resultCode) {
            // result stays null, so await returns null after an error.
            code = resultCode;
        }

        /**
         * Waits for either callback and fails the test on a different code before returning the
         * result.
         */
        T await(ResultCode expected) throws Exception {
            TestSupport.await(() -> code != null);
            assertEquals(expected, code);
            return result;
        }
    }
}
