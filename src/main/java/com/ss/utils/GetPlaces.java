/*
 * Looks up place suggestions for a venue field without blocking the screen: execute(text) runs
 * doInBackground on a worker thread, which queries the places service and collects each
 * prediction's description, and onPostExecute then installs that list as the field's drop-down on
 * the main thread. Any network or parsing error is caught, so the list comes back holding whatever
 * was read before the failure, often nothing, and the drop-down is replaced by it.
 */
package com.ss.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches place suggestions for the text given to execute and shows them in the drop-down of
 * the venue field. The places service answers {"predictions":[{"description":"..."}, ...]}.
 */
public class GetPlaces extends AsyncTask<String, Void, ArrayList<String>> {

	private static final String PLACES_URL = "https://places.example:8080/place/autocomplete/json?input=";

	private AutoCompleteTextView venueView;

	private Context context;

	public GetPlaces(AutoCompleteTextView venueView, Context context) {
		this.venueView = venueView;
		this.context = context;
	}

	@Override
	protected ArrayList<String> doInBackground(String... input) {
		ArrayList<String> places = new ArrayList<String>();
		try {
			// Only the first argument to execute is used; encoding it keeps spaces and symbols
			// from breaking the query, so "Taj Mahal" is sent as "Taj+Mahal".
			URL url = new URL(PLACES_URL + URLEncoder.encode(input[0], "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine drops the line breaks, which the JSON parser does not need.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			// A reply without "predictions", or one that is not JSON, throws here and ends up in
			// the catch below with the list still empty.
			JSONArray predictions = new JSONObject(sb.toString()).getJSONArray("predictions");
			for (int i = 0; i < predictions.length(); i++) {
				places.add(predictions.getJSONObject(i).getString("description"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return places;
	}

	@Override
	protected void onPostExecute(ArrayList<String> places) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, places);
		venueView.setAdapter(adapter);
		// The task may finish after the user has left the field or the screen, so the drop-down is
		// opened only while the view is still shown.
		if (venueView.isShown())
			venueView.showDropDown();
	}

}
