/*
 * Lists the watermark library's error codes, each tied to a fixed integer, and converts in both
 * directions. getValue gives a code's number, and fromValue turns a number back into its constant.
 * getDescription supplies the text that WatermarkException puts after the constant's name in its
 * message.
 */
package com.belvaza.watermark;

/**
  *AW_WATERMARK_E_NO_ERRORS           - No errors or warnings.
  *AW_WATERMARK_E_TRIAL_EXPIRATION_PASSED - Provided library trial version has expired.
  *AW_WATERMARK_E_OUT_OF_MEMORY       - Failed to allocate memory.
  *AW_WATERMARK_E_NULL_WATERMARK_OBJ  - The watermark object was NULL.
  *AW_WATERMARK_E_INVALID_ALGORITHM   - An invalid algorithm was provided.
  */
public enum ErrorCode {
    /**
     * The numbers are not contiguous: 0 and 3, then 100 through 110. fromValue lists each number
     * by hand, so a new constant needs a matching case there.
     */
    AW_WATERMARK_E_NO_ERRORS           		  (0),
    AW_WATERMARK_E_TRIAL_EXPIRATION_PASSED	  (3),
    AW_WATERMARK_E_OUT_OF_MEMORY              (100),
    AW_WATERMARK_E_NULL_WATERMARK_OBJ         (101),
    AW_WATERMARK_E_GENERIC                    (102),
    AW_WATERMARK_E_INVALID_ALGORITHM          (103),
    AW_WATERMARK_E_EMPTY_IMAGE                (104),
    AW_WATERMARK_E_INCORRECT_MESSAGE_RECOVERED(105),
    AW_WATERMARK_E_NOT_WATERMARKED            (106),
    AW_WATERMARK_E_INVALID_VERSION            (107),
    AW_WATERMARK_E_INVALID_WATERMARK_LENGTH   (108),
    AW_WATERMARK_E_PROGRESSIVE_ENCODING       (109),
    AW_WATERMARK_E_WATERMARK_LENGTH_MISMATCH  (110);


    /**
     * Integer assigned to the constant, as given in its declaration.
     */
    private final int value;

    /**
     * Stores the number written in each constant's declaration.
     */
    ErrorCode(final int newValue) {
        value = newValue;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Only the first four constants have their own text, and codes 102 through 110 all share one
     * generic message. Because every constant has a case, the empty default is never reached.
     */
    public final String getDescription() {
        switch(this) {
            case AW_WATERMARK_E_NO_ERRORS:
                return "No errors or warnings.";
            case AW_WATERMARK_E_TRIAL_EXPIRATION_PASSED:
                return "The trial expiration has passed.";
            case AW_WATERMARK_E_OUT_OF_MEMORY:
                return "The library failed to allocate memory.";
            case AW_WATERMARK_E_NULL_WATERMARK_OBJ:
                return "The watermark object was NULL.";
            case AW_WATERMARK_E_GENERIC:
            case AW_WATERMARK_E_INVALID_ALGORITHM:
            case AW_WATERMARK_E_EMPTY_IMAGE:
            case AW_WATERMARK_E_INCORRECT_MESSAGE_RECOVERED:
            case AW_WATERMARK_E_NOT_WATERMARKED:
            case AW_WATERMARK_E_INVALID_VERSION:
            case AW_WATERMARK_E_INVALID_WATERMARK_LENGTH:
            case AW_WATERMARK_E_PROGRESSIVE_ENCODING:
            case AW_WATERMARK_E_WATERMARK_LENGTH_MISMATCH:
                return "The generic error";
            default:
                return "";
        }
    }

    /**
     * Reverse of getValue. A number with no constant, such as 1, 2 or 111, gives null rather than
     * an exception, so callers must check the result.
     */
    public static ErrorCode fromValue(final int value) {
        switch(value) {
            case 0:
                return AW_WATERMARK_E_NO_ERRORS;
            case 3:
                return AW_WATERMARK_E_TRIAL_EXPIRATION_PASSED;
            case 100:
                return AW_WATERMARK_E_OUT_OF_MEMORY;
            case 101:
                return AW_WATERMARK_E_NULL_WATERMARK_OBJ;
            case 102:
                return AW_WATERMARK_E_GENERIC;
            case 103:
                return AW_WATERMARK_E_INVALID_ALGORITHM;
            case 104:
                return AW_WATERMARK_E_EMPTY_IMAGE;
            case 105:
                return AW_WATERMARK_E_INCORRECT_MESSAGE_RECOVERED;
            case 106:
                return AW_WATERMARK_E_NOT_WATERMARKED;
            case 107:
                return AW_WATERMARK_E_INVALID_VERSION;
            case 108:
                return AW_WATERMARK_E_INVALID_WATERMARK_LENGTH;
            case 109:
                return AW_WATERMARK_E_PROGRESSIVE_ENCODING;
            case 110:
                return AW_WATERMARK_E_WATERMARK_LENGTH_MISMATCH;
            default:
                return null;
        }
    }
}
