/*
 * Checked exception wrapping an ErrorCode; getMessage joins the code's name and description with a
 * colon, so a null code makes getMessage throw NullPointerException.
 */
package com.belvaza.facecapture;

public class FaceCaptureException extends Exception {
    private static final long serialVersionUID = 1L;
    private final ErrorCode errorCode;

    @Override
    public String getMessage( )
    {
        return (this.errorCode.name( ) + ": " + this.errorCode.getDescription( ));
    }

    public ErrorCode getErrorCode( )
    {
        return this.errorCode;
    }

    public FaceCaptureException( ErrorCode error_code ) {
        this.errorCode = error_code;
    }
}
