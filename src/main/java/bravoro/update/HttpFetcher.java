/*
 * Callable that performs an HTTP GET with Apache HttpClient and returns the response body as text,
 * for running on an executor.
 */
package bravoro.update;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class HttpFetcher implements Callable<String> {

    final String url;

    HttpFetcher(final String url) {
        super();
        this.url = url;
    }

    @Override
    public final String call() throws IOException {
        String body = null;
        final HttpParams params = new BasicHttpParams();
        // Connecting and reading each time out after 5 seconds, which surfaces as an IOException
        // to the caller.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        final HttpClient client = new DefaultHttpClient(params);
        final HttpResponse response = client.execute(new HttpGet(url));
        // Any status other than 200 yields null instead of an exception, so callers must check for
        // null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            body = StreamUtils.readStream(response.getEntity().getContent());
        // Releases the client's connections once the body has been fully read.
        client.getConnectionManager().shutdown();

        return body;
    }
}
