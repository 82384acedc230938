package com.galtalor.listener;

/**
 * A screen told the outcome of a wallet choice or a wallet payment (0 = failed payment, else the
 * one-based wallet chosen).
 */
public interface HomeNavigator {
    void onWalletSelected(int walletType);
}
