/*
 * Data access for poll_poll_client: lists every row, fetches one from the unfiltered table, and
 * saves an entity tagged with an Action.
 */
package com.eldabex.catalog.data.poll;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.poll.Poll_Client;

import java.util.List;

public class DPoll_Client extends Wrapper {
    
    public DPoll_Client(Context context){
        super(context);
    }
    
    public List<Poll_Client> list(){
        return super.list("select * from poll_poll_client", new Poll_Client());
    }
    
    public Poll_Client get(){
        return (Poll_Client) get("select * from poll_poll_client", new Poll_Client());
    }
    
    /**
     * setAction runs before save because save is passed only the entity, which must already carry
     * its Action value.
     */
    public void update(Poll_Client entity, Action action){
        entity.setAction(action);
        save(entity);
    }
    
}
