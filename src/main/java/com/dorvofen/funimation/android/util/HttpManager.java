package com.dorvofen.funimation.android.util;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HTTP client of the app. It hands back the raw response: NetworkUtil reads the status and
 * follows redirects itself. With addPersistedCookies the session cookies are sent and the new ones
 * kept; without it the request goes out with none.
 */
public class HttpManager {

    // Plain HTTP only: every server the settings name is on this machine. (Building httpclient's
    // default TLS factory also trips over the platform's older org.apache.http classes.)
    private static final CloseableHttpClient sClient = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            // A connection serves one request, so none is left stale when a server restarts.
            .setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE)
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(20000).setSocketTimeout(20000)
                    .setRedirectsEnabled(false).build())
            .build();

    private static final CookieStore sCookies = new BasicCookieStore();

    public static HttpResponse execute(HttpUriRequest request, Map<String, String> headers, boolean addPersistedCookies)
            throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        HttpClientContext context = HttpClientContext.create();
        context.setCookieStore(addPersistedCookies ? sCookies : new BasicCookieStore());
        // The body is read into memory so that the connection is released at once.
        CloseableHttpResponse response = sClient.execute(request, context);
        try {
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
        } finally {
            response.close();
        }
        return response;
    }
}
