/*
 * Maps each error name the rates API can report to its HTTP status and a readable description, and
 * maps a status back to a constant through getStatusCode. Several constants share a status, so the
 * lookup in that direction can only ever yield one of them.
 */
package com.obbemex.library.openexchange;

public enum OpenExchangeErrorCode {

    not_found(404, "Client requested a non-existent resource/route"),
    missing_app_id(401, "Client did not provide an App ID"),
    invalid_app_id(401, "Client provided an invalid App ID"),
    not_allowed(403, "Client does not have permission to access requested route/feature"),
    access_restricted(429, "Access restricted for repeated over-use (status: 429), or other reason given in 'description' (403)."),
    invalid_base(400, "Client requested rates for an unsupported base currency"),
    /**
     * Fallback for statuses with no match; its own code 0 also maps back to it.
     */
    unknown(0, "unknown"),;

    /**
     * The HTTP status the constant stands for; 0 only for unknown.
     */
    private int errorCode;
    private String description;

    OpenExchangeErrorCode(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the first constant in declaration order whose status matches. So 401 always gives
     * missing_app_id, never invalid_app_id, 403 gives not_allowed and 429 access_restricted. Any
     * unmatched status gives unknown.
     */
    public static OpenExchangeErrorCode getStatusCode(int errorCode) {
        OpenExchangeErrorCode errorStatusCode = null;

        for (OpenExchangeErrorCode code : OpenExchangeErrorCode.values()) {
            if (code.getErrorCode() == errorCode) {
                errorStatusCode = code;
                break;
            }
        }

        return errorStatusCode == null ? OpenExchangeErrorCode.unknown : errorStatusCode;

    }

}
