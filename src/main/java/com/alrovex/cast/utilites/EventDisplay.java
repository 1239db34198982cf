/*
 * One serializable display entry from the service, which resolves the URL to show: a link built
 * from EncId when it is set, otherwise the stored Url.
 */
package com.alrovex.cast.utilites;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EventDisplay implements Serializable {
	public static final String ERROR = "ERROR";
	public String EncId;
	public String Title;
	public String Url;
	public String Type;
	
	public String GetDisplayUrl() {
		String url = "";
		try {
			// EncId must not be null, because the NullPointerException is not caught here.
			if(!this.EncId.isEmpty()) {
				url = "http://test-server.castdisplay.example/Display/EventDisplay/?id="
						+ URLEncoder.encode(this.EncId, "UTF-8");
			}
			else {
				url = this.Url;
			}
		} catch (UnsupportedEncodingException e) {
			url = ERROR;
			e.printStackTrace();
		}
		return url;
	}
}
