package com.norvalia;

/**
 * The session's balance and outstanding amount as numbers. The recharge screens copy them from
 * UserSession on open; a balance above the outstanding amount, with the payment gateway on,
 * offers the payment options instead of paying straight from the wallet.
 */
public class Limits {

    public static int balance;
    public static int outstanding;
}
