/*
 * Holds one session's server state. The dialog result, config, visitor, visitor info, customers
 * and newest received recId live in fields; only the visitor id is written through to
 * SharedPreferences. ChatSession reads the id and result for each request, and MessageReceiveTask
 * advances recId after a saved batch.
 */
package cn.jalsavel.core;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jalsavel.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * The session's data from the chat server. The visitor id is kept in the context's
 * SharedPreferences, so a returning visitor keeps it.
 */
public class KSStore {

    private final Context context;
    private String result;
    private Map config;
    private Map visitor;
    private Map visitorInfo;
    private List customers;
    private Long recId;

    public KSStore(Context context) {
        this.context = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ks_sdk", Context.MODE_PRIVATE);
    }

    public void saveVisitor(Map visitor) {
        this.visitor = visitor;
        // Only the id is persisted, and as text: a numeric id that Gson parsed as 5.0 is stored as
        // "5.0".
        if (visitor != null)
            prefs(context).edit().putString("visitorId", StringUtil.getString(visitor.get("visitorId"))).apply();
    }

    /**
     * Reads the preferences of the given context, not the visitor field, and returns null until a
     * visitor was saved.
     */
    public String getVisitorId(Context context) {
        return prefs(context).getString("visitorId", null);
    }

    public void saveResult(String result) { this.result = result; }
    public String getResult() { return result; }
    public void saveConfig(Map config) { this.config = config; }
    public Map getConfig() { return config; }
    public Map getVisitor() { return visitor; }
    public void saveCustomers(List customers) { this.customers = customers; }
    public List getCustomers() { return customers; }
    public void saveVisitorInfo(Map visitorInfo) { this.visitorInfo = visitorInfo; }
    public Map getVisitorInfo() { return visitorInfo; }
    public void setRecId(Long recId) { this.recId = recId; }
    public Long getRecId() { return recId; }
}
