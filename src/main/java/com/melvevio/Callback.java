package com.melvevio;

/**
 * Receives the codes a screen sends through its call methods.
 */
public interface Callback {
    void onCall(int code);
    void onCall(String code);
}
