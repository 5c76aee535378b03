package com.eldabex.reflectionpersistence;

/**
 * Base of the mapped entities: the id column and the pending action. The action is kept in the
 * state of normalpersistence.Entity, so both persistence layers see one state.
 */
public class Entity extends com.eldabex.normalpersistence.Entity {

	/**
	 * Written only once it is set (above 0); a new row gets its id from the database.
	 */
	@Key
	protected Long id;

	public Entity() {
		super();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Action getAction() {
		return Action.values()[StateType().ordinal()];
	}

	public void setAction(Action action) {
		StateType(StateType.values()[action.ordinal()]);
	}
}
