// Stand-in for the TOK exchange SDK (see README): a currency and its total.
package com.teltalix.official.exchange.api.tradebody;

import java.math.BigDecimal;

public class Currency {
    public String name;
    public BigDecimal total;
}
