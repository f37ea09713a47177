/*
 * Persists the visitor info and dialog records returned by the last-query request, off the calling
 * thread. It stores the visitor map first. It then converts each raw record map into a
 * ModelDialogRecord, saves the whole list in one call, and reports that call's boolean result to
 * the owner's callback.
 */
package cn.jalsavel;

import cn.jalsavel.core.KSManager;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在后台线程中保存访客信息和dialogRecord
 */
class DialogRecordSaver implements Runnable {

    /**
     * Supplies the session's store and context, and the callback that receives the save result.
     */
    final LastQueryHandler owner;
    final Map visitorInfo;
    final List records;

    DialogRecordSaver(LastQueryHandler owner, Map visitorInfo, List records) {
        this.owner = owner;
        this.visitorInfo = visitorInfo;
        this.records = records;
    }

    @Override
    public void run() {
        owner.session.store.saveVisitorInfo(visitorInfo);
        List recordList = new ArrayList();
        // records must be non-null and hold only Map elements; otherwise the loop throws, and
        // neither the batch save nor the callback runs.
        for (Object o : records) {
            Map m = (Map) o;
            ModelDialogRecord model = new ModelDialogRecord();
            Long recId = StringUtil.getLong(m.get("recId"));
            String addTime = StringUtil.getString(m.get("addTime"));
            String senderName = StringUtil.getString(m.get("senderName"));
            String content = StringUtil.getString(m.get("recContent"));
            Integer type = StringUtil.getInteger(m.get("recType"));
            model.setCompId(StringUtil.getInteger(m.get("compId")));
            model.setCustomerId(StringUtil.getInteger(m.get("customerId")));
            model.setRecId(recId);
            // The visitor id comes from the session store, not from the record map.
            model.setVisitorId(owner.session.store.getVisitorId(owner.session.context));
            model.setRecType(type);
            model.setRecContent(content);
            model.setSenderName(senderName);
            model.setAddTime(addTime);
            model.setLocalId(StringUtil.getString(m.get("localId")));
            recordList.add(model);
        }

        boolean result = KSManager.getInstance(owner.session.context).saveDialogRecords(recordList);
        // This runs on the worker thread started by LastQueryHandler, so the callback is invoked
        // on that thread too.
        owner.callback.onSuccess(result);

    }
}
