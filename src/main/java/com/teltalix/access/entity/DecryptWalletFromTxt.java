/*
 * Holds encrypted wallet text and its password, read through getters only.
 */
package com.teltalix.access.entity;

public class DecryptWalletFromTxt {
    private String text;
    private String password;

    public String getText() {
        return text;
    }

    public String getPassword() {
        return password;
    }
}
