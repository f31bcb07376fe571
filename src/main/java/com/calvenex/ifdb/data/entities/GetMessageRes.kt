/*
 * Carries a message text together with an integer version number.
 */
package com.calvenex.ifdb.data.entities

class GetMessageRes (val message: String, val version : Int) {

}
