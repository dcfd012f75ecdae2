package com.belvaza.watermark;

/*
 * Exception thrown for watermark errors.
 *
 */
public class WatermarkException extends java.lang.Exception {
    private static final long serialVersionUID = 1L;
    private final ErrorCode errorCode;

    /*
     * @return the description of the error
     */
    @Override
    public String getMessage() {
        // For example, "AW_WATERMARK_E_EMPTY_IMAGE: The generic error". The name is included
        // because codes 102 to 110 share one description.
        return errorCode.name() + ": " + errorCode.getDescription();
    }

    /*
     *
     * @return the errorCode of the error
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Create an exception with the {@link ErrorCode} provided.
     */
    public WatermarkException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

}
