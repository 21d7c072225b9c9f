/*
 * Plain bean that pairs a tutorial title with a video URL string; both stay null until their
 * setters are called.
 */
package com.tallaza.pojo;

public class TutorialPojo {
	
	private String Title ;

	private String UrlVideo = null ;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUrlVideo() {
		return UrlVideo;
	}

	public void setUrlVideo(String urlVideo) {
		UrlVideo = urlVideo;
	}

}
