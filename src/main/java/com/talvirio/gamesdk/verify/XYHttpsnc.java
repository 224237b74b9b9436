/*
 * Sends HTTP GET and POST requests with HttpURLConnection and returns the response body as one
 * string, with line breaks dropped. Map parameters either become a URL-encoded query or form body
 * through map2Url, or become a JSON object that is passed through RSAUtils.encrypt before it is
 * posted. Every request records its final HTTP status in the shared code field, in a finally
 * block. Callers should read ok() right after a request, since the next request overwrites code.
 * Failures are logged and turned into a null or empty result, not thrown.
 */
package com.talvirio.gamesdk.verify;

import android.os.StrictMode;
import android.text.TextUtils;

import com.talvirio.gamesdk.utils.RSAUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 封装好的网络请求类
 */
public class XYHttpsnc {

	/**
	 * Builds a JSON object of string values from the map, encrypts its text with the fixed key,
	 * then posts it as JSON with no extra headers.
	 */
	public String httpPostJson(String urlStr, Map<String, String> map) {
		// A null map, an empty encryption result or any exception all give "" here, while a
		// network failure inside postJson gives null.
		if (map == null)
			return "";
		try {
			XHHDLogger.getInstance().log(4086, 1, "xianyusdkXHHDhttpPost post请求url: " + urlStr);
			XHHDLogger.getInstance().log(4086, 1, "xianyusdkXHHDhttpPost post请求params: " + map.toString());
			JSONObject rsaJson = new JSONObject();
			Iterator<String> keys = map.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				String val = map.get(key);
				rsaJson.put(key, val);
			}

			String content = rsaJson.toString();
			content = RSAUtils.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqYZ3S47iGtBGhBhsClrbvTZD8V2T5wtCqO/SkwACN76dQPhvjeyKQlWS+xy8mH3UXGgw8qLWGR2AWY+5MCVMeCa9TUOT1EJY+omILHn8kgaJ3ao+NjNZlnvYm/i5+LRg6WqoAI/SvakMAE0aiSkjIKq23EDMn9gL6qS1+aVnQFQIDAQAB", content);
			if (TextUtils.isEmpty(content)) {
				return "";
			} else {
				return postJson(urlStr, content, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Encrypts the given JSON text with the same fixed key as httpPostJson and returns "" when
	 * encryption yields nothing.
	 */
	public String onPostJson(String urlStr, String json) {
		json = RSAUtils.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqYZ3S47iGtBGhBhsClrbvTZD8V2T5wtCqO/SkwACN76dQPhvjeyKQlWS+xy8mH3UXGgw8qLWGR2AWY+5MCVMeCa9TUOT1EJY+omILHn8kgaJ3ao+NjNZlnvYm/i5+LRg6WqoAI/SvakMAE0aiSkjIKq23EDMn9gL6qS1+aVnQFQIDAQAB", json);
		if (TextUtils.isEmpty(json)) {
			return "";
		}
		return postJson(urlStr, json, null);
	}

	/**
	 * Unlike the two-argument form, this posts json without encryption and adds the given headers.
	 */
	public String onPostJson(String urlStr, String json, Map<String, String> headers) {
		return postJson(urlStr, json, headers);
	}

	/**
	 * Status of the latest request from httpGet, httpPost or postJson, read by ok(); it keeps the
	 * older value if reading the status fails in a finally block.
	 */
	private int code;

	/**
	 * Returns the body only for status 200; any other status or error gives null.
	 */
	public String httpGet(String urlStr, Map<String, String> para) {
		String result = null;
		InputStreamReader in = null;
		HttpURLConnection conn = null;
		String paraUrl = "";
		if (para != null) {
			paraUrl = map2Url(para);
		}
		XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：" + urlStr);
		// The "?" is always appended, even when para is null and paraUrl stays "".
		String newUrlStr = urlStr + "?" + paraUrl;

		// 开始执行http请求
		try {
			// Allows network access on the calling thread for the rest of that thread's life, not
			// just this call.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			URL url = new URL(newUrlStr);
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：ttpURLConnection" + newUrlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：etResponseCode:" + conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：nputStreamReader");
				in = new InputStreamReader(conn.getInputStream());
				BufferedReader bufferedReader = null;
				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：ufferedReader");
				bufferedReader = new BufferedReader(in);
				StringBuffer strBuffer = new StringBuffer();
				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：trBuffer");
				String line = null;
				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：ine" + newUrlStr);
				while ((line = bufferedReader.readLine()) != null) {
					strBuffer.append(line);
				}
				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求地址：" + newUrlStr);
				result = strBuffer.toString();

				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get 请求result：" + result);
			} else {
				XHHDLogger.getInstance().log(4086, 4, "XHHDhttpGet 请求URL超时:");
				// Thrown only to reach the catch below, which logs it and leaves result null; the
				// finally block still records the status.
				throw new RuntimeException("请求URL超时");
			}
		} catch (Exception e) {
			e.printStackTrace();
			XHHDLogger.getInstance().log(4086, 4, "XHHDhttpGet get 请求result：" + result);
			XHHDLogger.getInstance().e("XHHDhttpGet 请求：error info:" + e.toString());
		} finally {
			// 返回操作HttpStatusCode码
			try {
				// Calling getResponseCode again here returns the status already read; if the
				// connection never got one, the call throws and code stays as it was.
				if (conn != null) {
					code = conn.getResponseCode();
					conn.disconnect();
				}
				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpGet get请求返回操作码：" + code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;

	}

	/** 通过HttpURLConnection发送Post请求 */
	public String httpPost(String urlStr, Map<String, String> para) {
		// Unlike httpGet, the body is read whatever the status is, so an error status with no
		// readable stream ends in the catch and returns null.
		String result = null;
		InputStreamReader in = null;
		HttpURLConnection urlConn = null;
		// 首先将参数拼接成文本
		String paraUrl = "";
		if (para != null) {
			paraUrl = map2Url(para);
		}
		XHHDLogger.getInstance().d("--paramsEncoded-- : " + paraUrl);
		// 开始执行http请求
		try {
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post请求url：" + urlStr);
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post请求param：" + para);
			// 创建URL对象
			URL url = new URL(urlStr);
			// 根据URL对象打开链接
			if (url.getProtocol().toUpperCase().equals("HTTPS")) {
				// Both branches make the same calls; the HTTPS branch only adds a cast.
				urlConn = (HttpsURLConnection) url.openConnection();
			} else {
				urlConn = (HttpURLConnection) url.openConnection();
			}
			// 设置请求的方式
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConn.setRequestProperty("Charset", "utf-8");
			urlConn.setUseCaches(false);
			// 设置请求的超时时间
			urlConn.setConnectTimeout(5000);
			// 传递内容
			DataOutputStream dop = new DataOutputStream(urlConn.getOutputStream());
			// Values are percent-encoded ASCII after map2Url. writeBytes sends only the low byte
			// of each char, so keys go out unchanged only when they are ASCII.
			dop.writeBytes(paraUrl);
			dop.flush();
			dop.close();
			// This local shadows the field; the field is set in the finally block.
			int code = urlConn.getResponseCode();
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post请求url:" + urlStr + "; 返回操作码code:" + code);
			in = new InputStreamReader(urlConn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post请求result:" + result);
		} catch (Exception e) {
			XHHDLogger.getInstance().e("XHHDhttpPost 请求：error info:" + e.toString());
		} finally {
			if (urlConn != null) {
				try {
					code = urlConn.getResponseCode();
					urlConn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Sends json as a UTF-8 body and returns the response text, or null when the request or the
	 * read fails.
	 */
	private String postJson(String urlStr, String json, Map<String, String> headers) {
		String result = null;
		InputStreamReader in = null;
		HttpURLConnection urlConn = null;
		// 开始执行http请求
		try {
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post加密请求url：" + urlStr);
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post加密请求json：" + json);
			// 创建URL对象
			URL url = new URL(urlStr);
			// 根据URL对象打开链接
			if (url.getProtocol().toUpperCase().equals("HTTPS")) {
				urlConn = (HttpsURLConnection) url.openConnection();
			} else {
				urlConn = (HttpURLConnection) url.openConnection();
			}
			// 设置请求的方式
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/json");
			urlConn.setRequestProperty("Charset", "utf-8");

			// headers
			if (headers != null && !headers.isEmpty()) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					urlConn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			urlConn.setUseCaches(false);
			// 设置请求的超时时间
			urlConn.setConnectTimeout(5000);

			// 传递内容
			DataOutputStream dop = new DataOutputStream(urlConn.getOutputStream());
			dop.write(json.getBytes("UTF-8"));
			dop.flush();
			dop.close();

			// The first getResponseCode call waits for the server's reply to the body written
			// above.
			XHHDLogger.getInstance().log(4086, 1, urlStr + " connection=>" + urlConn.getResponseCode());
			in = new InputStreamReader(urlConn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
			XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post请求result:" + result);
		} catch (Exception e) {
			XHHDLogger.getInstance().log(4086, 4, "XHHDhttpPost post请求result:" + e.toString());
			XHHDLogger.getInstance().e("XHHDhttpPost 请求：error info:" + e.toString());
		} finally {

			try {
				if (urlConn != null) {
					code = urlConn.getResponseCode();
					urlConn.disconnect();
				}
				XHHDLogger.getInstance().log(4086, 1, "XHHDhttpPost post请求返回操作码：" + code);
			} catch (Exception e) {
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Meaningful only after a request on this instance; before any request, code is 0, so this is
	 * false.
	 */
	public boolean ok() {
		return code == HttpURLConnection.HTTP_OK;
	}

	/**
	 * Joins entries as key=value with "&", in the map's iteration order; only values are
	 * URL-encoded in UTF-8. For {a:"x y", b:""}, it gives "a=x+y&b=".
	 */
	public String map2Url(Map<String, String> paraToMap) {
		// Null or empty input returns "".
		if (null == paraToMap || paraToMap.isEmpty()) {
			return "";
		}
		StringBuffer url = new StringBuffer();
		boolean isFirst = true;
		for (Map.Entry<String, String> kvp : paraToMap.entrySet()) {
			if (isFirst) {
				isFirst = false;
			} else {
				url.append("&");
			}
			url.append(kvp.getKey()).append("=");
			String val = kvp.getValue();
			// A null or empty value leaves only "key=".
			if (!TextUtils.isEmpty(val)) {
				try {
					val = URLEncoder.encode(val, "UTF-8");
					url.append(val);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return url.toString();
	}
}
