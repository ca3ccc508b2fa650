/*
 * Bundles a list of wallet addresses with a target path and a password, exposed read-only; the
 * list is handed out as held, and nothing here copies or checks it.
 */
package com.teltalix.access.entity;

import com.teltalix.official.exchange.api.wallet.WalletAddress;
import java.util.List;

public class SaveWallet {
    private List<WalletAddress> walletAddressList;
    private String path;
    private String password;

    public List<WalletAddress> getWalletAddressList() {
        return walletAddressList;
    }

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }
}
