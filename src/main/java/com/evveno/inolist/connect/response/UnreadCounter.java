/*
 * Holds unread totals: a max value kept as a string and a list of UnreadCount entries, each
 * pairing an id with an int count and a newest-item timestamp string. It has only getters and
 * setters, with no validation.
 */
package com.evveno.inolist.connect.response;

import java.util.List;

public class UnreadCounter {
    private String max;
    private List<UnreadCount> unreadcounts;

    public String getMax() {
        return max;
    }

    public List<UnreadCount> getUnreadcounts() {
        return unreadcounts;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setUnreadcounts(List<UnreadCount> unreadcounts) {
        this.unreadcounts = unreadcounts;
    }

    /**
     * UnreadCount is inner and non-static, so creating one needs an enclosing UnreadCounter
     * instance.
     */
    public class UnreadCount {
        /**
         * Unlike the other fields, count is a primitive, so it reads as 0 when it was never set.
         */
        private int count;
        private String id;
        private String newestItemTimestampUsec;

        public int getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public String getNewestItemTimestampUsec() {
            return newestItemTimestampUsec;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNewestItemTimestampUsec(String newestItemTimestampUsec) {
            this.newestItemTimestampUsec = newestItemTimestampUsec;
        }
    }
}
