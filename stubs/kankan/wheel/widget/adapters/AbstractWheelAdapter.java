// Stand-in for the android-wheel AbstractWheelAdapter: the base class of the app's wheel adapters, the items a WheelView shows.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {
	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
