package com.yy.yycloud.bs2;

/**
 * Error answered by the BS2 service (or the HTTP exchange with it). A client exception too, so the
 * transfer code that keeps BS2ClientException as it is keeps this one as it is.
 */
public class BS2ServiceException extends BS2ClientException {
    public enum ErrorType {
        Client, Service, Unknown
    }

    private ErrorType errorType = ErrorType.Unknown;
    private int statusCode;
    private String errorCode;
    private String errorInfo;

    public BS2ServiceException(String message) {
        super(message);
    }

    public BS2ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return super.toString() + " [type=" + errorType + ", status=" + statusCode + ", errorCode=" + errorCode
                + ", info=" + errorInfo + "]";
    }
}
