/*
 * Every public method follows the same sequence. It builds a request element named after one
 * operation, adds any named string parameters, wraps the element in a SOAP 1.1 envelope, and posts
 * it to the caller's url with the namespace plus operation name as the SOAP action. No state is
 * kept between calls apart from the fixed name fields, so the methods can be called in any order.
 * The raw result string is handed back for the caller to parse.
 */
package com.tallaza.sop;

import android.content.Context;

import java.net.SocketException;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Thin SOAP 1.1 client. Each public method calls one operation of the service at the given url and
 * returns its single result as a string. Failures come back as the labels "SocketException",
 * "UnknownHostException" or "Exception" rather than as a thrown exception.
 */
public class WebServiceRequest {

	Context context;
	/**
	 * Serves both as the request element's namespace and as the prefix of each SOAP action, so
	 * NAMESPACE + "GetSOPYouTube" is the action sent for the first method.
	 */
	String NAMESPACE = "http://tempuri.org/";
	/**
	 * Each operation name is used twice, as the request element name and as the suffix of the SOAP
	 * action, so it must match the server's operation name exactly.
	 */
	String SOPYouTubeMethod = "GetSOPYouTube";
	String SOPQuizCateMethod = "GetSOPQuizCategory";
	String SOPQuizWithAnswerMethod = "GetSOPQuestionWithOption";
	String InsertQuizAnswerMethod = "InsertSOPQuizAnswer";
	String GetSOPTestWiseResultMethod = "GetSOPQuizTestWiseResult";
	String InsertQuizResultMethod = "InsertQuizResult";
	String GetSOPMainPDFTopicMethod = "GetSOPMainPDFSrv";
	String GetSOPPDFFilesMethod = "GetSOPPDFFiles";
	String InsertSopLoginLogMethod = "InsertSOPLoginLog";

	public String GetYouTubeProcess(String url) {

		// No properties are added, so this operation is called with no arguments.
		SoapObject request = new SoapObject(NAMESPACE, SOPYouTubeMethod);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Serializes parameters in the form .NET-style SOAP services expect; every method in this
		// class sets the same flag before sending.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// A fresh transport is created per call, bound to whatever url the caller passes.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		// The SocketException catch below is empty, so this initial value is what that case
		// returns.
		String response = "SocketException";

		try {

			// This call blocks until the server replies. On Android's main thread, network access
			// is refused, and that error falls into the generic catch as "Exception", so callers
			// need a background thread.
			androidHttpTransport.call(NAMESPACE + SOPYouTubeMethod, envelope);
			// The cast assumes the operation returns one primitive value. A complex or absent
			// result lands in the generic catch, and the method returns "Exception".
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			// Raised when the host in url cannot be resolved, for example while the device is
			// offline.
			response = "UnknownHostException";

		} catch (Exception e) {

			// Any other failure, including a SOAP fault, comes back as "Exception".
			response = "Exception";

		}

		return response;

	}

	/**
	 * Sends the user id as the UserId property. The property name is case-sensitive and must match
	 * the operation's parameter.
	 */
	public String GetSOPQuiZCateProcess(String url,String user_id) {

		SoapObject request = new SoapObject(NAMESPACE, SOPQuizCateMethod);
		request.addProperty("UserId", user_id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE + SOPQuizCateMethod, envelope);
			// Like every method here, this returns the primitive result untouched, leaving any
			// parsing to the caller.
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}

	/**
	 * Sends the category id as CatId and returns the operation's raw text result.
	 */
	public String GetQuizWithAnswerProcess(String url,String cat_id) {

		SoapObject request = new SoapObject(NAMESPACE, SOPQuizWithAnswerMethod);
		request.addProperty("CatId", cat_id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE + SOPQuizWithAnswerMethod, envelope);
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}
	
	/**
	 * The answers go up as one string in Json, so the caller must serialize them beforehand. The
	 * properties are written in the order they are added, Json and then UserId.
	 */
	public String InsertQuizAnswerProcess(String url,String json,String user_id) {

		SoapObject request = new SoapObject(NAMESPACE, InsertQuizAnswerMethod);
		request.addProperty("Json", json);
		request.addProperty("UserId", user_id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE + InsertQuizAnswerMethod, envelope);
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}

	/**
	 * Sends the user id as UserId and returns the raw text of the per-test results.
	 */
	public String GetTestWiseResProcess(String url,String user_id) {

		SoapObject request = new SoapObject(NAMESPACE, GetSOPTestWiseResultMethod);
		request.addProperty("UserId", user_id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE + GetSOPTestWiseResultMethod, envelope);
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}
	
	/**
	 * Sends UserId and TestId, in that order, and returns whatever single value the operation
	 * reports.
	 */
	public String InsertQuizResultProcess(String url,String user_id,String test_id) {

		SoapObject request = new SoapObject(NAMESPACE, InsertQuizResultMethod);
		request.addProperty("UserId", user_id);
		request.addProperty("TestId", test_id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE + InsertQuizResultMethod, envelope);
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}

	/**
	 * Takes no parameters apart from the url, just like GetYouTubeProcess.
	 */
	public String GetPdfMainTopicProcess(String url) {

		SoapObject request = new SoapObject(NAMESPACE,
				GetSOPMainPDFTopicMethod);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE
					+ GetSOPMainPDFTopicMethod, envelope);
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}

	/**
	 * Sends the given id as the Id property and returns the raw text result.
	 */
	public String GetSOPPDFFilesProcess(String url,String id) {

		SoapObject request = new SoapObject(NAMESPACE,
				GetSOPPDFFilesMethod);
		request.addProperty("Id", id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE
					+ GetSOPPDFFilesMethod, envelope);
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}

	/**
	 * The user parameter is spelled Userid here, unlike UserId in the other methods. Keep that
	 * spelling, since it must match this operation's parameter name.
	 */
	public String InsertSopLoginLog(String url,String userid,String purpose) {

		SoapObject request = new SoapObject(NAMESPACE,
				InsertSopLoginLogMethod);
		request.addProperty("Userid", userid);
		request.addProperty("Purpose", purpose);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		String response = "SocketException";

		try {

			androidHttpTransport.call(NAMESPACE
					+ InsertSopLoginLogMethod, envelope);
			response = ((SoapPrimitive) envelope.getResponse()).toString();

		} catch (SocketException e) {

		} catch (UnknownHostException e) {

			response = "UnknownHostException";

		} catch (Exception e) {

			response = "Exception";

		}

		return response;

	}
}
