/*
 * Posts a parameters string, wrapped in a JSON body, to a named web method and returns the raw
 * response text, or null. call_soap is the public entry point: on its first call in the process it
 * fetches STATUS_URL through downloadUrl and readIt. Certain failure messages from that probe
 * clear the shared flag MallScoutActivity.network_is_up. While that flag is true, hello_hercules
 * wraps the parameters and sendRequest performs the HTTP POST. Failures there can also clear the
 * flag, after which every later call returns null without contacting the server.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Mall_soap extends Activity {

	private static final String THIS_MODULE = "Mall_soap";

	private final static String NAMESPACE =  "http://203.0.113.10/";
	private final static String METHOD_NAME = "PopulateCountry";
	private final static String SOAP_ACTION_org = "http://203.0.113.10/";
	/**
	 * Private and static, so once the first call_soap sets it, it stays true for the life of the
	 * process and the status probe never runs again.
	 */
	private static boolean network_tested = false;
	
	// -Dmallmate.server=host:port points the calls and the status URL at another server
	private final static String SERVER = System.getProperty("mallmate.server");
	/**
	 * The override must contain a colon: the host is everything before the last colon and the port
	 * everything after it, so "myhost:8080" gives host "myhost" and port 8080. Without a colon,
	 * lastIndexOf returns -1 and substring(0, -1) throws while the class initializes.
	 */
	private final static String SERVER_ADDRESS = SERVER == null ? "203.0.113.10" : SERVER.substring(0, SERVER.lastIndexOf(':'));
	private final static int SERVER_PORT = SERVER == null ? 80 : Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1));		
	/**
	 * Base path for every web method; sendRequest appends the method name to it, so
	 * "PopulateCountry" is posted to this base followed by PopulateCountry.
	 */
	private final static String URL = SERVER == null ? "http://203.0.113.10/MMWS.asmx/" : "http://" + SERVER + "/MMWS.asmx/";
	private final static String STATUS_URL = SERVER == null ? "http://status.example:80" : "http://" + SERVER + "/";
	
	/**
	 * Sets no content view, because the web calls are static and can be used without an instance
	 * of this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Log.d("Mall_soap","ONCREATE");
	}

/**
* Calls the given web service method, testing the network on the first call.
* Returns null when the network is down or the call fails.
*/
public static String call_soap(String method,String parameters) {	
	// The status probe's outcome reaches later calls only through MallScoutActivity.network_is_up,
	// which this class may set to false but never sets to true.
	Log.i(THIS_MODULE,"at call_soap. method:"+method+",parameters:"+parameters);
	String reply;
	String xmlResult = null;

	// test the network
	 if (!network_tested) {
		 // Set before the probe runs, so a probe that throws is still not repeated on later calls.
		 network_tested = true;
		 reply = null;
	try {
        reply = downloadUrl(STATUS_URL);
    } catch (IOException e) {
        e.printStackTrace();
    	String error_text=e.getMessage();
    	Log.e(THIS_MODULE,"TEST NETWORK URL e error:"+e.getMessage());
    	// An exception with no message is taken to mean the network is down.
    	if (error_text==null) {
			MallScoutActivity.network_is_up = false;
		} else {
		// This message must match the 35-character text exactly; the length test only rules out
		// shorter messages before the comparison.
		if (error_text.length()>34) {
			if (error_text.equals("Transport endpoint is not connected")) {
				MallScoutActivity.network_is_up = false;
			}
		}
		// The checks from here on compare fixed-length prefixes, each guarded by a length test so
		// substring cannot throw on a shorter message; for example, "Unable to resolve host ..."
		// matches on its first 22 characters. A message that matches none of them leaves
		// network_is_up unchanged.
		if (error_text.length()>=19) {
			if (error_text.substring(0,19).equals("Host is unresolved:")) {
				MallScoutActivity.network_is_up = false;
			}
		}	
		if (error_text.length()>=23) {
			if (error_text.substring(0,23).equals("The operation timed out")) {
				MallScoutActivity.network_is_up = false;
			}
		}
        if (error_text.length()>=22) {
            if (error_text.substring(0,22).equals("Unable to resolve host")) {
                MallScoutActivity.network_is_up = false;
            }
        }
        if (error_text.length()>=17) {
            if (error_text.substring(0,17).equals("failed to connect")) {
                MallScoutActivity.network_is_up = false;
            }
        }
	}
    }
	
    // reply is still null when downloadUrl threw; otherwise it holds the 500-character string from
    // readIt.
    Log.i(THIS_MODULE,"method:"+method+",reply from web site:"+reply);
	 }
	
    // When the flag is false, no request is sent and null is returned.
    if (MallScoutActivity.network_is_up) {    
    	xmlResult = hello_hercules(method,parameters);	
    	Log.i(THIS_MODULE,"return from web service:"+xmlResult);
    } else {
    	Log.i(THIS_MODULE,"network is down...");
    }
    
	return xmlResult;
}

	/**
	 * Wraps the raw parameters string as the single JSON field InputXMLString, so parameters p
	 * become the body {"InputXMLString":"p"}, and posts it through sendRequest. Any exception
	 * gives a null result.
	 */
	private static String hello_hercules(String method,String parameters) {

		String xmlResult = null;

			try {
				JSONObject xml_data = new JSONObject();
				xml_data.put("InputXMLString", parameters);

		xmlResult = sendRequest(method,xml_data);

		} catch (Exception exception) {
			exception.printStackTrace();
			String error_text=exception.getMessage();
			if (error_text==null) {
				MallScoutActivity.network_is_up = false;

			} else {
				Log.e(THIS_MODULE,"URL r error:"+exception.getMessage());
				if (error_text.equals("Transport endpoint is not connected")) {
					MallScoutActivity.network_is_up = false;
				}

				if (error_text.length()>=23) {
					if (error_text.substring(0,23).equals("The operation timed out")) {
						MallScoutActivity.network_is_up = false;

					}
				}
				if (error_text.length()>=19) {
					if (error_text.substring(0,19).equals("Connection to http:")) {
						MallScoutActivity.network_is_up = false;
					}
				}
			}
		}
			return xmlResult;
	}

	/**
	 * Posts the JSON body to URL plus method, on host SERVER_ADDRESS and port SERVER_PORT. It
	 * returns the body as text with a newline after each line, or null when the response has no
	 * entity. A new client is built per call, and its connection manager is shut down in the
	 * finally block even when execute or reading throws.
	 */
	private static String sendRequest(String method,JSONObject parameters) throws ClientProtocolException, IOException,JSONException {

		HttpClient httpClient = new DefaultHttpClient();
		try {
		HttpHost target = new HttpHost(SERVER_ADDRESS,SERVER_PORT);
		HttpPost httpPost = new HttpPost(URL + method);
		httpPost.addHeader("Content-Type","application/json; charset=utf-8");

		if( parameters != null ) {
			StringEntity se = new StringEntity(parameters.toString(),"utf8");
			httpPost.setEntity(se);
		}

		HttpResponse httpResponse = httpClient.execute(target,httpPost);
		HttpEntity resEntity = httpResponse.getEntity();

		String result = null;

		if( resEntity != null ) {

			InputStream inputStream = resEntity.getContent();
			try {

			// No charset is given here, so the body is decoded with the platform default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			String line;

			while((line = reader.readLine()) != null) {
				builder.append(line+"\n");
			}

			result = builder.toString();
			} finally {
			inputStream.close();
			}
		}

		httpPost.abort();

		return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Uses the same request steps as sendRequest, but the caller supplies host, port and full
	 * path. The body text is parsed into a JSONObject, and that object is passed to
	 * JSONExceptionHelper.isException; when it returns true,
	 * JSONExceptionHelper.ThrowJsonException is called with the object. Text that is not valid
	 * JSON makes the JSONObject constructor throw JSONException.
	 */
	private static JSONObject sendJsonRequest( String serverAddress, int port, String method, JSONObject parameters) throws ClientProtocolException, IOException,JSONException {

		HttpClient httpClient = new DefaultHttpClient();
		HttpHost target = new HttpHost(serverAddress, port);
		HttpPost httpPost = new HttpPost(method);
		httpPost.addHeader("Content-Type","application/json; charset=utf-8");

		if (parameters != null) {
			StringEntity se = new StringEntity(parameters.toString(), "utf8");
			httpPost.setEntity(se);
		}

		HttpResponse httpResponse = httpClient.execute(target,httpPost);
		HttpEntity resEntity = httpResponse.getEntity();

		String result = null;

		if( resEntity != null ) {

			InputStream inputStream = resEntity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			String line;

			while((line = reader.readLine()) != null) {
				builder.append(line+"\n");
			}

			result = builder.toString();
			inputStream.close();
		}

		httpPost.abort();

		JSONObject json_object = null;

		if (result != null) {
			json_object = new JSONObject(result);
		}

		if (JSONExceptionHelper.isException(json_object)) {
			JSONExceptionHelper.ThrowJsonException(json_object);
		}

		return json_object;
	}

	/**
	 * Builds a URL from NAMESPACE and METHOD_NAME, opens a stream to it and logs any failure. It
	 * returns xmlStream, which is a single space on every path.
	 */
	private static String http_transporter(String method,String parameters) {
		String xmlStream = " ";
		URL url = null;
		try {
			url = new URL(NAMESPACE.concat(METHOD_NAME));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(THIS_MODULE,"URL f error:"+e.getMessage());
		}
		try {
			url.openStream();
			byte[] bText = new byte[2048];
			Log.i(THIS_MODULE,"data back:"+new String(bText));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(THIS_MODULE,"IO exception:"+e.getMessage());
		}
		return xmlStream;
	}

/**
 * Issues a GET with a 15-second connect timeout and a 10-second read timeout, logs the status code
 * and returns the body text from readIt. The stream is closed in finally whether or not reading
 * succeeds, and connection failures reach call_soap as IOException messages for it to classify.
 */
private static String downloadUrl(String myurl) throws IOException {
    InputStream is = null;
    // Only read the first 500 characters of the retrieved
    // web page content.
    int len = 500;
        
    try {
        URL url = new URL(myurl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        int response = conn.getResponseCode();
        Log.d(THIS_MODULE, "The response is: " + response);
        is = conn.getInputStream();

        // Convert the InputStream into a string
        String contentAsString = readIt(is, len);
        return contentAsString;
        
    // Makes sure that the InputStream is closed after the app is
    // finished using it.
    } finally {
        if (is != null) {
            is.close();
        } 
    }
}

/** Reads an InputStream and converts it to a String.
* @param stream InputStream to read. 
* @param len length of string that this method returns.
* @return String built from a buffer of len characters.
* @throws IOException
* @throws UnsupportedEncodingException
*/
public static String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
    Reader reader = null;
    reader = new InputStreamReader(stream, "UTF-8");     
    char[] buffer = new char[len];
    reader.read(buffer);
    return new String(buffer);
}

}
