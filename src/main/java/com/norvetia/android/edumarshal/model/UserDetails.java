/*
 * Holds a signed-in user's session data as one mutable object, from login fields and school
 * details to tokens and ids. Fields have no access modifier, so other classes in this package may
 * read or write them directly and bypass the accessors. It can be built empty, from a user id
 * alone, or from every value except _id, which stays 0 until setID is called.
 */
package com.norvetia.android.edumarshal.model;

public class UserDetails {

    /**
     * Package-private String fields; any that the chosen constructor does not set read null.
     */
    String roleId, password, user_id, batch_id, userName, contextId, accessToken, assignmentName,
            name, xToken, sessionId;

    /**
     * Boxed, so a missing logo can be held as null, unlike the int _id.
     */
    Integer logoId;
    String schoolName;
    /**
     * Numeric id kept apart from the String user_id; no constructor sets it.
     */
    int _id;

    public UserDetails(){}

    public UserDetails(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Parameter order differs from field order: schoolName and logoId follow roleId, and contextId
     * follows logoId. All 13 arguments must be passed in exactly this sequence, and because most
     * are Strings, a swap still compiles.
     */
    public UserDetails(String user_id, String password, String batch_id, String userName, String roleId, String schoolName, Integer logoId, String contextId, String accessToken, String assignmentName, String name, String xToken, String sessionId) {
        this.user_id = user_id;
        this.password = password;
        this.batch_id = batch_id;
        this.userName = userName;
        this.roleId = roleId;
        this.logoId = logoId;
        this.schoolName = schoolName;
        this.contextId = contextId;
        this.accessToken = accessToken;
        this.assignmentName = assignmentName;
        this.name = name;
        this.xToken = xToken;
        this.sessionId = sessionId;

    }

    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    public String getUserId(){
        return this.user_id;
    }

    public void setUserId(String user_id){
        this.user_id = user_id;
    }

    public String getPassword(){
        return this.password;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getBatchId(){
        return this.batch_id;
    }

    public void setBatchId(String batch_id){
        this.batch_id = batch_id;
    }

    public String getUserName() {return this.userName;}

    public void setUserName(String userName){
        this.userName = userName;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId){
        this.roleId = roleId;
    }

    public String getSchoolname() {
        return this.schoolName;
    }

    public void setSchoolname(String schoolName){
        this.schoolName = schoolName;
    }

    public Integer getLogoId() {
        return this.logoId;
    }

    public void setLogoId(Integer logoId) {this.logoId = logoId;}

    public String getContextId() {return this.contextId;}

    public void setContextId(String contextId) {this.contextId = contextId;}

    public String getAccessToken() {return this.accessToken;}

    public void setAccessToken(String accessToken) {this.accessToken = accessToken;}

    /**
     * Backed by the assignmentName field, so this setter and the constructor's assignmentName
     * argument write the same value.
     */
    public String getAssignmentModuleName() {return this.assignmentName;}

    public void setAssignmentModuleName(String assignmentName) {this.assignmentName = assignmentName;}

    public String getUserFullName() {return this.name;}

    public void setUserFullName(String name) {this.name = name;}

    public String getxToken() {return this.xToken;}

    public void setxToken(String xToken) {this.xToken = xToken;}

    public String getSessionId() {return this.sessionId;}

    public void setSessionId(String sessionId) {this.sessionId= sessionId;}


}
