// Stand-in for T store's in-app purchase library: an item the user owns.
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
	public String pName;
}
