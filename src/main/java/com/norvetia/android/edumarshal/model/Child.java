/*
 * Holds status, title and content strings, each null until its setter runs. The capitalized field
 * names differ from the setter parameter names, so the setters need no this qualifier.
 */
package com.norvetia.android.edumarshal.model;

public class Child {
    private String Status, Title, Content;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent(){ return Content; }

    public void setContent(String content){ Content = content; }
}
