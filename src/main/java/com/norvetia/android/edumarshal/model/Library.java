/*
 * Carries one library book's catalogue details, billing data, request data and two display-state
 * flags through independent getters and setters. Every text value, pages, price, year, count and
 * dates included, is a String, so no number or date is parsed or checked here. Both flags default
 * to false and every String field starts null until its setter runs.
 */
package com.norvetia.android.edumarshal.model;

/**
 * @file Library.java
 * @brief Entity class for using in Library setters and getters,
 */

public class Library {

    /**
     * Selection and expansion are separate flags; setting one never changes the other.
     */
    private boolean isSelected;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private boolean expanded;

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The field is named isSelected while its accessors are setSelected and isSelected, the usual
     * bean pattern for a boolean property.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    private String bookTitle;

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    private String bookAuthor;

    public void setBookNumber(String bookNumber) {
        this.bookNumber = bookNumber;
    }

    public String getBookNumber() {
        return bookNumber;
    }

    private String bookNumber;

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    private String dueDate;

    public void setLibraryBookId(String libraryBookId) {
        this.libraryBookId = libraryBookId;
    }

    public String getLibraryBookId() {
        return libraryBookId;
    }

    private String libraryBookId;

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisher() {
        return publisher;
    }


    private String publisher;

    public void setYearOfPublication(String yearOfPublication) {
        this.yearOfPublication = yearOfPublication;
    }

    public String getYearOfPublication() {
        return yearOfPublication;
    }


    private String yearOfPublication;

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getPages() {
        return pages;
    }

    private String pages;

    /**
     * Price is kept as text, so callers must parse it before sorting or summing; compared as
     * strings, "10.50" comes before "9.99" because '1' sorts before '9'.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    private String price;

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVolume() {
        return volume;
    }

    private String volume;
    private String bookForClass;
    private String source;
    private String billNo;
    private String billDate;
    private String publicationDate;
    /**
     * blobId and coverImageId are separate ids, each with its own setter; neither is filled from
     * the other.
     */
    private String blobId;
    private String barCode;
    /**
     * Being a String, an unset count reads as null rather than 0.
     */
    private String count;

    public String getCoverImageId() {
        return coverImageId;
    }

    public void setCoverImageId(String coverImageId) {
        this.coverImageId = coverImageId;
    }

    private String coverImageId;

    public String getCallNo() {
        return callNo;
    }

    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }

    private String callNo;
    /**
     * status and requestDate are set on their own; nothing here checks that a status agrees with a
     * request.
     */
    private String status;
    private String subjectCode;
    private String requestDate;
    private String accessionNumber;
    /**
     * userRequestId is only stored; no method here looks up or checks the request it names.
     */
    private String userRequestId;

    public void setBookForClass(String bookForClass) {
        this.bookForClass = bookForClass;
    }

    public String getBookForClass() {
        return bookForClass;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setBlobId(String blobId) {
        this.blobId = blobId;
    }

    public String getBlobId() {
        return blobId;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public void setUserRequestId(String userRequestId) {
        this.userRequestId = userRequestId;
    }

    public String getUserRequestId() {
        return userRequestId;
    }



}
