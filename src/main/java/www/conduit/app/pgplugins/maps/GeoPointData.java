/*
 * Parses a map point from the first element of a JSON array. Latitude and longitude are required
 * and read as doubles. Title and address are null when absent or JSON null.
 */
package www.conduit.app.pgplugins.maps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of a map page.
 */
public class GeoPointData {

	private final double mLat;
	private final double mLng;
	private final String mTitle;
	private final String mAddress;

	private GeoPointData(JSONObject item) throws JSONException {
		// getDouble throws JSONException when the key is missing or not numeric, so a point
		// without coordinates fails to parse.
		mLat = item.getDouble("lat");
		mLng = item.getDouble("lng");
		mTitle = item.isNull("title") ? null : item.getString("title");
		mAddress = item.isNull("address") ? null : item.getString("address");
	}

	/**
	 * @return the first of a map page's items
	 */
	public static GeoPointData parsePoint(JSONArray items) throws JSONException {
		// Any items after the first are ignored, and an empty array throws JSONException.
		return new GeoPointData(items.getJSONObject(0));
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getAddress() {
		return mAddress;
	}
}
