/*
 * Callbacks for the two register choices and for a successful login.
 */
package com.eldabex.catalog.ui.interfaces;

public interface LoginUserListener {
	void onClickRegisterEmail();
	void onClickRegisterNormal();
	void onLoginSucessfull();
}
