/*
 * A generic listener registry. fireEvent walks a snapshot copy, so a handler can add or remove
 * listeners while an event is being dispatched.
 */
package com.norvetia.android.edumarshal.dialog;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {

    private List<L> listenerList =
            new ArrayList<L>();

    public void add(L l) {
        listenerList.add(l);
    }

    public void fireEvent(FireHandler<L> fireHandler) {
        List<L> copy = new ArrayList<L>(listenerList);
        for (L l: copy) {
            fireHandler.fireEvent(l);
        }
    }

    public void remove(L l) {
        listenerList.remove(l);
    }

    public List<L> getListenerList() {
        return listenerList;
    }

    public interface FireHandler<L> {
        void fireEvent(L l);
    }
}
