package com.doodlemobile.doodle_bi.session;

/**
 * The body POSTed for a session; the server answers with the session id in quotes.
 */
public class SessionRequest {
    private String packageName;
    private String abVersion;
    private Session session;

    public SessionRequest(String packageName, String abVersion, Session session) {
        this.packageName = packageName;
        this.abVersion = abVersion;
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
