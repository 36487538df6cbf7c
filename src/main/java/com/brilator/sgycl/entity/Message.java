package com.brilator.sgycl.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A push message kept on the device (MessageReceiver writes it, MessageActivity lists it).
 * type: 1 rescue, 2 accident, 3 rescue survey; messageId is the case or order number the message
 * is about; userId is the phone number of the user it was received for.
 */
@DatabaseTable(tableName = "tb_message")
public class Message {

    /**
     * Generated on insert; 0 on a new Message until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Kept as text, so case and order numbers keep any leading zeros.
     */
    @DatabaseField(columnName = "messageId")
    private String messageId;
    @DatabaseField(columnName = "userId")
    private String userId;
    /** Time received, in milliseconds. */
    @DatabaseField(columnName = "time")
    private long time;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "title")
    private String title;
    /** Status text shown under the title. */
    @DatabaseField(columnName = "state")
    private String state;
    /**
     * A new message starts unread (false) until setRead(true).
     */
    @DatabaseField(columnName = "isRead")
    private boolean isRead;

    /**
     * ORMLite needs this no-argument constructor to build rows read from tb_message.
     */
    public Message() {
    }

    /** Row id, for BaseDao.delete(int). */
    public int getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
