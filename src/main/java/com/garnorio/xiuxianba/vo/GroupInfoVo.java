/*
 * One row of the group list: id, name, distance text and a head image. It has no Jackson
 * annotations and is filled through the setters after the empty constructor.
 */
package com.garnorio.xiuxianba.vo;

/**
 * 群组列表的一项
 */
public class GroupInfoVo {

    private String groupId;
    private String groupName;
    private String groupDistance;
    /**
     * Defaults to 0, which Android never assigns as a resource id, so an unset head can be
     * detected.
     */
    private int groupHead;//头像资源id

    public GroupInfoVo() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDistance() {
        return groupDistance;
    }

    public void setGroupDistance(String groupDistance) {
        this.groupDistance = groupDistance;
    }

    public int getGroupHead() {
        return groupHead;
    }

    public void setGroupHead(int groupHead) {
        this.groupHead = groupHead;
    }
}
