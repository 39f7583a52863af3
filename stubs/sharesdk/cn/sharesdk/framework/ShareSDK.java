// Stand-in for the share SDK, which no package registry here serves: only what the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
