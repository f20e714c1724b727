// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

/**
 * One IM message. The sender fills type, receiver (to), body and user data; the chat manager
 * fills id, sender (from), time and session when it sends the message.
 */
public class ECMessage {

    public enum Type {
        TXT, CALL
    }

    public enum MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE
    }

    public enum Direction {
        SEND, RECEIVE
    }

    private String msgId;
    private Type type;
    private String from;
    private String to;
    private String sessionId;
    private ECMessageBody body;
    private String userData;
    private long msgTime;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    /** The copy kept in another conversation: same content, its own session and direction. */
    ECMessage copyFor(String sessionId, Direction direction, MessageStatus status) {
        ECMessage copy = new ECMessage(type);
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.body = body;
        copy.userData = userData;
        copy.msgTime = msgTime;
        copy.sessionId = sessionId;
        copy.direction = direction;
        copy.msgStatus = status;
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The peer of the conversation this copy belongs to. */
    public String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Direction getDirection() {
        return direction;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }
}
