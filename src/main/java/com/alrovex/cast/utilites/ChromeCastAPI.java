/*
 * Calls the display portal's SOAP API with an email and password and turns the reply into a
 * Displays result. Each public method builds its own .NET-style SOAP 1.1 envelope, posts it and
 * reads the returned SoapObject. The reply's Status string is checked before any list is parsed.
 * GetDisplays reads encoded display ids, while GetVisualizations reads URL-based entries over
 * HTTPS and orders plain displays before collages. No state is shared between calls beyond the
 * constant endpoint names.
 */
package com.alrovex.cast.utilites;

import android.util.Log;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

public class ChromeCastAPI {
	private static final String NAMESPACE = "services.castdisplay.example";
	private static final String URL = "https://portal.castdisplay.example/APIs/ChromeCast/v1/API.svc/https";
    private static final String METHOD_NAME = "GetVisualizations";
    /**
     * Evaluates to "services.castdisplay.example/IAPI/GetVisualizations", and DISPLAY_SOAP_ACTION
     * follows the same pattern for GetEventDisplays.
     */
    private static final String SOAP_ACTION = NAMESPACE + "/IAPI/" + METHOD_NAME;
    
    private static final String DISPLAY_METHOD_NAME = "GetEventDisplays";
    private static final String DISPLAY_SOAP_ACTION = NAMESPACE + "/IAPI/" + DISPLAY_METHOD_NAME;
    
    
    /**
     * Sends the same GetEventDisplays request as GetDisplays, but the reply only reaches the debug
     * log; the method returns an empty string whatever the service answers.
     */
    public static String GetList(String email, String password) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, DISPLAY_METHOD_NAME);
        request.addProperty("email", email);
        request.addProperty("password", password);
        
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
        		SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
		
        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        httpTransport.call(DISPLAY_SOAP_ACTION, soapEnvelope);
        
        Object response=soapEnvelope.getResponse();
        Log.d("APIVersionChecker", "Current Version: " + response);
    	
    	return "";
    }
    
    /**
     * Each child of the Displays property becomes an EventDisplay holding only EncId and Title, so
     * GetDisplayUrl builds its link from the id. Network and parsing exceptions propagate
     * unchanged to the caller.
     */
    public static Displays GetDisplays(String email, String password) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, DISPLAY_METHOD_NAME);
        request.addProperty("email", email);
        request.addProperty("password", password);
        
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
        		SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
		
        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        httpTransport.call(DISPLAY_SOAP_ACTION, soapEnvelope);
        
        Object response=soapEnvelope.getResponse();
        
        if(response.getClass() == SoapObject.class) {
	        SoapObject temp = (SoapObject) response;
	        SoapObject displaysObject = (SoapObject) temp.getProperty("Displays");
	        SoapPrimitive statusObject = (SoapPrimitive) temp.getProperty("Status");
	        
	        // Handle bad logins
	        String status = (String) statusObject.getValue();
	        // String.matches on a plain word is a whole-string comparison. Any status other than
	        // Success and the three named ones falls through, and the list is parsed as if the
	        // login succeeded.
	        if (!status.matches("Success")) {
	        	if (status.matches("InvalidLogin")) throw new Exception("Not a valid login");
	        	if (status.matches("InactiveAccount")) throw new Exception("Your account is inactive. Please contact support.");
	        	if (status.matches("Restricted")) throw new Exception("Your account does not have access to this feature. Please contact support.");
	        }

	        // The array is sized from the child count, so an empty Displays element yields an
	        // empty array, not null.
	        EventDisplay[] eventDisplays = new EventDisplay[displaysObject.getPropertyCount()];

	        for (int i = 0; i < displaysObject.getPropertyCount(); i++) {
	        	SoapObject eventDisplayObject =  (SoapObject) displaysObject.getProperty(i);
	        	
	        	EventDisplay tempDisplay = new EventDisplay();
	        	tempDisplay.EncId = eventDisplayObject.getPropertyAsString("EncodedId");
	        	tempDisplay.Title = eventDisplayObject.getPropertyAsString("Title");
	        	
	        	eventDisplays[i] = tempDisplay;
	        }
	        
	        Displays displays = new Displays();
	        displays.ValidLogin = true;
	        displays.EventDisplays = eventDisplays;
	        return displays;
        }
        
        throw new Exception("Problem with response. Please contact support.");
    }
    
    
    /**
     * Every failure inside the try, including network errors, is rethrown as a new Exception
     * carrying errorString. The three known statuses set errorString before throwing, so the
     * caller sees that specific message; anything else gets the generic retry text.
     */
    public static Displays GetVisualizations(String email, String password) throws Exception {
    	String errorString ="Oops, something went wrong! Please try again in a few seconds.";
    	try {
	        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	        request.addProperty("email", email);
	        request.addProperty("password", password);
	        
	        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
	        		SoapEnvelope.VER11);
	        soapEnvelope.dotNet = true;
	        soapEnvelope.setOutputSoapObject(request);
	        // With ksoap2, turning adornments off drops the id/root attributes, and implicitTypes
	        // omits xsi:type attributes from the outgoing XML.
	        soapEnvelope.setAddAdornments(false);
	        soapEnvelope.implicitTypes=true;
	
	        // Host, port and path are passed separately, with a 60000 ms timeout.
	        HttpsTransportSE androidHttpsTransport = new HttpsTransportSE("portal.castdisplay.example", 443, "/APIs/ChromeCast/v1/API.svc/https", 60000);
	        androidHttpsTransport.call(SOAP_ACTION, soapEnvelope);
	        
	        Object response=soapEnvelope.getResponse();
	        
	        
	        if(response.getClass() == SoapObject.class) {
		        SoapObject temp = (SoapObject) response;
		        SoapObject displaysObject = (SoapObject) temp.getProperty("Visualizations");
		        SoapPrimitive statusObject = (SoapPrimitive) temp.getProperty("Status");
		        
		        // Handle bad logins
		        String status = (String) statusObject.getValue();
		        if (!status.matches("Success")) {
		        	if (status.matches("InvalidLogin")) {
		        		errorString="Not a valid login";
		        		throw new Exception("Not a valid login");
		        	}
		        	if (status.matches("InactiveAccount")) {
		        		errorString="Your account is inactive. Please contact support.";
		        		throw new Exception("Your account is inactive. Please contact support.");
		        	}
		        	if (status.matches("Restricted")) {
		        		errorString="Your account does not have access to this feature. Please contact support.";
		        		throw new Exception("Your account does not have access to this feature. Please contact support.");
		        	}
		        }
		
		        EventDisplay[] eventDisplays = new EventDisplay[displaysObject.getPropertyCount()];
		        
		        ArrayList<EventDisplay> regulardisplay= new ArrayList<EventDisplay>();
		        ArrayList<EventDisplay> collage= new ArrayList<EventDisplay>();
		        // The two lists together hold every child, so this array is filled completely by
		        // the loops below.
		        EventDisplay[] finalDisplay= new EventDisplay[displaysObject.getPropertyCount()];
		        for (int i = 0; i < displaysObject.getPropertyCount(); i++) {
		        	SoapObject eventDisplayObject =  (SoapObject) displaysObject.getProperty(i);
		        	EventDisplay tempDisplay = new EventDisplay();
		        	
		        	tempDisplay.Url = eventDisplayObject.getPropertyAsString("Url");
		        	tempDisplay.Title = eventDisplayObject.getPropertyAsString("Title");
		        	tempDisplay.Type = eventDisplayObject.getPropertyAsString("Type");
		        	// An empty EncId makes GetDisplayUrl return the service-supplied Url instead
		        	// of building one.
		        	tempDisplay.EncId = "";
		        	eventDisplays[i] = tempDisplay;
		        	// Only a Type of exactly "EventDisplay" counts as a regular display; every
		        	// other value, including an empty one, goes to the collage list.
		        	if(tempDisplay.Type.matches("EventDisplay")){ 
		        		regulardisplay.add(tempDisplay);
		        	}else {
		        		collage.add(tempDisplay);
		        	}
		        } 
		        /**Place the regular displays first, followed by the collages, in the final result*/
		        int i;
		        for ( i = 0; i < regulardisplay.size(); i++) {
		        	finalDisplay[i]= regulardisplay.get(i);
		        }
		        for ( i = 0; i < collage.size(); i++) {
		        	// Collages start right after the regular entries; with 2 regular and 3
		        	// collages they land at indexes 2 to 4.
		        	finalDisplay[i+regulardisplay.size()]= collage.get(i);
		        }
		        Displays displays = new Displays();
		        displays.ValidLogin = true;
		        displays.EventDisplays = finalDisplay;
		        
		        return displays;
	        }
	        
	       // This null return sits outside any throw, so the catch does not touch it and callers
	       // must handle null for a non-SoapObject reply.
	       return null;
    	} catch(Exception ex) {
    		throw new Exception(errorString);
    	}
	}
	

}
