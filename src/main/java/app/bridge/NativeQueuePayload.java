/*
 * Value object holding four channel-queue lists (stream URLs, titles, ids and logos) plus a queue
 * position. Equality is field by field.
 */
package app.bridge;

import java.util.List;
import java.util.Objects;

/**
 * The queue stored in LivePlayerActivity.pendingQueue by startNativeLivePlayer. index is -1 when the
 * caller sent no queueIndex.
 */
public final class NativeQueuePayload {
    public final List ids;
    public final int index;
    public final List logos;
    public final List titles;
    public final List urls;

    /**
     * Stores the lists as given, without copying or length checks, so the payload shares them with
     * whoever built it.
     */
    public NativeQueuePayload(List list, List list2, List list3, List list4, int i) {
        this.urls = list;
        this.titles = list2;
        this.ids = list3;
        this.logos = list4;
        this.index = i;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NativeQueuePayload)) return false;
        NativeQueuePayload other2 = (NativeQueuePayload) other;
        // Lists compare element by element through List.equals, so two payloads built from equal
        // lists are equal even when the list objects differ.
        return Objects.equals(this.urls, other2.urls) && Objects.equals(this.titles, other2.titles) && Objects.equals(this.ids, other2.ids) && Objects.equals(this.logos, other2.logos) && this.index == other2.index;
    }

    public final int hashCode() {
        // Folds urls, titles, ids, logos and index in that order with multiplier 31, covering the
        // same fields equals compares, so equal payloads hash alike.
        return Integer.hashCode(this.index) + ((this.logos.hashCode() + ((this.ids.hashCode() + ((this.titles.hashCode() + (this.urls.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "NativeQueuePayload(urls=" + this.urls + ", titles=" + this.titles + ", ids=" + this.ids + ", logos=" + this.logos + ", index=" + this.index + ")";
    }
}
