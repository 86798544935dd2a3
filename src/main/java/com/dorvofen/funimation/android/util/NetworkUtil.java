/*
 * Static HTTP helpers over Apache HttpClient that build GET or POST requests and send them through
 * HttpManager.execute. They follow redirects, retry on exceptions when asked, and turn the
 * response body into a String or a JSONObject. Data flows from getStringFromUrl or getJSONFromUrl
 * into the four-argument executeRequest, and the returned stream then goes to
 * convertStreamToString. A weak reference to a Context is shared state that init must set before
 * getAppContext returns anything.
 */
package com.dorvofen.funimation.android.util;

import android.content.Context;

import com.dorvofen.libs.util.helpers.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * A weak reference keeps this static field from holding the context alive. getAppContext
     * returns null before init or once the context is collected.
     */
    private static WeakReference<Context> mContext;

    public static void init(Context context) {
        mContext =  new WeakReference<Context>(context);
    }

    public static Context getAppContext() {
        return mContext != null ? mContext.get() : null;
    }

    public static String getStringFromUrl(String url, boolean isPost) throws IOException,
            URISyntaxException {
        // Sends no headers and no persisted cookies, and a POST built here has no body.
        return getStringFromUrl(url, null, isPost, false);
    }

    public static String getStringFromUrl(String url, Map<String, String> headers, boolean isPost, boolean addPersistedCookies) throws IOException,
            URISyntaxException {

        InputStream is;
        // Each path passes zero retries, so a failure is thrown after a single attempt.
        if (!isPost) {

            HttpGet httpGet = new HttpGet(url);
            is = executeRequest(httpGet, headers, 0, addPersistedCookies);

        } else {

            HttpPost httpPost = new HttpPost(url);
            is = executeRequest(httpPost, headers, 0, addPersistedCookies);
        }

        // A null stream, which comes from a 404 or a response with no entity, yields null rather
        // than an empty string.
        if (is != null) {
            return convertStreamToString(is);
        } else {
            return null;
        }
    }

    public static JSONObject getJSONFromUrl(String url, boolean isPOST, boolean addPersistedCookies) throws JSONException,
            IOException, URISyntaxException, ConnectTimeoutException {
        return getJSONFromUrl(url, null, null, isPOST, addPersistedCookies);
    }

    /**
     * Copies each map entry into the given params and returns that same object, so the caller's
     * params are changed. paramsMap must not be null.
     */
    public static HttpParams buildHttpParams(Map<String, String> paramsMap, HttpParams params){

        for(String key: paramsMap.keySet()) {
            params.setParameter(key, paramsMap.get(key));
        }

        return params;
    }

    public static JSONObject getJSONFromUrl(String url, Map<String, String> headers, List<NameValuePair> nameValuePairs, boolean isPOST, boolean addPersistedCookies)
            throws JSONException, IOException, URISyntaxException {

        Log.d(TAG, "getJSONFromUrl - url: " + url);

        InputStream is;
        if (!isPOST) {

            HttpGet httpGet = new HttpGet(url);
            is = executeRequest(httpGet, headers, 0, addPersistedCookies);

        } else {

            HttpPost httpPost = new HttpPost(url);

            if (nameValuePairs != null) {
                // Building the form entity can throw UnsupportedEncodingException, which reaches
                // the caller as an IOException.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }

            is = executeRequest(httpPost, headers, 0, addPersistedCookies);
        }

        JSONObject object;

        // A null stream gives an empty JSONObject, so a 404 looks like {} to callers. A body that
        // is not a JSON object, such as "[1]", throws JSONException.
        if (is != null) {
            String str = convertStreamToString(is);
            // The whole response body is written to the log.
            Log.d(TAG, "str: " + str);
            object = new JSONObject(str);
        } else {
            object = new JSONObject();
        }

        return object;

    }

    public static InputStream executeRequest(HttpUriRequest request, Map<String, String> headers)
            throws IOException, URISyntaxException {
        return executeRequest(request, headers, 0, false);
    }

    public static InputStream executeRequest(HttpUriRequest request) throws IOException,
            URISyntaxException {
        // Zero retries, no headers and no persisted cookies.
        return executeRequest(request, 0);
    }


    /**
     * Execute the request
     */
    public static InputStream executeRequest(HttpUriRequest request, int numRetries)
            throws IOException, URISyntaxException {
        return executeRequest(request, null, numRetries, false);
    }

    /**
     * Execute the request, following 301/302 redirects; returns null for a 404.
     */
    public static InputStream executeRequest(HttpUriRequest request, Map<String, String> headers, int numRetries, boolean addPersistedCookies)
            throws IOException, URISyntaxException {

        InputStream stream = null;

        Log.i(TAG, "executeRequest");

        try {

            HttpResponse response = HttpManager.execute(request, headers, addPersistedCookies);

            int status = response.getStatusLine().getStatusCode();

            Log.i(TAG, "\tstatusCode: " + status);
            Log.i(TAG, "\tresponse: " + response.toString());

            // A 404 leaves the stream null. Any other status that is not a redirect, such as 500,
            // still returns its body.
            if (status != 404) {
                if (status == 301 || status == 302) {

                    Header header = response.getFirstHeader("Location");
                    // The capitalised header name is tried first, then the lower-case one.
                    if (header == null) {
                        header = response.getFirstHeader("location");
                    }

                    String url = header.getValue();

                    // A relative target is resolved against the request's URL, port included; the
                    // target is used as sent, still percent-encoded.
                    if (url != null && !url.contains("://")) {
                        url = request.getURI().resolve(new URI(url)).toString();
                    }

                    HttpGet httpGet = new HttpGet(url);
                    // The redirect is followed with a plain GET through the two-argument overload.
                    // The original headers, body and cookie flag are not passed on, but the
                    // remaining retry count is.
                    stream = executeRequest(httpGet, numRetries);

                } else {

                    // get the response
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // The caller takes over the open stream, and convertStreamToString closes
                        // it once read.
                        stream = entity.getContent();
                    }
                }
            }

        } catch (IOException e) {

            // With numRetries 0, which most overloads pass, the exception propagates. With a
            // positive count the request is made again, with one retry fewer.
            if (numRetries - 1 < 0) {
                throw e;
            }
            // With numRetries 2, the first failure calls again with 1 and the next with 0, so a
            // third failure is thrown. An IOException from a followed redirect also lands here and
            // repeats the original request.
            stream = executeRequest(request, headers, numRetries - 1, addPersistedCookies);

        } catch (URISyntaxException e) {
            // A bad redirect target makes new URI throw this. The error is handled like an
            // IOException, retrying the original request while the count allows.
            if (numRetries - 1 < 0) {
                throw e;
            }
            stream = executeRequest(request, headers, numRetries - 1, addPersistedCookies);
        }

        return stream;
    }

    /**
     * Convert a stream to string
     *
     * @param is InputStream
     * @return String
     */
    public static String convertStreamToString(InputStream is) {

        // With no charset given, InputStreamReader decodes using the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            // readLine strips line terminators and the lines are joined with nothing between them,
            // so "a\nb" becomes "ab".
            while (((line = reader.readLine()) != null)) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A read error returns the text read up to that point.
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed whether or not reading failed.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
