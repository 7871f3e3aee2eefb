/*
 * Fetches one customer's behaviour-analysis figures from the server and reshapes them into three
 * parallel int arrays. loadData posts a JSON request built from the customer id and the logged-in
 * user's details, then reads body.behAnalyArray. It returns a list ordered nucrilite, artistry,
 * other, where index i of each array comes from element i of the response array. Any exception,
 * from a missing user to a malformed response, is printed and turned into a null return.
 */
package com.bravimex.mcommerce.main;

import android.content.Context;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.dne.util.JsonHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCustomerActionData {

	private static final String NUCRILITE = "nucrilite";
	private static final String ARTISTRY = "artistry";
	private static final String OTHER = "other";
	private MCommApplication application;

	public ArrayList<int[]> loadData(Context c, String cid) {
		application = (MCommApplication) c.getApplicationContext();
		try {
			JSONObject ClientJson = new JSONObject();
			ClientJson.put("CustomID", cid);
			ClientJson.put("ada", application.getUserDto().getAda());
			ClientJson.put("Year", "2011");
			ClientJson.put("CustomName", "zah");
			ClientJson.put("ClientID", application.getUserDto().getClientId());
			JsonHandler jsonHand = new JsonHandler(Configurations.APP_URL
					+ UrlPool.CustomerActionUrl, ClientJson);
			JSONObject mJson = jsonHand.jsonAction(application);

			// {"behAnalyArray":[{"nucrilite":"21","artistry":"26","other":"53"}],}
			mJson.getJSONObject("head");
			JSONObject json = mJson.getJSONObject("body");

			JSONArray array = json.getJSONArray("behAnalyArray");

			// Example: two response objects {21,26,53} and {10,30,60} give nucrilite [21,10],
			// artistry [26,30] and other [53,60]. An empty array gives three empty arrays, not
			// null.
			int size = array.length();
			int nucrilite[] = new int[size];
			int artistry[] = new int[size];
			int other[] = new int[size];

			for (int i = 0; i < size; i++) {
				JSONObject temp = array.getJSONObject(i);
				// getInt accepts numeric strings such as "21", as in the sample response, and
				// throws if a key is missing or not numeric.
				nucrilite[i] = temp.getInt(NUCRILITE);
				artistry[i] = temp.getInt(ARTISTRY);
				other[i] = temp.getInt(OTHER);
			}

			ArrayList list = new ArrayList();
			list.add(nucrilite);
			list.add(artistry);
			list.add(other);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
