/*
 * Builds the app's Volley string requests. A constructor fixes the target address in mUrl and
 * decides where parameters go: getUrl appends query parameters for GET, and put and getParams
 * supply the form body. getHeaders attaches identity headers plus an HMAC signature over the date
 * and mUrl. Responses are unpacked per Content-Encoding, decoded as UTF-8 and passed to the
 * listener, and every error goes to the error listener. mUrl is shared state: getUrl rewrites it,
 * and the signature reads whatever value it holds when headers are built; static helpers
 * percent-encode strings byte by byte.
 */
package com.velvaren.group.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.util.HMAC;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Volley通用Request设计
 */
public class MyRequest extends Request<String> {
    private Response.Listener<String> listener;
    private Response.ErrorListener errorListener;
    /**
     * Query parameters for GET requests; getUrl empties this map while appending them, so it must
     * be non-null when the method is GET.
     */
    private Map<String, String> mParams;
    private String TempmUrl;
    /**
     * Address reported by getUrl and signed by createAuth; for GET it gains a query string on the
     * first getUrl call.
     */
    private String mUrl;
    private int method;
    /**
     * Form parameters returned by getParams; filled through put, or, with the first constructor,
     * the caller's own map.
     */
    private Map<String, String> map;
    /**
     * Base for the hex digits written by the percent-encoding helpers.
     */
    private static final int RADIX = 16;
    private String tag = MyRequest.class.getSimpleName();

    private String s1, s2;

    /**
     * Always POSTs to AppConfig.baseurl plus url; params becomes the body map itself, so later put
     * calls write into the caller's map, and mParams stays null.
     */
    public MyRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, AppConfig.baseurl + url, errorListener);
        this.mUrl = AppConfig.baseurl + url;
        method = Method.POST;
        map = params; //在这里设置要post的参数
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public MyRequest(
            int Method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, String> params, String s1, String s2, boolean... isNanhua) {
        super(Method, AppConfig.baseurl + url, errorListener);
        // The vararg flag is optional: a missing, empty or false flag selects AppConfig.baseurl.
        // Volley's stored URL always uses baseurl, but getUrl returns mUrl, so the flag decides
        // the address getUrl reports and the one the signature covers.
        if (isNanhua != null && isNanhua.length > 0 && isNanhua[0]) {
            mUrl = AppConfig.baseNanurl + url;
        } else {
            mUrl = AppConfig.baseurl + url;
        }
        method = Method;
        mParams = params;
        this.listener = listener;
        this.errorListener = errorListener;
        // The body starts empty and is filled through put; params only feed the GET query.
        map = new HashMap<String, String>();
        this.s1 = s1;
        this.s2 = s2;
    }

    /**
     * 构造函数
     */
    public MyRequest(int Method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                     Map<String, String> params, boolean... isNanhua) {
        super(Method, AppConfig.baseurl + url, errorListener);
        // Same address selection as the constructor taking s1 and s2: the flag picks baseNanurl or
        // baseurl for mUrl.
        if (isNanhua != null && isNanhua.length > 0 && isNanhua[0]) {
            mUrl = AppConfig.baseNanurl + url;
        } else {
            mUrl = AppConfig.baseurl + url;
        }
        method = Method;
        mParams = params;
        this.listener = listener;
        this.errorListener = errorListener;
        map = new HashMap<String, String>();
    }

    /**
     * 构造函数
     */
    public MyRequest(final int Method, String url,
                     Response.Listener<String> listener, Response.ErrorListener errorListener,
                     Map<String, String> params, int type) {
        // Unlike the other constructors, url is taken as a full address with no AppConfig prefix.
        super(Method, url, errorListener);
        this.mUrl = url;
        this.mParams = params;
        this.method = Method;
        this.listener = listener;
        this.errorListener = errorListener;
        map = new HashMap<String, String>();
    }

    /**
     * 往请求中添加提交的参数
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, String value) {
        // Every call re-puts client and version, so the body carries them once however many keys
        // are added; a caller key named client or version wins only until the next put.
        map.put("client", "android");
        map.put("version", "1.0");
        map.put(key, value);
    }

    /**
     * 重写getUrl方法，使其根据请求的类型将请求的参数拼接起来
     */
    @Override
    public String getUrl() {
        // Example: mUrl ".../list" with mParams {page=1, size=20} becomes
        // ".../list?page=1&size=20", in the map's iteration order, with values appended unencoded.
        if (method == Method.GET) {
            StringBuilder sb = new StringBuilder(mUrl);
            // 进行get请求url的拼接
            Iterator<Map.Entry<String, String>> it = mParams.entrySet().iterator();
            int flag = 1;
            while (it.hasNext()) {
                Map.Entry<String, String> en = it.next();
                if (flag == 1) {
                    sb.append("?" + en.getKey() + "=" + en.getValue());
                } else {
                    sb.append("&" + en.getKey() + "=" + en.getValue());
                }
                // Removing each entry makes later getUrl calls append nothing, so the query is not
                // doubled; mUrl keeps the query from the first call.
                it.remove();
                flag++;
            }
            mUrl = sb.toString();
        }
        return mUrl;
    }

    /**
     * 返回请求的数据
     */
    @Override
    protected void deliverResponse(String response) {
        // Logs the whole body through MyLog before handing it to the listener.
        MyLog.d("Response", response);
        listener.onResponse(response);
    }

    /**
     * 异步返回响应
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        Response<String> result;
        try {
            // The body, unpacked when the server compressed it, is decoded as UTF-8 whatever charset
            // the headers name. Any failure becomes a ParseError.
            parsed = new String(decompress(response), "UTF-8");
            // Cache metadata is derived from the response headers by HttpHeaderParser, so Volley's
            // cache follows the server's caching headers.
            result = Response.success(parsed,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
            return result;
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
            return result;
        }
        return result;
    }

    /**
     * Returns response.data unchanged when there is no Content-Encoding header, the body is null,
     * or the encoding is neither gzip nor deflate. Header names match case-insensitively, and if
     * several match, the last one iterated wins.
     */
    private static byte[] decompress(NetworkResponse response) throws IOException {
        String encoding = null;
        if (response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ("Content-Encoding".equalsIgnoreCase(header.getKey())) {
                    encoding = header.getValue();
                }
            }
        }
        if (encoding == null || response.data == null) {
            return response.data;
        }
        String lower = encoding.toLowerCase(Locale.US);
        InputStream in;
        // gzip is tested first, so a value listing both, such as "gzip, deflate", is read as gzip.
        if (lower.contains("gzip")) {
            in = new GZIPInputStream(new ByteArrayInputStream(response.data));
        } else if (lower.contains("deflate")) {
            in = new InflaterInputStream(new ByteArrayInputStream(response.data));
        } else {
            return response.data;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096 bytes at a time until end of stream. A truncated or corrupt body throws
            // IOException, which parseNetworkResponse turns into a ParseError, and the finally
            // block still closes the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 进行请求的参数设置
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds the POST or PUT form body from this map, which is the one filled by put or
        // passed to the first constructor.
        Map<String, String> param = map;
        for (java.util.Map.Entry<String, String> entry : param.entrySet()) {
        }
        return map;
    }

    /**
     * 得到响应的超时时间以及次数，进行相关的设置
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // Returns the policy installed through setRetryPolicy: 60,000 ms timeout, at most 1
        // retry, backoff multiplier 1.0.
        return super.getRetryPolicy();
    }

    /**
     * 进行请求超时以及次数的设置
     */
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The argument is ignored: every call installs a 60,000 ms timeout, one retry and backoff
        // multiplier 1.0.
        return super.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                1, 1.0f));
    }

    @Override
    public void deliverError(VolleyError error) {
        // Timeout, server, auth-failure and network errors reach errorListener, and so do others,
        // such as a ParseError from parseNetworkResponse.
        if (error instanceof TimeoutError) {
            errorListener.onErrorResponse(error);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            errorListener.onErrorResponse(error);
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            errorListener.onErrorResponse(error);
        } else {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * get Header
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // One date string feeds both the Date header and the signature, so the signed date and the
        // sent Date header always match.
        String date = Utils.getDateStr2();
        String auth = createAuth(date);
        headers.put("SecretToken", auth);
        headers.put("prjid", DfcyApplication.getProjectId());
        headers.put("channelId", DfcyApplication.getChannelId());
        headers.put("subChanelId", "-1");
        headers.put("platform", "2");
        // The version name and device id are read from the application context on every header
        // build.
        headers.put("version", Utils.getVersionName(DfcyApplication.getInstance().getApplicationContext()));
        headers.put("imei", Utils.getDeviceId(DfcyApplication.getInstance().getApplicationContext()));
        headers.put("Date", date);
        headers.put("Charset", "utf-8");
        headers.put("Content-Type", "application/x-javascript");
        // Advertises exactly the two encodings that decompress can unpack.
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }

    /**
     * 名称：签名加密
     */
    private String createAuth(String date) {
        // The signed text is a literal GET line, an empty line, the date and mUrl, separated by
        // newlines, whatever this request's method. mUrl includes a GET query only if getUrl ran
        // before getHeaders.
        String str = "GET\n\n" + date + "\n" + mUrl;
        return HMAC.hmac(str, "testsecret");
    }

    /**
     * url编码
     */
    public static String encodeUrlParamValue(String content) {
        // Percent-encodes every UTF-8 byte, letters included, with uppercase hex; null gives null.
        // Example: "a é" is the bytes 61 20 C3 A9 and so becomes "%61%20%C3%A9".
        String encoded = null;

        if (content != null) {
            StringBuilder buf = new StringBuilder();
            Charset charset = Charset.forName("UTF-8");
            ByteBuffer bb = charset.encode(content);
            while (bb.hasRemaining()) {
                int b = bb.get() & 255;
                buf.append("%");

                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, RADIX));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, RADIX));
                buf.append(hex1);
                buf.append(hex2);
            }

            encoded = buf.toString();
        }

        return encoded;
    }

    public static String decodeUrlParamValue(String content) {
        // Produces exactly what encodeUrlParamValue does: each UTF-8 byte of content as %XX, and
        // null for null.
        String encoded = null;

        if (content != null) {
            StringBuilder buf = new StringBuilder();
            Charset charset = Charset.forName("UTF-8");
            ByteBuffer bb = charset.encode(content);
            while (bb.hasRemaining()) {
                int b = bb.get() & 255;
                buf.append("%");

                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, RADIX));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, RADIX));
                buf.append(hex1);
                buf.append(hex2);
            }

            encoded = buf.toString();
        }

        return encoded;
    }

    /**
     * 构造函数
     */
    public MyRequest(int Method, String url,
                     Response.Listener<String> listener, Response.ErrorListener errorListener,
                     Map<String, String> params, String loginName, boolean... isNanhua) {
        // Same address selection and field setup as the flag constructor without loginName.
        super(Method, AppConfig.baseurl + url, errorListener);
        if (isNanhua != null && isNanhua.length > 0 && isNanhua[0]) {
            mUrl = AppConfig.baseNanurl + url;
        } else {
            mUrl = AppConfig.baseurl + url;
        }
        method = Method;
        mParams = params;
        this.listener = listener;
        this.errorListener = errorListener;
        map = new HashMap<String, String>();
    }

    public void setUrl(String url) {
        // Stores url in TempmUrl only; mUrl, and so getUrl and the signature, stay unchanged.
        TempmUrl = url;
    }
}
