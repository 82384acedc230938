package com.norvalia.listener;

/**
 * Implemented by the screen that hosts TopupDialog; called after an accepted or rejected top-up
 * request so the screen reloads its list.
 */
public interface RefreshListener {
    void onRefresh();
}
