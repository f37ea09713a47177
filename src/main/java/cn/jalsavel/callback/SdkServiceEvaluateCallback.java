/*
 * Receives the evaluation record built from the reply, or a failure text.
 */
package cn.jalsavel.callback;

import cn.jalsavel.model.ModelDialogRecord;

public interface SdkServiceEvaluateCallback {
    void onSuccess(ModelDialogRecord record);

    /** text is null on a transport error. */
    void onFailure(String text);
}
