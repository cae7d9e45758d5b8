package com.lantario.santjordi2014;

/**
 * Plain holder for one stored selfie row, with the same fields as ItemImatge. The no-argument
 * constructor gives id 0 and empty strings.
 */
public class ItemSelfie {
	protected int id;
	protected String link_imatge;
	protected String imatge;
	
	public ItemSelfie(){
		id = 0;
		link_imatge = "";
		imatge = "";
	}
	
	public ItemSelfie(int id, String link_imatge, String imatge){
		this.id = id;
		this.link_imatge = link_imatge;
		this.imatge = imatge;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the link_imatge
	 */
	public String getLinkImatge() {
		return link_imatge;
	}

	/**
	 * @param link_imatge the link_imatge to set
	 */
	public void setLinkImatge(String link_imatge) {
		this.link_imatge = link_imatge;
	}
	
	/**
	 * @return the imatge
	 */
	public String getImatge() {
		return imatge;
	}
	/**
	 * @param imatge the imatge to set
	 */
	public void setImatge(String imatge) {
		this.imatge = imatge;
	}

}
