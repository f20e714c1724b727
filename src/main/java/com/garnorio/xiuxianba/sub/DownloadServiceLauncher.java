/*
 * Starts DownloadService for one download when b() fires, packing the URL, app icon and name,
 * fallback and deep links, and three report values from info into Intent extras.
 */
package com.garnorio.xiuxianba.sub;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.garnorio.xiuxianba.DownloadService;
import com.garnorio.xiuxianba.sub.g.i;

final class DownloadServiceLauncher implements i {

	private ServiceConnection connection;
	private Context context;
	private com.garnorio.xiuxianba.sub.obj.a_2 info;
	private String url;

	DownloadServiceLauncher(String url, com.garnorio.xiuxianba.sub.obj.a_2 info, Context context, ServiceConnection connection) {
		this.url = url;
		this.info = info;
		this.context = context;
		this.connection = connection;
	}

	@Override
	public final void b() {
		Intent intent = new Intent();
		// An empty or null url falls back to info's value; info is read for every extra, so it
		// must be non-null.
		intent.putExtra("adview_url", TextUtils.isEmpty(this.url) ? this.info.o_2() : this.url);
		intent.putExtra("appicon", this.info.j_4());
		intent.putExtra("appname", this.info.i_4());
		intent.putExtra("browser_fallback_url", this.info.c_4());
		intent.putExtra("deep_link", this.info.b_5());
		intent.putExtra("downloadstart_report", this.info.c_5());
		intent.putExtra("downloaded_report", this.info.b_7());
		intent.putExtra("install_report", this.info.a_10());
		intent.setClass(this.context, DownloadService.class);
		// 有连接时绑定服务，否则直接启动
		if (this.connection != null) {
			// BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound
			// through this connection.
			this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
		} else {
			this.context.startService(intent);
		}
	}
}
