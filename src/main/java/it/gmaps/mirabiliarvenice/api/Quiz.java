/*
 * Holds one quiz record read from a JSON object: string fields such as id_quiz, id_tappa,
 * nome_tappa and quiz_tip, two media name and type pairs, quiz_testo and quiz_risposta in plain,
 * _en and _de forms, and a list of Terzo entries. The JSON constructor reads each string with
 * optString, so a missing key becomes an empty string instead of an exception. The nested list is
 * always created there, possibly empty. The no-argument constructor leaves every field null,
 * including the list.
 */
package it.gmaps.mirabiliarvenice.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Quiz {
	
	private String id_quiz;
	private String nome_media_1;
	private String nome_tappa;
	private String quiz_tip;
	private String tipo_media_1;
	private String quiz_risposta;
	private String quiz_risposta_en;
	private String quiz_risposta_de;
	/**
	 * Built from the "terzo" key; null only after the no-argument constructor or setTerzo(null).
	 */
	private ArrayList<Terzo> terzo;
	private String nome_media_2;
	private String id_tappa;
	private String tipo_media_2;
	private String quiz_testo;
	private String quiz_testo_en;
	private String quiz_testo_de;
	
	public Quiz(){
		
	}
	
	/**
	 * Expects a non-null json.
	 */
	public Quiz(JSONObject json) {
		this.id_quiz = json.optString("id_quiz");
		this.nome_media_1 = json.optString("nome_media_1");
		this.nome_tappa = json.optString("nome_tappa");
		this.quiz_tip = json.optString("quiz_tip");
		this.tipo_media_1 = json.optString("tipo_media_1");
		this.quiz_risposta = json.optString("quiz_risposta");
		this.quiz_risposta_en = json.optString("quiz_risposta_en");
		this.quiz_risposta_de = json.optString("quiz_risposta_de");
		// Created before parsing so getTerzo never returns null for a quiz built from JSON.
		terzo = new ArrayList<Terzo>();
		// "terzo" may be either an array or a single object
		JSONArray arrayTerzo = json.optJSONArray("terzo");
		// Each array element that is an object becomes one Terzo, and other elements are skipped:
		// ["x", {…}] gives a one-item list.
		if(arrayTerzo!=null){
			int terzoLength = arrayTerzo.length();
			JSONObject t;
			for(int i = 0; i<terzoLength; i++){
				t = arrayTerzo.optJSONObject(i);
				if(t!=null){
					terzo.add(new Terzo(t));
				}
			}
		}
		else{
			
			// Reached when "terzo" is absent or not an array. A single object gives a one-item
			// list; anything else leaves the list empty.
			JSONObject t = json.optJSONObject("terzo");
			if(t!=null){
				terzo.add(new Terzo(t));
			}
		}
		this.nome_media_2 = json.optString("nome_media_2");
		this.id_tappa = json.optString("id_tappa");
		this.tipo_media_2 = json.optString("tipo_media_2");
		this.quiz_testo = json.optString("quiz_testo");
		this.quiz_testo_en = json.optString("quiz_testo_en");
		this.quiz_testo_de = json.optString("quiz_testo_de");
	}

	public String getId_quiz() {
		return id_quiz;
	}

	public void setId_quiz(String id_quiz) {
		this.id_quiz = id_quiz;
	}

	public String getNome_media_1() {
		return nome_media_1;
	}

	public void setNome_media_1(String nome_media_1) {
		this.nome_media_1 = nome_media_1;
	}

	public String getNome_tappa() {
		return nome_tappa;
	}

	public void setNome_tappa(String nome_tappa) {
		this.nome_tappa = nome_tappa;
	}

	public String getQuiz_tip() {
		return quiz_tip;
	}

	public void setQuiz_tip(String quiz_tip) {
		this.quiz_tip = quiz_tip;
	}

	public String getTipo_media_1() {
		return tipo_media_1;
	}

	public void setTipo_media_1(String tipo_media_1) {
		this.tipo_media_1 = tipo_media_1;
	}

	public String getQuiz_risposta() {
		return quiz_risposta;
	}

	public void setQuiz_risposta(String quiz_risposta) {
		this.quiz_risposta = quiz_risposta;
	}

	public String getQuiz_risposta_en() {
		return quiz_risposta_en;
	}

	public void setQuiz_risposta_en(String quiz_risposta_en) {
		this.quiz_risposta_en = quiz_risposta_en;
	}

	public String getQuiz_risposta_de() {
		return quiz_risposta_de;
	}

	public void setQuiz_risposta_de(String quiz_risposta_de) {
		this.quiz_risposta_de = quiz_risposta_de;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this quiz.
	 */
	public ArrayList<Terzo> getTerzo() {
		return terzo;
	}

	/**
	 * Stores the given reference as is, null included.
	 */
	public void setTerzo(ArrayList<Terzo> terzo) {
		this.terzo = terzo;
	}

	public String getNome_media_2() {
		return nome_media_2;
	}

	public void setNome_media_2(String nome_media_2) {
		this.nome_media_2 = nome_media_2;
	}

	public String getId_tappa() {
		return id_tappa;
	}

	public void setId_tappa(String id_tappa) {
		this.id_tappa = id_tappa;
	}

	public String getTipo_media_2() {
		return tipo_media_2;
	}

	public void setTipo_media_2(String tipo_media_2) {
		this.tipo_media_2 = tipo_media_2;
	}

	public String getQuiz_testo() {
		return quiz_testo;
	}

	public void setQuiz_testo(String quiz_testo) {
		this.quiz_testo = quiz_testo;
	}

	public String getQuiz_testo_en() {
		return quiz_testo_en;
	}

	public void setQuiz_testo_en(String quiz_testo_en) {
		this.quiz_testo_en = quiz_testo_en;
	}

	public String getQuiz_testo_de() {
		return quiz_testo_de;
	}

	public void setQuiz_testo_de(String quiz_testo_de) {
		this.quiz_testo_de = quiz_testo_de;
	}
	
}
