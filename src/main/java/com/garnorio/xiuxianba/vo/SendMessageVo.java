/*
 * Holds a sender's nickname and header image for a message, mapped by Jackson with unknown keys
 * skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendMessageVo {

    /**
     * The field starts with a capital letter, but Jackson names the property from
     * getSenderNikeName, so the JSON key is senderNikeName.
     */
    private String SenderNikeName;
    private String senderHeaderImage;

    public String getSenderNikeName() {
        return SenderNikeName;
    }

    public void setSenderNikeName(String senderNikeName) {
        SenderNikeName = senderNikeName;
    }

    public String getSenderHeaderImage() {
        return senderHeaderImage;
    }

    public void setSenderHeaderImage(String senderHeaderImage) {
        this.senderHeaderImage = senderHeaderImage;
    }


}
