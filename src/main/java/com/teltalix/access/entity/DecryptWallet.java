/*
 * Holds a wallet file path and its password, read through getters only.
 */
package com.teltalix.access.entity;

public class DecryptWallet {
    private String path;
    private String password;

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }
}
