package com.kakao.api;

/**
 * Same permission string as the com.valdaria.srm Manifest, so both names match.
 */
@SuppressWarnings("all")
public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.valdaria.srm.permission.C2D_MESSAGE";
	}
}
