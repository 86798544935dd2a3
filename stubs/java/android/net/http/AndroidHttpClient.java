// Stand-in for the platform's android.net.http.AndroidHttpClient (gone from the platform jar):
// it delegates to httpclient 4.5 with the user agent given, 20 s timeouts and no redirects.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AndroidHttpClient {

    private final CloseableHttpClient mClient;

    private AndroidHttpClient(String userAgent) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(20000).setSocketTimeout(20000)
                .setRedirectsEnabled(false).build();
        mClient = HttpClients.custom().setUserAgent(userAgent).setDefaultRequestConfig(config).build();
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
