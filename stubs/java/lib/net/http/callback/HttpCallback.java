package lib.net.http.callback;

/**
 * Stand-in for the HTTP client library's download callback. Every method is empty; the app's
 * callbacks override the ones they need and call super. ApkDownloader calls them on the main thread.
 */
public class HttpCallback<T> {

    /** Called once before the transfer starts. */
    public void onStart() {
    }

    /** Called as data arrives: total = full length in bytes, current = bytes on disk. */
    public void onLoading(long total, long current) {
    }

    /** Called once when the whole body is on disk. */
    public void onSuccess(T t) {
    }

    /** Called once when the transfer fails: errorNo = HTTP status, or 0 for an I/O error. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
