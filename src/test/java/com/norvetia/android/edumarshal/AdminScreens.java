package com.norvetia.android.edumarshal;

/** What the admin-operations job tests share: taking what they add to the shared stand-in back out. */
public abstract class AdminScreens extends JobTest {
    /** Takes an admitted student back out of the shared stand-in, so that other tests see the seed's school. */
    protected static void forgetStudent(String admissionNumber) {
        for (com.google.gson.JsonObject u : server.store.where("users", "admissionNumber", admissionNumber)) {
            server.store.remove("logins", "userId", stubs.server.Store.text(u.get("userId")));
            server.store.remove("credentialMessages", "userId", stubs.server.Store.text(u.get("userId")));
        }
        server.store.remove("users", "admissionNumber", admissionNumber);
    }
}
