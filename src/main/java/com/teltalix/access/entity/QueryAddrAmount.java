/*
 * Pairs an address with a token name; there are no setters, so both stay null unless set
 * reflectively.
 */
package com.teltalix.access.entity;

public class QueryAddrAmount {
    private String address;
    private String tokenName;

    public String getAddress() {
        return address;
    }

    public String getTokenName() {
        return tokenName;
    }
}
