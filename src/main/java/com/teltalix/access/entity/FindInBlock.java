/*
 * Pairs a contract name with a block index, which is kept as a string.
 */
package com.teltalix.access.entity;

public class FindInBlock {
    private String contractName;
    private String blockIndex;

    public String getContractName() {
        return contractName;
    }

    public String getBlockIndex() {
        return blockIndex;
    }
}
