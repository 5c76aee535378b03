/*
 * Holds one client's submission of a poll: the poll and client ids, a date, the summed punctuation
 * and the list of answers. In the wizard the date comes from App.getCurrentTime. The answers list
 * starts empty and carries the Ignore annotation. PollWizardActivity adds each Poll_Answer to it
 * before sending, then reads getAnswers on the copy the server returns to store each answer
 * locally.
 */
package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll answered by a client: the total punctuation of the answers and, sent along, the answers.
 */
public class Poll_Client extends Entity {
    private Long poll_id;
    private Long client_id;
    private Long date;
    private Long punctuation;
    @Ignore
    private List<Poll_Answer> answers = new ArrayList<>();

    public Poll_Client() {
        super();
    }

    public Long getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(Long poll_id) {
        this.poll_id = poll_id;
    }

    public Long getClient_id() {
        return client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getPunctuation() {
        return punctuation;
    }

    public void setPunctuation(Long punctuation) {
        this.punctuation = punctuation;
    }

    public List<Poll_Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Poll_Answer> answers) {
        this.answers = answers;
    }
}
