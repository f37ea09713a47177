/*
 * Handles the response to the visitor-status and dialog-record query. A successful result's data
 * map is split into the "viInfo" map and the "viRecords" list. These are handed to a
 * DialogRecordSaver on a new thread, which later calls this handler's callback with the save
 * result. Rejected results show a toast and transport errors are only logged; in both cases the
 * callback is not called.
 */
package cn.jalsavel;

import android.widget.Toast;

import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.model.ApiResult;
import cn.jalsavel.util.KSUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

class LastQueryHandler extends ResponseCallback {

    final ChatSession session;
    /**
     * Receives the save result from DialogRecordSaver, not from this class directly.
     */
    final SdkLastQueryCallback callback;

    LastQueryHandler(ChatSession session, SdkLastQueryCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public void handleResponse(ApiResult model, int i) {
        KSUtil.print("sdk\u67E5\u8BE2\u8BBF\u5BA2\u72B6\u6001\u548C\u5BF9\u8BDD\u8BB0\u5F55 i:" + i + "  model:" + model);
        if (model.isSuccess()) {
            Map result = model.getData();
            Map vi = (Map) result.get("viInfo");
            // Saving runs on a separate thread, so this method returns without waiting for the
            // store and batch writes.
            List viRecords = (List) result.get("viRecords");
            (new Thread(new DialogRecordSaver(this, vi, viRecords))).start();
        } else {
            Toast.makeText(session.context, "sdk\u67E5\u8BE2\u8BBF\u5BA2\u72B6\u6001\u548C\u5BF9\u8BDD\u8BB0\u5F55\u5931\u8D25\u3010" + model.getMessage() + "\u3011", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Call call, Exception exception, int i) {
        KSUtil.print("sdk\u67E5\u8BE2\u8BBF\u5BA2\u72B6\u6001\u548C\u5BF9\u8BDD\u8BB0\u5F55 i:" + i + " e:" + exception.getMessage());
    }

    @Override
    public void onResponse(Object obj, int i) {
        handleResponse((ApiResult) obj, i);
    }
}
