// Stand-in for T store's in-app purchase library: how often an item was used.
package com.feelingk.iap.net;

public class ItemUse {
	public String pId;
	public String pName;
	public int pCount;
}
