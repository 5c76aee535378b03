/*
 * Holds a poll's title, description, image and poll_tree text, plus two lists, questions and
 * listRules, that carry the Ignore annotation and start empty. The lists have getters but no
 * setters, so the code that fills them adds to the returned lists in place. After the answers are
 * saved, PollWizardActivity reads getListRules and sends every rule whose min and max bounds hold
 * the total punctuation.
 */
package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;
import java.util.ArrayList;
import java.util.List;

/**
 * A poll; poll_tree keeps the whole poll (questions and rules) as JSON.
 */
public class Poll extends Entity {

    private String title;
    private String description;
    private String image;
    private String poll_tree;
    @Ignore
    private List<Question> questions = new ArrayList<>();
    @Ignore
    private List<Poll_Rule> listRules = new ArrayList<>();

    public Poll() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPoll_tree() {
        return poll_tree;
    }

    public void setPoll_tree(String poll_tree) {
        this.poll_tree = poll_tree;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<Poll_Rule> getListRules() {
        return listRules;
    }
}
