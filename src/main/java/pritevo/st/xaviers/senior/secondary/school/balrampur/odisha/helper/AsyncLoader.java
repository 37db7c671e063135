/*
 * Fetches one URL per executeRequest call on a new background thread and reads the whole body into
 * memory. It then posts either the bytes or an error Status to the main looper. The listener is
 * read when the posted task runs, not when the request starts, so it can be set or replaced until
 * then; with none set, the result is dropped. Nothing here calls didReceivedProgress.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes an HTTP request off the main thread and reports its answer to the listener on the main thread
 */
public class AsyncLoader {

    public enum RequestMethod {
        GET_HEADER
    }

    public enum Status {
        CONNECTION_ERROR, SERVER_ERROR
    }

    public interface Listener {
        void didReceivedError(Status status);

        void didReceivedData(byte[] data);

        void didReceivedProgress(Double progress);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public AsyncLoader(RequestMethod requestMethod) {
        // GET_HEADER, the only method, is a plain GET
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void executeRequest(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any code but 200, other 2xx codes included, counts as SERVER_ERROR, and the
                    // body is not read.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        deliver(null, Status.SERVER_ERROR);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream; only the bytes read each time are copied,
                    // so a short last chunk adds no stale buffer bytes.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, read);
                    }
                    in.close();
                    deliver(body.toByteArray(), null);
                } catch (IOException e) {
                    // Covers unreachable hosts, malformed URLs (MalformedURLException is an
                    // IOException) and failures while reading; other exceptions are not caught.
                    deliver(null, Status.CONNECTION_ERROR);
                }
            }
        }).start();
    }

    private void deliver(final byte[] data, final Status status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Null data marks an error. A successful empty body still gives a zero-length
                // array, so it reaches didReceivedData.
                if (data != null) {
                    listener.didReceivedData(data);
                } else {
                    listener.didReceivedError(status);
                }
            }
        });
    }
}
