// Stand-in for the TOK exchange SDK (see README): a TOK trade sealed in a block.
package com.teltalix.official.exchange.api.tok;

import java.math.BigDecimal;
import java.math.BigInteger;

public class TradeBody {
    public String tradeNo;
    public String from;
    public String to;
    public BigDecimal amount;
    public BigDecimal gas;
    public BigInteger blockIndex;
}
