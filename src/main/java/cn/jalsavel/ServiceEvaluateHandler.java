/*
 * Handles the response to a service evaluation. On success it builds a ModelDialogRecord for the
 * evaluation from the session store's rec id and visitor id, the server's "addTime" and the
 * evaluation content given at construction, and passes it to onSuccess. A rejected result shows a
 * toast and calls neither callback method. A transport error shows a toast and calls onFailure
 * with null.
 */
package cn.jalsavel;

import android.widget.Toast;

import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.model.ApiResult;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.Map;

import okhttp3.Call;

class ServiceEvaluateHandler extends ResponseCallback {

    final ChatSession session;
    final SdkServiceEvaluateCallback callback;
    /**
     * The evaluation text from the request, kept so the success record can embed it.
     */
    final String content;

    ServiceEvaluateHandler(ChatSession session, SdkServiceEvaluateCallback callback, String content) {
        this.session = session;
        this.callback = callback;
        this.content = content;
    }

    public void handleResponse(ApiResult model, int i) {
        KSUtil.print("sdk\u53D1\u9001\u670D\u52A1\u8BC4\u4EF7 i:" + i + "  model:" + model);
        if (model.isSuccess()) {
            Map data = model.getData();
            ModelDialogRecord record = new ModelDialogRecord();
            record.setRecId(session.store.getRecId());
            record.setVisitorId(session.store.getVisitorId(session.context));
            record.setAddTime(StringUtil.getString(data.get("addTime")));
            // The type is fixed at 3 for every record built here.
            record.setRecType(3);
            // The content is the submitted text placed after a fixed opening marker and tag and
            // before a fixed closing marker; for content "5" it becomes the opening part, then 5,
            // then the closing marker.
            record.setRecContent("\u2523sdk_content_valuate_success\u00a7" + content + "\u252B");
            callback.onSuccess(record);
        } else {
            Toast.makeText(session.context, "sdk\u53D1\u9001\u670D\u52A1\u8BC4\u4EF7\u5931\u8D25\u3010" + model.getMessage() + "\u3011", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onError(Call call, Exception e, int i) {
        KSUtil.print("sdk\u53D1\u9001\u670D\u52A1\u8BC4\u4EF7 i:" + i + " e:" + e.getMessage());
        Toast.makeText(session.context, "sdk\u53D1\u9001\u670D\u52A1\u8BC4\u4EF7\u5931\u8D25", Toast.LENGTH_LONG).show();
        // onFailure receives null, not the exception or its message.
        callback.onFailure(null);
    }


    @Override
    public void onResponse(Object obj, int i) {
        handleResponse((ApiResult) obj, i);
    }
}
