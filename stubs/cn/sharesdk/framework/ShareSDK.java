// Stand-in for the sharing SDK's entry point (cn.sharesdk.framework.ShareSDK): nothing to start
// or stop, since OnekeyShare hands each share on to Android's chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
