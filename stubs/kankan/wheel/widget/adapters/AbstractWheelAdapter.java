// Stand-in for the android-wheel AbstractWheelAdapter: the base class of the app's wheel adapters.
package kankan.wheel.widget.adapters;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {
}
