/*
 * Base entity carrying a persistence state flag (none, insert, update or delete), starting at none
 * and read or set through the overloaded StateType accessors.
 */
package com.eldabex.normalpersistence;

import com.eldabex.base.BaseEntity;

public class Entity extends BaseEntity {
    private static final long serialVersionUID = 1526673783129967125L;

    private StateType enuStateType = StateType.none;

    public StateType StateType() {
        return enuStateType;
    }

    public void StateType(StateType value) {
        enuStateType = value;
    }

    public enum StateType {
        none,
        insert,
        update,
        delete
    }
}
