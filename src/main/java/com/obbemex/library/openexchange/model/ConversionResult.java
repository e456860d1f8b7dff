/*
 * A read-only model that Gson fills from the JSON body, matching each field to the key of the same
 * name. Request and Meta are the nested objects with those keys.
 */
package com.obbemex.library.openexchange.model;

/**
 * The convert/{value}/{from}/{to} body: the request echoed, the rate used and the converted value.
 */
public class ConversionResult {
    private String disclaimer;
    private String license;
    private Request request;
    private Meta meta;
    /**
     * The converted amount, under the body's key "response".
     */
    private double response;

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getLicense() {
        return license;
    }

    public Request getRequest() {
        return request;
    }

    public Meta getMeta() {
        return meta;
    }

    public double getResponse() {
        return response;
    }

    /**
     * The parameters the body sends back: the amount and the from and to codes.
     */
    public static class Request {
        private String query;
        private double amount;
        private String from;
        private String to;

        public String getQuery() {
            return query;
        }

        public double getAmount() {
            return amount;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }
    }

    /**
     * The rate applied, with a timestamp.
     */
    public static class Meta {
        private long timestamp;
        private double rate;

        public long getTimestamp() {
            return timestamp;
        }

        public double getRate() {
            return rate;
        }
    }
}
