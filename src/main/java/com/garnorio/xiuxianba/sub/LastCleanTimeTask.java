/*
 * Runnable that passes h.aC to a_2.ae, then stores the current time in milliseconds under
 * lastCleanTime in the given preferences.
 */
package com.garnorio.xiuxianba.sub;

import android.content.SharedPreferences;

import com.garnorio.xiuxianba.sub.g.h;

final class LastCleanTimeTask implements Runnable {

	private SharedPreferences preferences;

	LastCleanTimeTask(a_2 owner, SharedPreferences sp) {
		this.preferences = sp;
	}

	@Override
	public final void run() {
		com.garnorio.xiuxianba.sub.g.a_2.ae(h.aC);
		// 记录本次清理时间
		com.garnorio.xiuxianba.sub.e.a_2.e.a(this.preferences, "lastCleanTime", System.currentTimeMillis());
	}
}
