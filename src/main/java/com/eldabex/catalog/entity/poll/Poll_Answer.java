/*
 * Holds one answer row, linked to its Poll_Client by poll_client_id and to its question by
 * question_id. PollWizardActivity builds one per review item: it sets question_id, answer,
 * comment, image and punctuation, but not poll_client_id, and adds the answer to the Poll_Client's
 * answers list. The saved copies that come back from the server are then stored locally.
 */
package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;

/**
 * The answer a client gave to one question: the chosen or typed text, an optional comment and
 * picture, and its punctuation.
 */
public class Poll_Answer extends Entity {
    private Long poll_client_id;
    private Long question_id;
    private String answer;
    private String comment;
    private String image;
    /**
     * Boxed, so it may be null; the wizard counts a null punctuation as 0 when it adds up the
     * total.
     */
    private Long punctuation;

    public Poll_Answer() {
        super();
    }

    public Long getPoll_client_id() {
        return poll_client_id;
    }

    public void setPoll_client_id(Long poll_client_id) {
        this.poll_client_id = poll_client_id;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getPunctuation() {
        return punctuation;
    }

    public void setPunctuation(Long punctuation) {
        this.punctuation = punctuation;
    }
}
