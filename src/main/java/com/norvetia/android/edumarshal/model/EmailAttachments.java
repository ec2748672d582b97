/*
 * Describes one email attachment with six strings: ids, name, blob and content type. There are
 * only getters, so the fields can be set only from code in this package or through reflection.
 */
package com.norvetia.android.edumarshal.model;

public class EmailAttachments {
    String mailAttachmentId;
    String messageId;
    String attachmentID;
    String attachmentName;
    String blob;

    public String getMailAttachmentId() {
        return mailAttachmentId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getAttachmentID() {
        return attachmentID;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getBlob() {
        return blob;
    }

    public String getContentType() {
        return contentType;
    }

    String contentType;
}
