/*
 * Declares two callbacks: one removes an item by its int position, and the other signals an added
 * item without arguments.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IAdminAddIndentsActivity {
    void removeItem(int position);
    void AddedItem();
}
