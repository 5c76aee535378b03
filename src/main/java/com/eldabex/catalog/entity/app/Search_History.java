/*
 * Holds a search text with two Integer counts, quantity_results and quantity_searchs, which are
 * read and written through plain getters and setters.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;

public class Search_History extends Entity{
    
    private String text_search;
    /**
     * Both counts are Integer wrappers that start null, so any arithmetic on them needs a null
     * check first.
     */
    private Integer quantity_results;
    private Integer quantity_searchs;

    public Integer getQuantity_results() {
        return quantity_results;
    }

    public void setQuantity_results(Integer quantity_results) {
        this.quantity_results = quantity_results;
    }

    public Integer getQuantity_searchs() {
        return quantity_searchs;
    }

    public void setQuantity_searchs(Integer quantity_searchs) {
        this.quantity_searchs = quantity_searchs;
    }

    public String getText_search() {
        return text_search;
    }

    public void setText_search(String text_search) {
        this.text_search = text_search;
    }
}
