/*
 * Queries page_page for active pages in display order or for one page by id, and saves pages
 * tagged with an Action.
 */
package com.eldabex.catalog.data.page;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.page.Page;

import java.util.List;

public class DPage extends Wrapper {
    
    public DPage(Context context){
        super(context);
    }
    
    public List<Page> listAll(){
        // Only rows with status 1 are returned, sorted ascending by the order_ column.
        return super.list("select * from page_page where status=1 order by order_ asc", new Page());
    }
    
    public Page get(Long id){
        return (Page) get("select * from page_page where id="+id, new Page());
    }
    
    public void update(Page entity, Action action){
        entity.setAction(action);
        save(entity);
    }
}
