/*
 * Base addresses of the school's web API. The server root is the system property
 * "edumarshal.server" (for example http://localhost:8080/), read on every call; when it is unset
 * the root is DEFAULT_SERVER. Setting that property before the first request points the app at
 * another server. volleyApi() is the REST base
 * (root + "api/"), volleyApiWithoutApiString() the root itself (uploads under data/...), and
 * volleyLoginApi() the token URL that takes the password grant (root + "token").
 */
package com.norvetia.android.edumarshal;

public class Url {

    public static final String DEFAULT_SERVER = "http://localhost:8080/";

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
