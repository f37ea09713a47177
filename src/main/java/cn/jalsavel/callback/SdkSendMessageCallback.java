/*
 * Receives the server's new record as a parsed map, or a failure text.
 */
package cn.jalsavel.callback;

import java.util.Map;

public interface SdkSendMessageCallback {
    void onSuccess(Map record);

    void onFailure(String text);
}
