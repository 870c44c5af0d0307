package b.a.a.f;

/**
 * Stand-in for the HTTP client library's handle of a running download (returned by
 * download.http.client.ApkDownloader). stop() ends the transfer; no callback follows it.
 */
public class c_2 {

    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
