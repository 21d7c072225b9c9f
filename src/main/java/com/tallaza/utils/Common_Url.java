/*
 * Shared constant base addresses for the services the app calls; PdfViewerScreen prefixes PDF_URL
 * to the relative PDF path it receives.
 */
package com.tallaza.utils;

public class Common_Url {

    public static final String LoginLogPageName = "http://portal.example/Webservice/crm.asmx";

    public static final String Soap_Url = "http://www.appserver.example/webservices/mobapp.asmx";
    public static final String PDF_URL = "http://www.appserver.example/";
    public static final String Youtube_ThumbNail_Url = "https://img.youtube.com/vi/";




}
