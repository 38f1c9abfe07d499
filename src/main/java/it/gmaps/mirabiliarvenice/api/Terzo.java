/*
 * Holds the nine string fields of one nested quiz record, read from the same-named keys of a JSON
 * object. Quiz builds a list of these from its "terzo" key.
 */
package it.gmaps.mirabiliarvenice.api;

import org.json.JSONObject;

public class Terzo {
	
	/**
	 * All null after the no-argument constructor. After the JSON constructor a missing key gives
	 * an empty string, not null.
	 */
	private String testo,
	testo_en,
	testo_de,
	tipo_media_1,
	note,
	id_quiz,
	nome_tappa,
	id_livello,
	nome_media_1;
	
	public Terzo() {
	}

	/**
	 * Expects a non-null json. Keys not listed here are ignored, and each field is read with
	 * optString, so no lookup throws.
	 */
	public Terzo(JSONObject json) {
		this.testo = json.optString("testo");
		this.testo_en = json.optString("testo_en");
		this.testo_de = json.optString("testo_de");
		this.tipo_media_1 = json.optString("tipo_media_1");
		this.note = json.optString("note");
		this.id_quiz = json.optString("id_quiz");
		this.nome_tappa = json.optString("nome_tappa");
		this.id_livello = json.optString("id_livello");
		this.nome_media_1 = json.optString("nome_media_1");
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	public String getTesto_en() {
		return testo_en;
	}

	public void setTesto_en(String testo_en) {
		this.testo_en = testo_en;
	}

	public String getTesto_de() {
		return testo_de;
	}

	public void setTesto_de(String testo_de) {
		this.testo_de = testo_de;
	}

	public String getTipo_media_1() {
		return tipo_media_1;
	}

	public void setTipo_media_1(String tipo_media_1) {
		this.tipo_media_1 = tipo_media_1;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getId_quiz() {
		return id_quiz;
	}

	public void setId_quiz(String id_quiz) {
		this.id_quiz = id_quiz;
	}

	public String getNome_tappa() {
		return nome_tappa;
	}

	public void setNome_tappa(String nome_tappa) {
		this.nome_tappa = nome_tappa;
	}

	public String getId_livello() {
		return id_livello;
	}

	public void setId_livello(String id_livello) {
		this.id_livello = id_livello;
	}

	public String getNome_media_1() {
		return nome_media_1;
	}

	public void setNome_media_1(String nome_media_1) {
		this.nome_media_1 = nome_media_1;
	}

}
