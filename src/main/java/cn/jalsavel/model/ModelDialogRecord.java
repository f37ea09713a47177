/*
 * Holder that MessageReceiveTask fills from a reply map and KSManager writes column by column; the
 * evaluate callback also receives one.
 */
package cn.jalsavel.model;

/**
 * One record of a dialog, as kept in the local database.
 */
public class ModelDialogRecord {

    /**
     * Boxed types keep absent values null, so they reach the table as SQL NULL rather than 0 or an
     * empty string. recId is the table's primary key.
     */
    private Long recId;
    private Integer compId;
    private Integer customerId;
    /**
     * When MessageReceiveTask fills the record, this is set from the store's visitor id, not from
     * the reply.
     */
    private String visitorId;
    private Integer recType;
    private String recContent;
    private String senderName;
    private String addTime;
    private String localId;

    public Long getRecId() { return recId; }
    public void setRecId(Long recId) { this.recId = recId; }
    public Integer getCompId() { return compId; }
    public void setCompId(Integer compId) { this.compId = compId; }
    public Integer getCustomerId() { return customerId; }
    public void setCustomerId(Integer customerId) { this.customerId = customerId; }
    public String getVisitorId() { return visitorId; }
    public void setVisitorId(String visitorId) { this.visitorId = visitorId; }
    public Integer getRecType() { return recType; }
    public void setRecType(Integer recType) { this.recType = recType; }
    public String getRecContent() { return recContent; }
    public void setRecContent(String recContent) { this.recContent = recContent; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getAddTime() { return addTime; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public String getLocalId() { return localId; }
    public void setLocalId(String localId) { this.localId = localId; }
}
