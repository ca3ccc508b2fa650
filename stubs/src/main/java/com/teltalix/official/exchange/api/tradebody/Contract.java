// Stand-in for the TOK exchange SDK (see README): a token contract on the chain.
package com.teltalix.official.exchange.api.tradebody;

public class Contract {
    public String contractName;
    public String contractAddress;
}
