/*
 * Called when the open request ends, whether or not the server accepted it.
 */
package cn.jalsavel.callback;

public interface SdkOpenCallback {
    void onResult();
}
