package com.lantario.santjordi2014;

/**
 * Stored poem row: the image fields of ItemImatge plus title, author and text.
 */
public class ItemPoesia extends ItemImatge {
	/**
	 * Fields start empty rather than null, so an unset title, author or text shows as blank.
	 */
	protected String titol = "";
	protected String autor = "";
	protected String text = "";

	public String getTitol() {
		return titol;
	}

	public void setTitol(String titol) {
		this.titol = titol;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
