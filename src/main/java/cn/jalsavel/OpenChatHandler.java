/*
 * Handles the response to opening a chat window. On success it copies four parts of the data map
 * into the session store: the "result" string, the "config" map, the "visitor" map and the "custs"
 * list. Then it notifies the caller. A rejected result only shows a toast before that
 * notification. A transport error is only logged and does not reach the caller.
 */
package cn.jalsavel;

import android.widget.Toast;

import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.model.ApiResult;
import cn.jalsavel.util.KSUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

class OpenChatHandler extends ResponseCallback {

    final ChatSession session;
    final SdkOpenCallback callback;

    OpenChatHandler(ChatSession session, SdkOpenCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public void handleResponse(ApiResult model, int i) {
        KSUtil.print("sdk\u6253\u5F00\u804A\u5929\u7A97\u53E3\u7ED3\u679C i:" + i + "  model:" + model);
        if (!model.isSuccess()) {
            Toast.makeText(session.context, "sdk\u7A97\u53E3\u6253\u5F00\u5931\u8D25\u3010" + model.getMessage() + "\u3011", Toast.LENGTH_LONG).show();
        } else {
            Map result = model.getData();
            String callid = (String) result.get("result");
            Map configs = (Map) result.get("config");
            Map vi = (Map) result.get("visitor");
            List customers = (List) result.get("custs");
            session.store.saveResult(callid);
            session.store.saveConfig(configs);
            session.store.saveVisitor(vi);
            session.store.saveCustomers(customers);
        }
        // Runs after the store writes in the success case and takes no argument, so the caller
        // cannot tell success from a rejected result by this call alone.
        callback.onResult();
    }

    @Override
    public void onError(Call call, Exception exception, int i) {
        KSUtil.print("sdk\u6253\u5F00\u804A\u5929\u7A97\u53E3\u5931\u8D25 i:" + i + " e:" + exception.getMessage());
    }

    @Override
    public void onResponse(Object obj, int i) {
        handleResponse((ApiResult) obj, i);
    }
}
