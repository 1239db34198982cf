/*
 * Asks a SOAP version service whether this client's built-in API version is still accepted. The
 * single static method sends a parameterless .NET-style SOAP 1.1 request over plain HTTP and
 * checks CURRENT_VERSION against the OldestSupportedVersion and CurrentVersion fields of the
 * reply.
 */
package com.alrovex.cast.utilites;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class APIVersionChecker {
	public static final int CURRENT_VERSION = 1;
	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://test-server.castdisplay.example/APIs/ChromeCast/Version.svc";
    private static final String METHOD_NAME = "GetCurrentVersion";
    private static final String SOAP_ACTION = "http://tempuri.org/IVersion/GetCurrentVersion";
	
    public APIVersionChecker() {
    }
    
    /**
     * Returns true only when OldestSupportedVersion <= CURRENT_VERSION <= CurrentVersion; for
     * example, oldest 1 and current 3 accept version 1, while oldest 2 rejects it. A reply that is
     * not a SoapObject throws rather than returning false.
     */
    public static Boolean IsVersionValid() throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
        		SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
		
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        httpTransport.call(SOAP_ACTION, soapEnvelope);
        
        Object response=soapEnvelope.getResponse();
        Log.d("APIVersionChecker", "Current Version: " + response);
        
        
        if(response.getClass() == SoapObject.class) {
	        SoapObject temp = (SoapObject) response;
	        SoapPrimitive currentVersionObject = (SoapPrimitive) temp.getProperty("CurrentVersion");
	        
	        SoapPrimitive oldestVersionObject = (SoapPrimitive) temp.getProperty("OldestSupportedVersion");
	        
	        // Both fields arrive as strings and are parsed here, so a non-numeric value throws
	        // NumberFormatException.
	        return Integer.parseInt((String) oldestVersionObject.getValue()) <= CURRENT_VERSION
	        		&& CURRENT_VERSION <= Integer.parseInt((String) currentVersionObject.getValue());
        }
        
        throw new Exception("Response was not of type SoapObject");
    }
}
