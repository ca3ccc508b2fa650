// Stand-in for the TOK exchange SDK (see README): the record of a TOK trade.
package com.teltalix.official.exchange.api.tradebody;

import com.teltalix.official.exchange.api.tok.TradeBody;

public class TradeRecords extends TradeBody {
}
