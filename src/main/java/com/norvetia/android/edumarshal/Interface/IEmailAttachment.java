/*
 * Declares one callback, downloadImage, which receives an EmailAttachments object.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.EmailAttachments;

public interface IEmailAttachment {
    void downloadImage(EmailAttachments attachments);
}
