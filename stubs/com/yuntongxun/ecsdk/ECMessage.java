// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

/**
 * One IM message. The sender fills type, receiver (to), body and user data; the chat manager
 * fills sender (from) and time when it sends the message.
 */
public class ECMessage {

    public enum Type {
        TXT, CALL
    }

    public enum Direction {
        SEND, RECEIVE
    }

    private Type type;
    private String from;
    private String to;
    private ECMessageBody body;
    private String userData;
    private long msgTime;
    private Direction direction = Direction.SEND;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    /** The copy kept in another conversation: same content, its own direction. */
    ECMessage copyFor(Direction direction) {
        ECMessage copy = new ECMessage(type);
        copy.from = from;
        copy.to = to;
        copy.body = body;
        copy.userData = userData;
        copy.msgTime = msgTime;
        copy.direction = direction;
        return copy;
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
}
