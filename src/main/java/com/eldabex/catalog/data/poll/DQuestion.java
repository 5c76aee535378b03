/*
 * Data access for poll_question: lists all questions or the questions of one poll, fetches a
 * question from the unfiltered table, and saves a question tagged with an Action.
 */
package com.eldabex.catalog.data.poll;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.poll.Question;

import java.util.List;

public class DQuestion extends Wrapper {

    public DQuestion(Context context) {
        super(context);
    }

    public List<Question> list() {
        return super.list("select * from poll_question", new Question());
    }

    /**
     * Matches on the poll_id column. A null pollId gives "=null", which matches no row.
     */
    public List<Question> listByPoll(Long pollId) {
        return super.list("select * from poll_question where poll_id=" + pollId, new Question());
    }

    public Question get() {
        // No filter is applied, so nothing in the query chooses which question comes back.
        return (Question) get("select * from poll_question", new Question());
    }

    public void update(Question entity, Action action) {
        entity.setAction(action);
        save(entity);
    }

}
