/*
 * Plain bean with an Id, a Title and a Type, all held as strings; each one stays null until its
 * setter is called.
 */
package com.tallaza.pojo;

public class PdfTopicPojo
{
	private String Id ;

	private String Title ;

	private String Type = null; 

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

}
