package com.norvalia.interfaces;

/**
 * Told when a request has finished; the result string is the request's status code (or, for the
 * news list, the joined news text). The details are in UserSession.
 */
public interface LoginCallback {
    void onResult(String result);
}
