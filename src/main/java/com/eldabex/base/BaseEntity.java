package com.eldabex.base;

import java.io.Serializable;

/**
 * Super Clase de todas las entidades del software
 *
 */
public class BaseEntity implements Serializable {

    // serialVersionUID
    private static final long serialVersionUID = 2316668693817583713L;

}
