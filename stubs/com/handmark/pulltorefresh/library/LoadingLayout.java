// Stand-in for the pull-to-refresh library's loading header: the pull state and the last-updated label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingLayout extends TextView {
	private CharSequence state, label;

	LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int p = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(p, p, p, p);
		setVisibility(GONE);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		this.label = label;
		setState(state);
	}

	/** null 时隐藏表头 */
	void setState(CharSequence state) {
		this.state = state;
		setVisibility(state == null ? GONE : VISIBLE);
		setText(label == null ? state : state + "\n" + label);
	}
}
