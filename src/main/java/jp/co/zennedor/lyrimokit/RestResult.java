/*
 * Models the header of an XML reply from the lyrics service. A RestResult owns one Head, created
 * with it, so getHead never returns null. A parser fills the Head's string fields through its
 * setters. The status code is kept as raw text and mapped to a RestStatusCode only when read, and
 * text that matches no listed code becomes UNKNOWN.
 */
package jp.co.zennedor.lyrimokit;

class RestResult {
    private Head head = new Head();

    public RestResult() {
    }

    public Head getHead() {
        return this.head;
    }

    public static class Head {
        public static final String TAG_NAME = "HEAD";
        private String accessToken;
        private String requestDatetime;
        private String requestMethod;
        private String requestToken;
        private String requestUri;
        private String statusCode;
        private String type;
        private String userId;

        public String getAccessToken() {
            return this.accessToken;
        }

        public String getRequestDatetime() {
            return this.requestDatetime;
        }

        public String getRequestMethod() {
            return this.requestMethod;
        }

        public String getRequestToken() {
            return this.requestToken;
        }

        public String getRequestUri() {
            return this.requestUri;
        }

        /**
         * Converted on every call. For example, "4" gives PARAMETER_ERROR, while "04", "" or null
         * give UNKNOWN, because the match is on the plain decimal text.
         */
        public RestStatusCode getStatusCode() {
            return RestStatusCode.getInstance(this.statusCode);
        }

        public String getType() {
            return this.type;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRequestDatetime(String requestDatetime) {
            this.requestDatetime = requestDatetime;
        }

        public void setRequestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
        }

        public void setRequestToken(String requestToken) {
            this.requestToken = requestToken;
        }

        public void setRequestUri(String requestUri) {
            this.requestUri = requestUri;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public enum RestStatusCode {
            /**
             * SUCCESS carries an empty message, and UNKNOWN (99) is the fallback of both lookups.
             */
            SUCCESS(0, ""),
            SERVICE_KEY_ERROR(1, "Service Key Error"),
            IP_ADDRESS_ERROR(2, "IP Address Error"),
            ACCESS_TOKEN_ERROR(3, "Access Token Error"),
            PARAMETER_ERROR(4, "Parameter Error"),
            RESOURCE_NOT_FOUND_ERROR(5, "Resource Not Found"),
            UNKNOWN(99, "Unkown Error");
            
            private String message;
            private int statusCode;

            RestStatusCode(int status, String message) {
                this.statusCode = status;
                this.message = message;
            }

            /**
             * Compares the text against each code's decimal form in declaration order. equals with
             * a null argument is false, so null falls through to UNKNOWN. "99" also yields
             * UNKNOWN, so a caller cannot tell it from an unmatched value.
             */
            public static RestStatusCode getInstance(String statusCode) {
                for (RestStatusCode code : values()) {
                    if (String.valueOf(code.getStatusCode()).equals(statusCode)) {
                        return code;
                    }
                }
                return UNKNOWN;
            }

            public String getMessage() {
                return this.message;
            }

            public int getStatusCode() {
                return this.statusCode;
            }

            /**
             * Numeric twin of the string lookup: for example, 5 gives RESOURCE_NOT_FOUND_ERROR and
             * 7 gives UNKNOWN.
             */
            public static RestStatusCode getInstance(int statusCode) {
                for (RestStatusCode code : values()) {
                    if (code.getStatusCode() == statusCode) {
                        return code;
                    }
                }
                return UNKNOWN;
            }
        }
    }
}
