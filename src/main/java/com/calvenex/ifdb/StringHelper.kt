/*
 * Resolves a string resource through the shared application context, called as
 * IFDB.getLocalizedString.
 */
package com.calvenex.ifdb

fun IFDB.instance.getLocalizedString(resId: Int): String = IFDB.appContext.getResources().getString(resId)
