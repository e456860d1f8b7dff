/*
 * A read-only Gson model of the usage body, with nested Data, Plan and Usage objects.
 * @SerializedName maps the body's snake_case keys to the camelCase fields; unannotated fields
 * match their keys by name.
 */
package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The usage.json body: the account's app id, status, plan and request counts.
 */
public class UsageResult {
    /**
     * The numeric status at the top level, separate from the text status inside Data.
     */
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The account object. Its status is a string, unlike the outer numeric status.
     */
    public static class Data {
        @SerializedName("app_id")
        private String appId;
        private String status;
        private Plan plan;
        private Usage usage;

        public String getAppId() {
            return appId;
        }

        public String getStatus() {
            return status;
        }

        public Plan getPlan() {
            return plan;
        }

        public Usage getUsage() {
            return usage;
        }
    }

    /**
     * quota and updateFrequency are kept as the strings the body sends, not parsed into numbers.
     */
    public static class Plan {
        private String name;
        private String quota;
        @SerializedName("update_frequency")
        private String updateFrequency;
        /**
         * Maps each feature name to whether the plan includes it.
         */
        private Map<String, Boolean> features;

        public String getName() {
            return name;
        }

        public String getQuota() {
            return quota;
        }

        public String getUpdateFrequency() {
            return updateFrequency;
        }

        public Map<String, Boolean> getFeatures() {
            return features;
        }
    }

    /**
     * Request counts are longs and day counts are ints. Gson fills each one from the key named in
     * its annotation, for example requests_remaining.
     */
    public static class Usage {
        private long requests;
        @SerializedName("requests_quota")
        private long requestsQuota;
        @SerializedName("requests_remaining")
        private long requestsRemaining;
        @SerializedName("days_elapsed")
        private int daysElapsed;
        @SerializedName("days_remaining")
        private int daysRemaining;
        @SerializedName("daily_average")
        private long dailyAverage;

        public long getRequests() {
            return requests;
        }

        public long getRequestsQuota() {
            return requestsQuota;
        }

        public long getRequestsRemaining() {
            return requestsRemaining;
        }

        public int getDaysElapsed() {
            return daysElapsed;
        }

        public int getDaysRemaining() {
            return daysRemaining;
        }

        public long getDailyAverage() {
            return dailyAverage;
        }
    }
}
