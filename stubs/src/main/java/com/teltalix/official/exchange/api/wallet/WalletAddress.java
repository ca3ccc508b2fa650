// Stand-in for the TOK exchange SDK (see README): a wallet and its key.
package com.teltalix.official.exchange.api.wallet;

public class WalletAddress {
    public String address;
    public String privateKey;
}
