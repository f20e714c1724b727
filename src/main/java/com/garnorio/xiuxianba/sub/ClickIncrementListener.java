package com.garnorio.xiuxianba.sub;

import android.content.DialogInterface;

final class ClickIncrementListener implements DialogInterface.OnClickListener {

	private boolean shouldIncrement;
	private com.garnorio.xiuxianba.sub.obj.a_2 info;

	ClickIncrementListener(a_2 owner, boolean shouldIncrement, com.garnorio.xiuxianba.sub.obj.a_2 info) {
		this.shouldIncrement = shouldIncrement;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing happens when the flag is off or info is null. A null current count would throw
		// NullPointerException.
		if (this.shouldIncrement && this.info != null) {
			this.info.i(this.info.i() + 1);
		}
	}
}
