// Stand-in for the TOK exchange SDK (see README): a token trade sealed in a block.
package com.teltalix.official.exchange.api.tok;

public class ContractToContractTradeBody extends TradeBody {
    public String contractName;
    public String contractAddress;
}
