// Stand-in for android-uitableview's BasicItem: one row's title, optional summary and tap listener.
package br.com.dina.ui.model;

import android.view.View;

public class BasicItem {
	private final String title, summary;
	private final View.OnClickListener listener;

	public BasicItem(String title, String summary, View.OnClickListener listener) {
		this.title = title;
		this.summary = summary;
		this.listener = listener;
	}

	public BasicItem(String title, View.OnClickListener listener) {
		this(title, null, listener);
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
