/*
 * Holds one page of item references: a continuation string and a list of ItemRef entries, each
 * pairing an id with a timestamp kept as a string. It has only getters and setters, with no checks
 * or logic.
 */
package com.evveno.inolist.connect.response;

import java.util.List;

public class ItemIDs {
    private String continuation;
    private List<ItemRef> itemRefs;

    public String getContinuation() {
        return continuation;
    }

    public List<ItemRef> getItemRefs() {
        return itemRefs;
    }

    public void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    public void setItemRefs(List<ItemRef> itemRefs) {
        this.itemRefs = itemRefs;
    }

    /**
     * ItemRef is an inner, non-static class, so every ItemRef instance needs an enclosing ItemIDs
     * instance.
     */
    public class ItemRef {
        private String id;
        private String timestampUsec;

        public String getId() {
            return id;
        }

        public String getTimestampUsec() {
            return timestampUsec;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTimestampUsec(String timestampUsec) {
            this.timestampUsec = timestampUsec;
        }
    }
}
