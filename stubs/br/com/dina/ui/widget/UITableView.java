// Stand-in for android-uitableview's UITableView: a vertical table whose rows are built from BasicItems on commit().
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.dina.ui.model.BasicItem;

public class UITableView extends LinearLayout {
	private final List<BasicItem> items = new ArrayList<BasicItem>();

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(BasicItem item) {
		items.add(item);
	}

	/** 每个条目一行：标题，有摘要时下面再加一行小字；点击整行调用条目的监听器 */
	public void commit() {
		int p = (int) (12 * getResources().getDisplayMetrics().density);
		for (BasicItem item : items) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(VERTICAL);
			row.setPadding(p, p, p, p);
			row.setBackgroundResource(android.R.drawable.list_selector_background);
			row.setOnClickListener(item.getListener());
			TextView title = new TextView(getContext());
			title.setTextSize(18);
			title.setText(item.getTitle());
			row.addView(title);
			if (item.getSummary() != null) {
				TextView summary = new TextView(getContext());
				summary.setText(item.getSummary());
				row.addView(summary);
			}
			addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
}
