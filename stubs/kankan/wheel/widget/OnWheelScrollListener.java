// Stand-in for the android-wheel OnWheelScrollListener: told when a WheelView starts turning and when it comes to rest.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
