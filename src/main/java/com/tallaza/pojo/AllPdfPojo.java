/*
 * Holds one PDF entry's title and PDFFiles string; AllPdfActivity fills both from the JSON keys of
 * the same names.
 */
package com.tallaza.pojo;

public class AllPdfPojo
{

	String Title ;
	
	String PDFFiles = null ;
	
	public String getTitle() {
		return Title;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getPDFFiles() {
		return PDFFiles;
	}
	
	public void setPDFFiles(String pDFFiles) {
		PDFFiles = pDFFiles;
	}

}
