/*
 * Data access for poll_answer rows: lists all rows, lists the leaf answers for a set of questions,
 * fetches a row from the unfiltered table, or saves an answer with an Action.
 */
package com.eldabex.catalog.data.poll;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.poll.Answer;

import java.util.List;

public class DAnswer extends Wrapper {
    
    public DAnswer(Context context){
        super(context);
    }
    
    public List<Answer> list(){
        return super.list("select * from poll_answer", new Answer());
    }

    public List<Answer> listLeaf(List<Long> questions){
        // Keeps only answers whose conditional_title is 'leaf' and whose question_id falls in the
        // set that concatKeysLong builds from the given ids.
        return super.list("select * from poll_answer where conditional_title = 'leaf' and question_id in "+concatKeysLong(questions), new Answer());
    }
    
    public Answer get(){
        return (Answer) get("select * from poll_answer", new Answer());
    }
    
    public void update(Answer entity, Action action){
        entity.setAction(action);
        save(entity);
    }
    
}
