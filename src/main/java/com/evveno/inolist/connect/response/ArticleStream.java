/*
 * Data types for one JSON page of articles, which Gson fills by field name, so each field name has
 * to match its JSON key. Article holds one item, while Canonical, Summary and Origin hold its
 * nested link, body and source objects. Nothing here checks or converts the values.
 */
package com.evveno.inolist.connect.response;

import java.util.List;

/**
 * One page of a stream's contents. continuation is absent on the last page; updatedUsec is the
 * server time in microseconds, kept as a string.
 */
public class ArticleStream {
    /**
     * Held as a string, so a caller has to parse it before comparing it with long timestamps.
     */
    private String updatedUsec;
    private String continuation;
    /**
     * Null when the JSON has no items key, because Gson leaves a missing field at its default.
     */
    private List<Article> items;

    public String getUpdatedUsec() {
        return updatedUsec;
    }

    public String getContinuation() {
        return continuation;
    }

    public List<Article> getItems() {
        return items;
    }

    public static class Article {
        private String id;
        private String timestampUsec;
        private List<String> categories;
        private String title;
        /**
         * published and updated are read as numbers; a missing key leaves them at 0.
         */
        private long published;
        private long updated;
        /**
         * Links for the item; an item may carry several, each with its own href.
         */
        private List<Canonical> canonical;
        private String author;
        private Summary summary;
        private Origin origin;

        public String getId() {
            return id;
        }

        public String getTimestampUsec() {
            return timestampUsec;
        }

        public List<String> getCategories() {
            return categories;
        }

        public String getTitle() {
            return title;
        }

        public long getPublished() {
            return published;
        }

        public long getUpdated() {
            return updated;
        }

        public List<Canonical> getCanonical() {
            return canonical;
        }

        public String getAuthor() {
            return author;
        }

        public Summary getSummary() {
            return summary;
        }

        public Origin getOrigin() {
            return origin;
        }
    }

    public static class Canonical {
        private String href;

        public String getHref() {
            return href;
        }
    }

    /**
     * The article body as HTML, with its text direction.
     */
    public static class Summary {
        private String direction;
        private String content;

        public String getDirection() {
            return direction;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * The subscription the article comes from.
     */
    public static class Origin {
        private String streamId;
        private String title;
        private String htmlUrl;

        public String getStreamId() {
            return streamId;
        }

        public String getTitle() {
            return title;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }
    }
}
