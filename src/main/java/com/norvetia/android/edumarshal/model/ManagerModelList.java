package com.norvetia.android.edumarshal.model;

/** A user of the compose screen's managementList: the same entry as ModelList. */
public class ManagerModelList extends ModelList {
}
