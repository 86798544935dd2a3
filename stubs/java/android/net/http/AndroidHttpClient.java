// Stand-in for the platform's android.net.http.AndroidHttpClient (gone from the platform jar):
// it delegates to httpclient 4.5 with the user agent given, 20 s timeouts and no redirects.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public final class AndroidHttpClient {

    private final CloseableHttpClient mClient;

    private AndroidHttpClient(String userAgent) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(20000).setSocketTimeout(20000)
                .setRedirectsEnabled(false).build();
        // Plain HTTP only (the CDN setting is on this machine): httpclient's default TLS factory
        // trips over the platform's older org.apache.http classes.
        mClient = HttpClients.custom().setUserAgent(userAgent).setDefaultRequestConfig(config)
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request);
    }

    public void close() {
        try {
            mClient.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
