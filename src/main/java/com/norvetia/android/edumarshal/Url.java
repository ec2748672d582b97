/*
 * Base addresses of the school's web API. The server root is the system property
 * "edumarshal.server" (for example http://127.0.0.1:8080/), read on every call; when it is unset
 * the root is DEFAULT_SERVER. The start and the tests point the app at the stand-in server on this
 * machine by setting that property before the first request. volleyApi() is the REST base
 * (root + "api/"), volleyApiWithoutApiString() the root itself (uploads under data/...), and
 * volleyLoginApi() the token URL that takes the password grant (root + "token").
 */
package com.norvetia.android.edumarshal;

public class Url {

    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    public String volleyApiWithoutApiString() {
        String root = System.getProperty("edumarshal.server", DEFAULT_SERVER);
        return root.endsWith("/") ? root : root + "/";
    }

    public String volleyApi() {
        return volleyApiWithoutApiString() + "api/";
    }

    public String volleyLoginApi() {
        return volleyApiWithoutApiString() + "token";
    }
}
