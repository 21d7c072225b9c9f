/*
 * Stand-in for the ksoap2 library (not served by any registry here): a small SOAP 1.1 client
 * written from this app's calls. See README.md, "Stand-ins".
 */
package org.ksoap2;

/** The SOAP version the app uses: SOAP 1.1. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
