package com.lantario.santjordi2014;

/**
 * Plain holder for one stored image row: id, a link and the image file name. The no-argument
 * constructor gives id 0 and empty strings.
 */
public class ItemImatge {
	protected int id;
	protected String link_imatge;
	protected String imatge;
	
	public ItemImatge(){
		id = 0;
		link_imatge = "";
		imatge = "";
	}
	
	public ItemImatge(int id, String link_imatge, String imatge){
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
