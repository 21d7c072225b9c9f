/*
 * Plain bean that carries a user id and a category's id and title as strings; each field stays
 * null until its setter runs.
 */
package com.tallaza.pojo;

public class QuizCategoryPojo 
{	
	private String UserId = null ;

	private String CatId ;

	private String CatTitle ;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getCatId() {
		return CatId;
	}

	public void setCatId(String catId) {
		CatId = catId;
	}

	public String getCatTitle() {
		return CatTitle;
	}

	public void setCatTitle(String catTitle) {
		CatTitle = catTitle;
	}

}
