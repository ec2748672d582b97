/*
 * Declares one callback, deleteRequest, which receives the Library entry it concerns.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.Library;

public interface IBookReservationListener {
    void deleteRequest(Library library);
}
