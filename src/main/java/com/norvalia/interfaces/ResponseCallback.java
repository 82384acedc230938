package com.norvalia.interfaces;

/**
 * Told when a request has stored its STCODE/STMSG in UserSession.
 */
public interface ResponseCallback {
    void onResponse();
}
