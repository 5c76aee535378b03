/*
 * Data access for poll_poll: lists every poll, fetches one by id or from the whole table, and
 * saves a poll after tagging it with an Action.
 */
package com.eldabex.catalog.data.poll;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.poll.Poll;

import java.util.List;

public class DPoll extends Wrapper {
    
    public DPoll(Context context){
        super(context);
    }
    
    public List<Poll> list(){
        return super.list("select * from poll_poll", new Poll());
    }
    
    public Poll get(){
        return (Poll) get("select * from poll_poll", new Poll());
    }
    
    public Poll get(Long id){
        // There is no null-id check here, unlike DClassification.get(Long), so the inherited
        // result is returned unchanged.
        return (Poll) get("select * from poll_poll where id="+id, new Poll());
    }
    
    public void update(Poll entity, Action action){
        entity.setAction(action);
        save(entity);
    }
    
}
