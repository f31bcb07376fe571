/*
 * Checks small helpers in isolation: enum lookups by number, Persian digit output from
 * TextNormalizer, ResultCode's message override and its fallback, and the named key lock in
 * AppUtils. Each test starts from reset state, which also empties the running-keys set that the
 * lock uses.
 */
package com.calvenex.ifdb;

import com.calvenex.ifdb.helpers.AppUtils;
import com.calvenex.ifdb.helpers.TextNormalizer;
import com.calvenex.ifdb.mapping.IfdbTypes.FieldType;
import com.calvenex.ifdb.mapping.IfdbTypes.ResultDisplay;
import com.calvenex.ifdb.service.ResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Small rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** ResultDisplay counts from 1, FieldType from 0; anything else is null. */
    @Test
    public void typesFromValue() {
        assertNull(ResultDisplay.fromValue(0));
        assertEquals(ResultDisplay.ImageOnly, ResultDisplay.fromValue(1));
        assertEquals(ResultDisplay.EntitySummary, ResultDisplay.fromValue(2));
        assertEquals(ResultDisplay.EntitySummaryWithImage, ResultDisplay.fromValue(3));
        assertNull(ResultDisplay.fromValue(4));
        assertEquals(FieldType.Text, FieldType.fromValue(0));
        assertEquals(FieldType.EmailAddress, FieldType.fromValue(1));
        assertEquals(FieldType.Website, FieldType.fromValue(2));
        assertNull(FieldType.fromValue(3));
    }

    @Test
    public void normalizerWritesPersianDigits() {
        // Only the digits change; the comma, dot, slash, space and letters pass through unchanged.
        assertEquals("Rank ۱,۲۳۴.۵۶۷ / ۸۹۰", TextNormalizer.normalizeText("Rank 1,234.567 / 890"));
    }

    @Test
    public void displayMessage() {
        // operationFailed is a shared static value, so setMessage stays visible to other code
        // until cleared, and the test ends by setting null to restore the default text.
        ResultCode code = ResultCode.operationFailed;
        assertEquals("The operation failed", code.getDisplayMessage());
        code.setMessage("Server says no");
        assertEquals("Server says no", code.getDisplayMessage());
        code.setMessage(null);
        assertEquals("The operation failed", code.getDisplayMessage());
    }

    @Test
    public void keyLock() {
        // acquireKey succeeds only while the key is free, and releaseKey frees it for the next
        // acquire.
        assertTrue(AppUtils.acquireKey("refresh"));
        assertFalse(AppUtils.acquireKey("refresh"));
        assertTrue(AppUtils.isKeyRunning("refresh"));
        AppUtils.releaseKey("refresh");
        assertFalse(AppUtils.isKeyRunning("refresh"));
        assertTrue(AppUtils.acquireKey("refresh"));
    }
}
