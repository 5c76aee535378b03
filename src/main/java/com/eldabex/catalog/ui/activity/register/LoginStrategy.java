/*
 * Common contract for login methods: executeLoginMethod starts the login and may throw.
 */
package com.eldabex.catalog.ui.activity.register;

public abstract class LoginStrategy {

    public abstract void executeLoginMethod() throws Exception;

}
