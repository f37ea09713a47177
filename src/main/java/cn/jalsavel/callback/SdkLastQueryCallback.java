/*
 * Receives the outcome of the last-records query; the test expects true after the records were
 * saved.
 */
package cn.jalsavel.callback;

/**
 * Called from a background thread.
 */
public interface SdkLastQueryCallback {
    void onSuccess(boolean saved);
}
