package com.norvalia.interfaces;

/**
 * A screen that shows the balance and redraws it after a redeem.
 */
public interface BalanceRefreshListener {
    void refreshBalance();
}
