/*
 * Data access for poll_question_conditional: lists every row, fetches one from the unfiltered
 * table, and saves an entity after recording its Action.
 */
package com.eldabex.catalog.data.poll;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.poll.Question_Conditional;

import java.util.List;

public class DQuestion_Conditional extends Wrapper {
    
    public DQuestion_Conditional(Context context){
        super(context);
    }
    
    public List<Question_Conditional> list(){
        return super.list("select * from poll_question_conditional", new Question_Conditional());
    }
    
    public Question_Conditional get(){
        return (Question_Conditional) get("select * from poll_question_conditional", new Question_Conditional());
    }
    
    public void update(Question_Conditional entity, Action action){
        // The action is stored on the entity first because save takes only the entity.
        entity.setAction(action);
        save(entity);
    }
    
}
