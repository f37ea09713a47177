/*
 * Converts the maps of a reply into ModelDialogRecord objects and saves them as one batch through
 * KSManager. Only when the save succeeds does it advance the store's recId to the largest id seen.
 * The next poll sends that recId, so after a failed save the id is unchanged and the same records
 * are requested again.
 */
package cn.jalsavel.task;

import android.content.Context;

import cn.jalsavel.core.KSManager;
import cn.jalsavel.core.KSStore;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saves received records in the database and, once saved, the newest recId in the store.
 */
public class MessageReceiveTask implements Runnable {

    final Context context;
    final KSStore store;
    final List records;

    public MessageReceiveTask(Context context, KSStore store, List records) {
        this.context = context;
        this.store = store;
        this.records = records;
    }

    @Override
    public void run() {
        List recordList = new ArrayList();
        // Starting from the stored id keeps recId from going backwards: with 5 stored and records
        // 3 and 4 received, it stays 5.
        Long newest = store.getRecId();
        for (Object o : records) {
            Map m = (Map) o;
            ModelDialogRecord model = new ModelDialogRecord();
            model.setRecId(StringUtil.getLong(m.get("recId")));
            model.setCompId(StringUtil.getInteger(m.get("compId")));
            model.setCustomerId(StringUtil.getInteger(m.get("customerId")));
            // The visitor id always comes from the store, so a record sent with visitorId "x" is
            // saved under the stored "v1".
            model.setVisitorId(store.getVisitorId(context));
            model.setRecType(StringUtil.getInteger(m.get("recType")));
            model.setRecContent(StringUtil.getString(m.get("recContent")));
            model.setSenderName(StringUtil.getString(m.get("senderName")));
            model.setAddTime(StringUtil.getString(m.get("addTime")));
            model.setLocalId(StringUtil.getString(m.get("localId")));
            if (newest == null || model.getRecId() > newest) newest = model.getRecId();
            recordList.add(model);
        }
        // An empty list saves nothing, returns true, and stores the id unchanged.
        if (KSManager.getInstance(context).saveDialogRecords(recordList)) store.setRecId(newest);
    }
}
