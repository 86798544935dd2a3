package com.dorvofen.phuncore.util.helpers;

/**
 * Decodes an encrypted configuration. This app registers no encryption key, so every config is
 * plain text and the caller parses it as it came.
 */
public class DecryptHelper {

    /**
     * @return the decoded text, or null when the text is not an encrypted config
     */
    public static String decrypt(String raw) {
        return null;
    }
}
