/*
 * Serializable holder for one public, mutable map from string keys to arbitrary values.
 */
package com.eldabex.catalog.component.wizard;

import java.io.Serializable;
import java.util.HashMap;

public class ObjectBundle implements Serializable {
	private static final long serialVersionUID = -7464940722895597781L;

	public HashMap<String, Object> hmDataStep;
}
