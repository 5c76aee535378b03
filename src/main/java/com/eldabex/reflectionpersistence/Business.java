/*
 * Holds a public Android Context field that the constructor assigns.
 */
package com.eldabex.reflectionpersistence;

import android.content.Context;

public class Business {

	public Context context;
	
	public Business (Context context){
		this.context = context;
	}

}
