// Stand-in for the TOK exchange SDK (see README): a wallet read back from a wallet file.
package com.teltalix.official.exchange.api.wallet;

public class OutLineWalletAddress extends WalletAddress {
}
