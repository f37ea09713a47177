/*
 * Gson fills these fields by name. A missing success reads false, a missing data or list reads
 * null, and JSON numbers inside data and list come as Double.
 */
package cn.jalsavel.model;

import java.util.List;
import java.util.Map;

/**
 * A reply of the chat server: {"success":bool,"message":"…","data":{…},"list":[…]}.
 */
public class ApiResult {

    private boolean success;
    private String message;
    private Map data;
    private List list;

    public boolean isSuccess() { return success; }

    public String getMessage() { return message; }

    public Map getData() { return data; }

    public List getList() { return list; }

    @Override
    public String toString() {
        return "{success=" + success + ", message=" + message + ", data=" + data + ", list=" + list + "}";
    }
}
