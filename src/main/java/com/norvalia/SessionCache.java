package com.norvalia;

/**
 * Data kept for the signed-in session only; logout clears it.
 */
public class SessionCache {
    public static Object data;
}
