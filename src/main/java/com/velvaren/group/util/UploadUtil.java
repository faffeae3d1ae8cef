/*
 * Sends a file and optional text fields as one multipart/form-data POST over HttpURLConnection and
 * returns the response text. Each param becomes its own part, the file part follows, then the
 * closing boundary. The whole body is written before the response code is read. Any exception, or
 * a status other than 200, gives null, so a caller cannot tell a network failure from a rejected
 * upload.
 */
package com.velvaren.group.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传: one multipart/form-data POST carrying the params and the file (part "file", the name
 * the other image uploads to api/user/upload use).
 */
public class UploadUtil {

	/**
	 * Multipart bodies use CRLF line ends between headers, blank lines and boundaries.
	 */
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * Blocks until the server answers, so callers run it off the main thread.
	 *
	 * @return the response body on HTTP 200, else null
	 */
	public static String uploadFile(File file, String requestURL, Map<String, String> params) {
		// A random UUID as the boundary makes it unlikely to appear inside the file bytes, where
		// it would end the part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each text part is "--boundary", a Content-Disposition header, a blank line,
					// then the value followed by CRLF.
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					// Keys and values are written as UTF-8, so non-ASCII text keeps its
					// characters.
					dos.write(sb.toString().getBytes("UTF-8"));
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"")
					.append(LINE_END);
			// The file part is octet-stream for any file type, and the blank line after it
			// separates the headers from the raw bytes.
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			try {
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// CRLF ends the file data, and "--boundary--" with trailing dashes marks the end of
			// the whole body.
			dos.write(LINE_END.getBytes());
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			dos.flush();
			dos.close();

			// getResponseCode sends the request and waits for the answer, so it runs only after
			// the body has been flushed and closed.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reuses the 1 KB buffer and len from the upload loop to collect the reply.
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return.
				conn.disconnect();
			}
		}
	}
}
