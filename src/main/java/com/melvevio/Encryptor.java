package com.melvevio;

/**
 * Makes the check string that DataManager stores beside each saved int.
 */
public interface Encryptor {
    String encrypt(int y, long m);
}
