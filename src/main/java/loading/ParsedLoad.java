/*
 * Opens a connection to the request URI and rejects HTTP error statuses. It then hands the
 * response stream to the parser and publishes what the parser returns. result is volatile, so
 * other threads see the parsed value once load has returned.
 */
package loading;

import android.net.Uri;

import datasource.DataRequest;
import datasource.HttpError;
import datasource.NetworkFailure;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/** Fetches dataRequest.uri and keeps what the parser makes of it in result. */
public final class ParsedLoad implements LoadTask {
    public interface Parser {
        Object parse(Uri uri, InputStream in) throws IOException;
    }

    /** lastUri is the URI actually read, after redirects. */
    public static final class Source {
        public Uri lastUri;
    }

    public final Source source = new Source();
    public final DataRequest dataRequest;
    public final int type;
    private final Parser parser;
    public volatile Object result;

    public ParsedLoad(DataRequest dataRequest, int type, Parser parser) {
        this.dataRequest = dataRequest;
        this.type = type;
        this.parser = parser;
    }

    @Override
    public void load() throws IOException {
        try {
            URLConnection c = new URL(dataRequest.uri.toString()).openConnection();
            // Any status of 400 or more, such as 404, throws HttpError before the body is opened.
            // Connections that are not HTTP skip this check.
            if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() >= 400) {
                throw new HttpError(((HttpURLConnection) c).getResponseCode());
            }
            // try-with-resources closes the stream even when the parser throws.
            try (InputStream in = c.getInputStream()) {
                // Read after the connection is made, when getURL can differ from the requested URI
                // if a redirect was followed.
                source.lastUri = Uri.parse(c.getURL().toString());
                result = parser.parse(source.lastUri, in);
            }
        } catch (UnknownHostException e) {
            throw new NetworkFailure(e);
        }
    }
}
