/*
 * Gson target for the subscription list. Each Subscription holds its id, title, feed and site
 * links, icon link and sort id, plus the category ids that file it under labels. Category holds
 * only an id.
 */
package com.evveno.inolist.connect.response;

import java.util.List;

/**
 * The subscription list. Each subscription names the labels (folders) it is filed under.
 */
public class SubscriptionList {
    private List<Subscription> subscriptions;

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public static class Subscription {
        private String id;
        private String title;
        /**
         * Null rather than empty when an entry has no categories key, because Gson leaves missing
         * fields at their defaults.
         */
        private List<Category> categories;
        private String sortid;
        /**
         * Milliseconds; Gson also reads it when the service sends it as a quoted number.
         */
        private long firstitemmsec;
        private String url;
        private String htmlUrl;
        private String iconUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Category> getCategories() {
            return categories;
        }

        public String getSortid() {
            return sortid;
        }

        public long getFirstitemmsec() {
            return firstitemmsec;
        }

        public String getUrl() {
            return url;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public static class Category {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
