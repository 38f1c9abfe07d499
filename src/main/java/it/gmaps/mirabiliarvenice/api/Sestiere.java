/*
 * Wraps the one string read from the "sestiere" key of a JSON object, empty when that key is
 * absent.
 */
package it.gmaps.mirabiliarvenice.api;

import org.json.JSONObject;

public class Sestiere {
	
	private String sestiere;
	
	public Sestiere() {
	}

	public Sestiere(JSONObject json) {
		this.sestiere = json.optString("sestiere");
	}

	public String getSestiere() {
		return sestiere;
	}

	public void setSestiere(String sestiere) {
		this.sestiere = sestiere;
	}
}
