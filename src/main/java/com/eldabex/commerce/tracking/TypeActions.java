/*
 * Action names to pass as the action argument of TrackingSender.sendAction; each value equals its
 * constant's name, and the sender compares them as exact strings when skipping near-duplicate
 * queued actions.
 */
package com.eldabex.commerce.tracking;

public class TypeActions {

	public static final String VISIT_PAGE = "VISIT_PAGE";
	public static final String VIEW_IMAGE = "VIEW_IMAGE";
	public static final String VIEW_ADS = "VIEW_ADS";
	public static final String PULSE_BUTTON = "PULSE_BUTTON";

	public static final String SESSION_USER_START = "SESSION_USER_START";
	public static final String SESSION_USER_CLOSE = "SESSION_USER_CLOSE";

	public static final String USER_REGISTER = "USER_REGISTER";
	public static final String FAVORITE_ADD = "FAVORITE_ADD";
	public static final String FAVORITE_DELETE = "FAVORITE_DELETE";
	public static final String SALE_CAR_ADD = "SALE_CAR_ADD";
	public static final String SALE_CAR_DELETE = "SALE_CAR_DELETE";

	public static final String ORDER_PRODUCT = "ORDER_PRODUCT";
	
}
