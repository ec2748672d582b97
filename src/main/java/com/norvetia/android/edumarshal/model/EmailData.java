/*
 * Holds one mail message as read-only data: ids, sender and recipient details, subject, full and
 * short body, send time, type and status codes, an attachment list, per-folder counts, and flags
 * for all recipients, all students and attachments. With no setters or constructor, the fields are
 * filled from code in this package or through reflection. A new instance has zero ints, false
 * flags, and null strings and list.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class EmailData {

    int messageId;
    int userMailDetailId;
    ArrayList<EmailAttachments> attachments;
    int from;
    int organizationId;
    String subject;
    String body;
    String bodyShort;
    String sentByName;
    String sentOn;
    int parentMessageId;
    int recipientType;
    int messageType;
    int status;
    /**
     * These four folder totals are kept on each message object rather than in a separate summary,
     * so every instance can carry its own copy of the counts.
     */
    int inboxCount;
    int sentCount;
    int draftCount;
    int trashCount;
    boolean isAll;
    boolean isAllStudents;
    /**
     * This flag is separate from the attachments list, and nothing here keeps it in step with
     * whether that list is empty.
     */
    boolean hasAttachment;
    int profileImageIdOfSender;
    int toUserID;

    public int getMessageId() {
        return messageId;
    }

    public int getUserMailDetailId() {
        return userMailDetailId;
    }

    public int getFrom() {
        return from;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getBodyShort() {
        return bodyShort;
    }

    public String getSentByName() {
        return sentByName;
    }

    public String getSentOn() {
        return sentOn;
    }

    public int getParentMessageId() {
        return parentMessageId;
    }

    public int getRecipientType() {
        return recipientType;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<EmailAttachments> getAttachments() {
        return attachments;
    }

    public int getInboxCount() {
        return inboxCount;
    }

    public int getSentCount() {
        return sentCount;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public int getTrashCount() {
        return trashCount;
    }

    public boolean isAll() {
        return isAll;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public int getProfileImageIdOfSender() {
        return profileImageIdOfSender;
    }

    public boolean isAllStudents() {
        return isAllStudents;
    }

    public int getToUserID() {
        return toUserID;
    }
}
