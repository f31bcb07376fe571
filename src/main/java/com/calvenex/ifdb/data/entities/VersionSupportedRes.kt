/*
 * Holds whether a version is supported, an optional changelog and a display frequency.
 */
package com.calvenex.ifdb.data.entities

class VersionSupportedRes (val isSupported: Boolean, var changelog : String?, var displayFrequency : Int) {

}
