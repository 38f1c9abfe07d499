/*
 * Holds one tappa record read from a JSON object and exposes it to the map clustering library as a
 * ClusterItem. The JSON constructor copies each string field with optString and builds a list of
 * Quiz objects from the "quiz" key; each Quiz then parses its own Terzo entries. Coordinates stay
 * as the strings received and become numbers only in getPosition.
 */
package it.gmaps.mirabiliarvenice.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tappa implements ClusterItem {
	
	private String testo_de;
	/**
	 * Never null after the JSON constructor; null after the no-argument one.
	 */
	private ArrayList<Quiz> quiz;
	private String lon;
	private String note;
	private String testo_en;
	private String link;
	private String id_tappa;
	private String testo;
	private String nome;
	private String nome_en;
	private String nome_de;
	private String address;
	private String abilitata;
	/**
	 * Together with lon, held as text and parsed only by getPosition.
	 */
	private String lat;
	private String city;
	private String sestiere;
	private String tipo_media;
	private String nome_media;
	
	public Tappa() {
	}
	
	/**
	 * Expects a non-null json; absent string keys become empty strings.
	 */
	public Tappa(JSONObject json) {
		
		this.testo_de = json.optString("testo_de");
		quiz = new ArrayList<Quiz>();
		// "quiz" may be either an array or a single object
		JSONArray arrayQuiz = json.optJSONArray("quiz");
		if(arrayQuiz!=null){
			int quizLength = arrayQuiz.length();
			JSONObject t;
			for(int i = 0; i<quizLength; i++){
				t = arrayQuiz.optJSONObject(i);
				if(t!=null){
					quiz.add(new Quiz(t));
				}
			}
		}
		else{
			
			JSONObject t = json.optJSONObject("quiz");
			if(t!=null){
				quiz.add(new Quiz(t));
			}
		}
		this.lon = json.optString("lon");
		this.note = json.optString("note");
		this.testo_en = json.optString("testo_en");
		this.link = json.optString("link");
		this.id_tappa = json.optString("id_tappa");
		this.testo = json.optString("testo");
		this.nome = json.optString("nome");
		this.nome_en = json.optString("nome_en");
		this.nome_de = json.optString("nome_de");
		this.address = json.optString("address");
		this.abilitata = json.optString("abilitata");
		this.lat = json.optString("lat");
		this.city = json.optString("city");
		this.sestiere = json.optString("sestiere");
		this.tipo_media = json.optString("tipo_media");
		this.nome_media = json.optString("nome_media");
	}

	public String getTesto_de() {
		return testo_de;
	}

	public void setTesto_de(String testo_de) {
		this.testo_de = testo_de;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<Quiz> getQuiz() {
		return quiz;
	}

	public void setQuiz(ArrayList<Quiz> quiz) {
		this.quiz = quiz;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTesto_en() {
		return testo_en;
	}

	public void setTesto_en(String testo_en) {
		this.testo_en = testo_en;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getId_tappa() {
		return id_tappa;
	}

	public void setId_tappa(String id_tappa) {
		this.id_tappa = id_tappa;
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome_en() {
		return nome_en;
	}

	public void setNome_en(String nome_en) {
		this.nome_en = nome_en;
	}

	public String getNome_de() {
		return nome_de;
	}

	public void setNome_de(String nome_de) {
		this.nome_de = nome_de;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAbilitata() {
		return abilitata;
	}

	public void setAbilitata(String abilitata) {
		this.abilitata = abilitata;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSestiere() {
		return sestiere;
	}

	public void setSestiere(String sestiere) {
		this.sestiere = sestiere;
	}

	public String getTipo_media() {
		return tipo_media;
	}

	public void setTipo_media(String tipo_media) {
		this.tipo_media = tipo_media;
	}

	public String getNome_media() {
		return nome_media;
	}

	public void setNome_media(String nome_media) {
		this.nome_media = nome_media;
	}

	/**
	 * Builds a new LatLng on each call. Lat "10.5" and lon "20.25" give LatLng(10.5, 20.25). An
	 * empty or non-numeric string, such as optString's value for a missing key, makes parseDouble
	 * throw NumberFormatException, and null fields from the no-argument constructor throw
	 * NullPointerException. LatLng clamps latitude to -90..90 and wraps longitude into -180..180.
	 */
	@Override
	public LatLng getPosition() {
		
		return new LatLng(Double.parseDouble(this.lat), Double.parseDouble(this.lon));
	}
	
}
