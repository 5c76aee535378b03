/*
 * Links an answer, by answer_id, to a question, by question_id. The Question object itself sits in
 * a field marked Ignore that starts null and changes only through setQuestion. The getters return
 * the stored values unchanged, null included.
 */
package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

/**
 * A question that an answer opens.
 */
public class Question_Conditional extends Entity {

    private Long question_id;
    private Long answer_id;
    @Ignore
    private Question question;

    public Question_Conditional() {
        super();
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public Long getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(Long answer_id) {
        this.answer_id = answer_id;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
