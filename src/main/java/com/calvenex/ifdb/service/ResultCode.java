/*
 * Lists the outcomes that service callbacks report, each with a numeric code and a string resource
 * for its default text.
 */
package com.calvenex.ifdb.service;

import android.support.annotation.StringRes;

import com.calvenex.ifdb.IFDB;
import com.calvenex.ifdbapp.R;

public enum ResultCode {
    ok(0, R.string.operationSuccessful),
    TIMEOUT_EXCEEDED(-1, R.string.checkConnection),
    COMMUNICATION_ERROR(-2, R.string.checkConnection),
    operationFailed(-3, R.string.operationFailed),
    RESPONSE_EXTRACTION_FAILED(-4, R.string.operationFailed),
    NO_ITEM_RETURNED(-5, R.string.infoIncomplete),
    ;

    private int code;

    @StringRes
    private int messageResId;

    /**
     * This is shared by every user of the constant; setMessage sets it, and passing null clears
     * it.
     */
    private String message;

    ResultCode(int code, @StringRes int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }

    public int getMessageResId()
    {
        return messageResId;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * A set message takes priority over the resource: NO_ITEM_RETURNED with a server description
     * shows that text, and otherwise the infoIncomplete string.
     */
    public String getDisplayMessage() {
        return (this.message != null) ? this.message :
                IFDB.instance.getAppContext().getString(this.messageResId);
    }
}
