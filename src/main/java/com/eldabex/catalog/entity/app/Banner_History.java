/*
 * Holds one banner's start and end times along with its banner_id. It also holds a Banner object,
 * which the reflectionpersistence Ignore marker excludes from persistence.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

public class Banner_History extends Entity {
    
    private Long banner_id;
    private Long start_date;
    private Long end_date;
    /**
     * Starts as an empty Banner, so getBanner is not null until setBanner or the four-argument
     * constructor replaces it, possibly with null.
     */
    @Ignore
    private Banner banner = new Banner();

    public Banner_History() {
    }

    public Banner_History(Long banner_id, Long start_date, Long end_date, Banner banner) {
        this.banner_id = banner_id;
        this.start_date = start_date;
        this.end_date = end_date;
        this.banner = banner;
    }

    public Long getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(Long banner_id) {
        this.banner_id = banner_id;
    }

    public Long getStart_date() {
        return start_date;
    }

    public void setStart_date(Long start_date) {
        this.start_date = start_date;
    }

    public Long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Long end_date) {
        this.end_date = end_date;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }
}
