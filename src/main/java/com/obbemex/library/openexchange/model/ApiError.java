package com.obbemex.library.openexchange.model;

/**
 * The API's error body. message is the name of an OpenExchangeErrorCode constant.
 */
public class ApiError {
    private boolean error;
    private int status;
    private String message;
    private String description;

    public boolean isError() {
        return error;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }
}
