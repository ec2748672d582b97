/*
 * Declares a single callback that hands a ModelList item to the implementer through setSelected.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.ModelList;

public interface IAddCommunicationUsersActivity {
    void setSelected(ModelList m);
}
