package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;

/**
 * An answer given to a poll.
 */
public class Poll_Answer extends Entity {

    public Poll_Answer() {
        super();
    }
}
