/*
 * The four actions an entity can carry into a save call.
 */
package com.eldabex.catalog.entity;

public enum Action{
    
    None,
    
    Insert,
    
    Update,
    
    Delete;
}
