// Small replacement for the Volley multipart helper the app used (see MultiPartStringRequest): an
// HTTP stack that posts a MultiPartStringRequest as multipart/form-data, streaming its files, and
// hands every other request to Volley's HurlStack.
package com.example.volleytest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPartStack extends HurlStack {

	private static final String CRLF = "\r\n";

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartStringRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartStringRequest multiPart = (MultiPartStringRequest) request;
		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		String boundary = "----MultiPartStack" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setChunkedStreamingMode(0);
		OutputStream out = connection.getOutputStream();
		try {
			writeParts(out, boundary, multiPart.getStringUploads(), multiPart.getFileUploads());
		} finally {
			out.close();
		}
		return toHttpResponse(connection);
	}

	private static void writeParts(OutputStream out, String boundary, Map<String, String> fields,
			Map<String, File> files) throws IOException {
		if (fields != null) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				write(out, "--" + boundary + CRLF
						+ "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + CRLF
						+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
						+ field.getValue() + CRLF);
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				String name = file.getValue().getName();
				String type = URLConnection.guessContentTypeFromName(name);
				write(out, "--" + boundary + CRLF
						+ "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + name + "\"" + CRLF
						+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
				InputStream in = new FileInputStream(file.getValue());
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				write(out, CRLF);
			}
		}
		write(out, "--" + boundary + "--" + CRLF);
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static HttpResponse toHttpResponse(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in;
		try {
			in = connection.getInputStream();
		} catch (IOException e) {
			in = connection.getErrorStream();
		}
		entity.setContent(in);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}
}
