/*
 * Single chart point, a date string and a float value, read from a JSON object.
 */
package com.calvenex.ifdb.data.entities;

import java.io.Serializable;

import org.json.JSONObject;

public class ChartDataPoint implements Serializable {
	public String date;
	public float value;

	public ChartDataPoint(JSONObject o) {
		this.date = o.optString("Date");
		// The value is read as a string and parsed, so "12.5" gives 12.5f.
		this.value = Float.valueOf(o.optString("Value"));
	}
}
