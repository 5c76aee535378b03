/*
 * Saves poll rules tagged with an Action and lists the rules that belong to one poll.
 */
package com.eldabex.catalog.data.poll;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.poll.Poll_Rule;

import java.util.List;

public class DPoll_Rule extends Wrapper {

    public DPoll_Rule(Context context) {
        super(context);
    }

    public void update(Poll_Rule entity, Action action) {
        entity.setAction(action);
        super.save(entity);
    }

    public List<Poll_Rule> list(Long entity_id) {
        // The entity_id argument is compared with the poll_id column.
        return list("select * from poll_poll_rule where poll_id = " + entity_id, new Poll_Rule());
    }
}
