/*
 * Immutable holder for a single integer absence flag set once in the constructor.
 */
package com.norvetia.android.edumarshal.model;

public class AbsentModelClass {

   private int isAbsent;
   public AbsentModelClass( int isAbsent){

        this.isAbsent=isAbsent;

    }

    public int getIsAbsent() {
        return isAbsent;
    }
}
