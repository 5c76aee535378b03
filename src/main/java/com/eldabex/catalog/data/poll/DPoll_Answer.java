/*
 * Data access for poll_poll_answer: lists every row, fetches one from the unfiltered table, and
 * saves an entity once its Action is set.
 */
package com.eldabex.catalog.data.poll;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.poll.Poll_Answer;

import java.util.List;

public class DPoll_Answer extends Wrapper {
    
    public DPoll_Answer(Context context){
        super(context);
    }
    
    public List<Poll_Answer> list(){
        return super.list("select * from poll_poll_answer", new Poll_Answer());
    }
    
    public Poll_Answer get(){
        // The query has no where clause, so nothing in it picks a particular row.
        return (Poll_Answer) get("select * from poll_poll_answer", new Poll_Answer());
    }
    
    public void update(Poll_Answer entity, Action action){
        entity.setAction(action);
        save(entity);
    }
    
}
