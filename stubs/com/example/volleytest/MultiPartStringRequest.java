// Small replacement for the Volley multipart helper the app used (com.example.volleytest, served by
// no registry): a request whose text fields and files are sent as multipart/form-data by
// MultiPartStack, and whose answer is read as a String. Callers override getStringUploads and
// getFileUploads to say what is sent.
package com.example.volleytest;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultiPartStringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	/** Form field name to file sent under it. */
	public Map<String, File> getFileUploads() {
		return new HashMap<String, File>();
	}

	/** Form field name to text value. */
	public Map<String, String> getStringUploads() {
		return new HashMap<String, String>();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
