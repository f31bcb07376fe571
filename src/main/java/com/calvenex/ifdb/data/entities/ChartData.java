/*
 * Chart built from a JSON object, with a title and a list of points, both stored as serialized
 * columns. The constructor reads "Title" and each element of "Points" into a ChartDataPoint.
 */
package com.calvenex.ifdb.data.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "ChartData")
public class ChartData implements Serializable {

	/* id */
	@DatabaseField(generatedId = true, index = true)
	public Integer id;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public String title;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<ChartDataPoint> points;

	public ChartData(JSONObject o) {
		// optString yields an empty string when "Title" is absent.
		this.title = o.optString("Title");

		JSONArray pointsArray = o.optJSONArray("Points");
		// When "Points" is missing or is not an array, points stays null instead of becoming an
		// empty list.
		if (pointsArray != null) {
			ArrayList<ChartDataPoint> points = new ArrayList<>();
			for (int i = 0; i < pointsArray.length(); i++) {
				JSONObject pointObj = pointsArray.optJSONObject(i);
				ChartDataPoint chartDataPoint = new ChartDataPoint(pointObj);
				points.add(chartDataPoint);
			}
			this.points = points;
		}
	}
}
