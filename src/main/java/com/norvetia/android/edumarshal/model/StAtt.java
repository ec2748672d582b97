/*
 * Holds one absence record, a subject id and name, a label and an absent date, all as strings,
 * plus a static comparator that orders records by subject id.
 */
package com.norvetia.android.edumarshal.model;

import java.util.Comparator;

public class StAtt {
    private String subjectId;
    private String subjectName;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
    public String getSubjectId() {
        return subjectId;
    }


    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    public String getSubjectName() {
        return subjectName;
    }


    private String label;
    private String absentDate;

    public void setLabel(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }


    public void setAbsentDate(String absentDate) {
        this.absentDate = absentDate;
    }
    public String getAbsentDate() {
        return absentDate;
    }

    public static Comparator<StAtt> subjectIdCompare = new Comparator<StAtt>() {
        @Override
        public int compare(StAtt actor1, StAtt actor2) {
            // Orders subject ids as text, so "12" comes before "3"; a null subject id on either
            // record throws NullPointerException.
            return actor1.getSubjectId().compareTo(actor2.getSubjectId());
        }
    };

}
