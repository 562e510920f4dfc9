package com.jaltatia.uifoundation.edittext;

import com.jaltatia.tool.sanitycheck.SanityCheckResult;

/**
 * Checks the text of a TPCommonEditText. A negative errorCode in the result is an error; null
 * means nothing to report.
 */
public interface TPEditTextValidator {
    SanityCheckResult validate(TPCommonEditText editText, String text);
}
