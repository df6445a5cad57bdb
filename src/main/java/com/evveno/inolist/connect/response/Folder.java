/*
 * Gson target for the tag list: one Tag per entry, holding its id and sortid as strings. The JSON
 * key sortid is matched by the field name, while its getter is spelled getSortId.
 */
package com.evveno.inolist.connect.response;

import java.util.List;

/**
 * The tag list: labels (folders) and the account's state tags, each with its sort id.
 */
public class Folder {
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

    public static class Tag {
        private String id;
        private String sortid;

        public String getId() {
            return id;
        }

        public String getSortId() {
            return sortid;
        }
    }
}
