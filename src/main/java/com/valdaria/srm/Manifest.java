/*
 * Declares the C2D_MESSAGE permission string used for GCM messages.
 */
package com.valdaria.srm;

@SuppressWarnings("all")
public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.valdaria.srm.permission.C2D_MESSAGE";
	}
}
