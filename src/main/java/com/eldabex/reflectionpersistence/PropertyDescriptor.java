package com.eldabex.reflectionpersistence;

import java.lang.reflect.Method;

/**
 * The public accessors of a field: get + the name with its first letter upper-cased, and the set
 * method that takes the getter's type (as java.beans does, which Android lacks). Throws
 * NoSuchMethodException when one is missing.
 */
public class PropertyDescriptor {

	private Method readMethod;
	private Method writeMethod;

	public PropertyDescriptor(String fieldName, Class<?> cls) throws NoSuchMethodException {
		String name = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
		readMethod = cls.getMethod("get" + name);
		writeMethod = cls.getMethod("set" + name, readMethod.getReturnType());
	}

	public Method getReadMethod() {
		return readMethod;
	}

	public Method getWriteMethod() {
		return writeMethod;
	}
}
