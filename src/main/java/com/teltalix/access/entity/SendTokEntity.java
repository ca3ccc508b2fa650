/*
 * Carries one trade request: the sending wallet, the amount, the gas and the recipient. Amount and
 * gas are held as strings, so nothing here parses or range-checks them.
 */
package com.teltalix.access.entity;

import com.teltalix.official.exchange.api.wallet.WalletAddress;

public class SendTokEntity {
    private WalletAddress walletAddress;
    private String amount;
    private String gas;
    private String toAddress;

    public WalletAddress getWalletAddress() {
        return walletAddress;
    }

    public String getAmount() {
        return amount;
    }

    public String getGas() {
        return gas;
    }

    public String getToAddress() {
        return toAddress;
    }
}
