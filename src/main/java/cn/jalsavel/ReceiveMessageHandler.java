/*
 * Handles the response to a message poll. A successful result's list, when non-empty, goes to a
 * MessageReceiveTask that is run directly on the current thread with the session's context and
 * store. The caller's onSuccess is called after every response and every transport error. It
 * therefore signals that the request finished, not that it succeeded.
 */
package cn.jalsavel;

import android.widget.Toast;

import cn.jalsavel.core.KSService;
import cn.jalsavel.model.ApiResult;
import cn.jalsavel.task.MessageReceiveTask;
import cn.jalsavel.util.KSUtil;

import java.util.List;

import okhttp3.Call;

class ReceiveMessageHandler extends ResponseCallback {

    final ChatSession session;
    final KSService.RequestMessageCallback callback;

    ReceiveMessageHandler(ChatSession session, KSService.RequestMessageCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public void handleResponse(ApiResult model, int i) {
        KSUtil.print("sdk\u63A5\u6536\u6D88\u606F\u7ED3\u679C i:" + i + "  model:" + model);
        if (!model.isSuccess()) {
            Toast.makeText(session.context, "sdk\u6D88\u606F\u63A5\u6536\u5931\u8D25\u3010" + model.getMessage() + "\u3011", Toast.LENGTH_LONG).show();
        } else {
            List list = model.getList();
            // A null or empty list skips the task, but the callback below still runs.
            if (list != null && list.size() > 0)
                (new MessageReceiveTask(session.context, session.store, list)).run();
        }
        callback.onSuccess();
    }

    @Override
    public void onError(Call call, Exception exception, int i) {
        KSUtil.print("sdk\u63A5\u6536\u6D88\u606F\u5931\u8D25 i:" + i + " e:" + exception.getMessage());
        callback.onSuccess();
    }

    @Override
    public void onResponse(Object obj, int i) {
        handleResponse((ApiResult) obj, i);
    }
}
