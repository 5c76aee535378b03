package com.eldabex.catalog.entity.security;

/**
 * The answer of the server to a password recovery.
 */
public class Recovery {
}
