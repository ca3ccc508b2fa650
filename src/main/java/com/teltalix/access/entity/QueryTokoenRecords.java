/*
 * Pairs an address with a contract name; there are no setters, so both stay null unless set
 * reflectively.
 */
package com.teltalix.access.entity;

public class QueryTokoenRecords {
    private String address;
    private String contractName;

    public String getAddress() {
        return address;
    }

    public String getContractName() {
        return contractName;
    }
}
