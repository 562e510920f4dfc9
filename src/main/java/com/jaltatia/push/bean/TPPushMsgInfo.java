/*
 * Immutable push message built through its nested Builder. Each builder setter stores one field
 * and returns the builder for chaining, and build copies the current values into a new message.
 * Fields that are never set stay null.
 */
package com.jaltatia.push.bean;

/**
 * A push from a maker's push service: a token (in content) or a message, with the brand it
 * came through.
 */
public class TPPushMsgInfo {
    private final TPMobilePhoneBrand mobilePhoneBrand;
    private final String notifyId;
    private final String title;
    private final String description;
    private final String content;

    private TPPushMsgInfo(Builder builder) {
        mobilePhoneBrand = builder.brand;
        notifyId = builder.notifyId;
        title = builder.title;
        description = builder.description;
        content = builder.content;
    }

    public TPMobilePhoneBrand getMobilePhoneBrand() {
        return mobilePhoneBrand;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // Quotes every string field; the brand prints by its enum constant name, or null when
        // unset.
        return "TPPushMsgInfo{brand=" + mobilePhoneBrand + ", notifyId='" + notifyId + "', title='" + title
                + "', description='" + description + "', content='" + content + "'}";
    }

    /**
     * A builder can be reused: each build takes the values set so far, and later setter calls do
     * not change messages already built.
     */
    public static class Builder {
        private TPMobilePhoneBrand brand;
        private String notifyId;
        private String title;
        private String description;
        private String content;

        public Builder setBrand(TPMobilePhoneBrand brand) {
            this.brand = brand;
            return this;
        }

        public Builder setNotifyId(String notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        /**
         * Numeric ids are kept as decimal text, so 42 and "42" give the same notifyId.
         */
        public Builder setNotifyId(long notifyId) {
            this.notifyId = String.valueOf(notifyId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public TPPushMsgInfo build() {
            return new TPPushMsgInfo(this);
        }
    }
}
