/*
 * Adds a token contract's address and name to the trade fields inherited from SendTokEntity.
 */
package com.teltalix.access.entity;

public class SendContractEntity extends SendTokEntity {
    private String contractAddress;
    private String contractName;

    public String getContractAddress() {
        return contractAddress;
    }

    public String getContractName() {
        return contractName;
    }
}
