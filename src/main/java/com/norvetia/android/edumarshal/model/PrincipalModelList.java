package com.norvetia.android.edumarshal.model;

/** A user of the compose screen's principalList and teacherList: the same entry as ModelList. */
public class PrincipalModelList extends ModelList {
}
