package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;

/**
 * A poll answered by a client.
 */
public class Poll_Client extends Entity {

    public Poll_Client() {
        super();
    }
}
