package com.jaltatia.foundation.input;

/**
 * Judges the text of a TPCommonEditText; null means there is nothing to say about it.
 */
public interface Validator {
    SanityResult validate(TPCommonEditText editText, String content);

    /**
     * The verdict on a text: a code (below 0 an error, 0 fine, above 0 a password strength)
     * and the message to show for it.
     */
    class SanityResult {
        public int code;
        public String message;

        public SanityResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
