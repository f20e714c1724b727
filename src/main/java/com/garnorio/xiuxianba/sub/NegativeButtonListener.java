/*
 * Dialog listener that forwards every click to owner.a with a null first argument, -2 twice and
 * the stored text.
 */
package com.garnorio.xiuxianba.sub;

import android.content.DialogInterface;

final class NegativeButtonListener implements DialogInterface.OnClickListener {

	private a_2 owner;
	private String text;

	NegativeButtonListener(a_2 owner, String str) {
		this.owner = owner;
		this.text = str;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.a(null, -2, -2, this.text);
	}
}
