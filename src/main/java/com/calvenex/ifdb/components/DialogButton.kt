/*
 * Holds a dialog button's label with an optional Runnable for its press.
 */
package com.calvenex.ifdb.components

class DialogButton(val title: String, val action: Runnable?)
