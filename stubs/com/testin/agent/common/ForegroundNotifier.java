// Stand-in for the crash-report SDK's foreground notifier
// (com.testin.agent.common.ForegroundNotifier): notes that the app has come to the foreground.
package com.testin.agent.common;

import android.content.Context;

import com.testin.agent.utils.ForegroundStore;

final class ForegroundNotifier {

	void handle(Context context) {
		ForegroundStore.setForeground(context, true);
	}
}
