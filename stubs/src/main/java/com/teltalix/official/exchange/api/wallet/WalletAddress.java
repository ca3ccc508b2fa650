// Stand-in for the TOK exchange SDK (see README): a wallet, its address and private key.
package com.teltalix.official.exchange.api.wallet;

public class WalletAddress {
    public String address;
    public String privateKey;
}
