/*
 * Plain data holder for one collected-album record, combining text fields, cover URLs at three
 * sizes, play and price fields, timestamps and nested category, tag and price objects.
 * OperationApi parses the response for this data into DeveloperCollectedAlbumList, whose contents
 * are not shown here. State is only read and written through the getters and setters, with no
 * validation or defaults. Object fields and lists stay null until set, and numeric fields stay
 * zero until set.
 */
package com.telrodex.shankephone.component.xmly.model;

import java.util.List;

public class DeveloperCollectedAlbum {
    private long id;
    private String kind;
    private String album_title;
    /**
     * Nested objects and lists are stored by reference, so a list returned by a getter is the same
     * list this object holds, and changing it changes this record.
     */
    private Category operation_category;
    private List<DimensionTag> dimension_tags;
    private String album_intro;
    private String cover_url_small;
    private String cover_url_middle;
    private String cover_url_large;
    private long play_count;
    /**
     * Kept as an int rather than a boolean, so callers must compare against numbers; the meaning
     * of each value is not defined in this class.
     */
    private int is_paid;
    private int composed_price_type;
    private List<PriceDetail> price_type_info;
    /**
     * Both timestamps are raw longs with no unit or conversion applied here, so formatting is up
     * to whoever reads them.
     */
    private long updated_at;
    private long created_at;
    /**
     * This is the only camelCase field, unlike the snake_case names above. It is also the one
     * field that toString leaves out.
     */
    private long includeTrackCount;

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public Category getOperation_category() {
        return operation_category;
    }

    public void setOperation_category(Category operation_category) {
        this.operation_category = operation_category;
    }

    public List<DimensionTag> getDimension_tags() {
        return dimension_tags;
    }

    public void setDimension_tags(List<DimensionTag> dimension_tags) {
        this.dimension_tags = dimension_tags;
    }

    public String getAlbum_intro() {
        return album_intro;
    }

    public void setAlbum_intro(String album_intro) {
        this.album_intro = album_intro;
    }

    public String getCover_url_small() {
        return cover_url_small;
    }

    public void setCover_url_small(String cover_url_small) {
        this.cover_url_small = cover_url_small;
    }

    public String getCover_url_middle() {
        return cover_url_middle;
    }

    public void setCover_url_middle(String cover_url_middle) {
        this.cover_url_middle = cover_url_middle;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public void setCover_url_large(String cover_url_large) {
        this.cover_url_large = cover_url_large;
    }

    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getComposed_price_type() {
        return composed_price_type;
    }

    public void setComposed_price_type(int composed_price_type) {
        this.composed_price_type = composed_price_type;
    }

    public List<PriceDetail> getPrice_type_info() {
        return price_type_info;
    }

    public void setPrice_type_info(List<PriceDetail> price_type_info) {
        this.price_type_info = price_type_info;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public String toString() {
        // Prints every field except includeTrackCount. Nested objects and lists show through their
        // own toString, and null references print as "null".
        return "DeveloperCollectedAlbum{" +
                "id=" + id +
                ", kind='" + kind + '\'' +
                ", album_title='" + album_title + '\'' +
                ", operation_category=" + operation_category +
                ", dimension_tags=" + dimension_tags +
                ", album_intro='" + album_intro + '\'' +
                ", cover_url_small='" + cover_url_small + '\'' +
                ", cover_url_middle='" + cover_url_middle + '\'' +
                ", cover_url_large='" + cover_url_large + '\'' +
                ", play_count=" + play_count +
                ", is_paid=" + is_paid +
                ", composed_price_type=" + composed_price_type +
                ", price_type_info=" + price_type_info +
                ", updated_at=" + updated_at +
                ", created_at=" + created_at +
                '}';
    }
}
