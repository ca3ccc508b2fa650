// Stand-in for the TOK exchange SDK (see README): the record of a token trade.
package com.teltalix.official.exchange.api.tradebody;

import com.teltalix.official.exchange.api.tok.ContractToContractTradeBody;

public class ContractToContractRecords extends ContractToContractTradeBody {
}
