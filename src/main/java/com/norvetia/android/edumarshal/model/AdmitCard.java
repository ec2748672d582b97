/*
 * Pairs an admit-card id string with an exam name, both null until set.
 */
package com.norvetia.android.edumarshal.model;

public class AdmitCard {

    private String admidCardId,examName;

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamName() {
        return examName;
    }

    public void setAdmidCardId(String admidCardId) {
        this.admidCardId = admidCardId;
    }

    public String getAdmidCardId() {
        return admidCardId;
    }
}
