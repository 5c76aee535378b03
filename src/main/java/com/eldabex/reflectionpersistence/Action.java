/*
 * Enumerates four action states: None, Insert, Update and Delete.
 */
package com.eldabex.reflectionpersistence;

public enum Action {
	None,
	Insert,
	Update,
	Delete
}
