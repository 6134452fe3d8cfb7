package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.SlotResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.LogUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoginTipDlg;
import net.selrenix.sunfuyongl.tvshake.widget.TipDlg;

@ContentView(R.layout.activity_slotmachine)
public class SlotMachineActivity extends BaseActivity {
	/**
	 * Counts updateStatus calls; the third one resets it to 0.
	 */
	private int count = 0;
	/**
	 * Set by getData and cleared only on the third updateStatus call. While it is set, taps and
	 * further getData calls do nothing.
	 */
	private boolean running;

	/**
	 * Filled by the request result or by the failure path, then shown once the wheels stop.
	 */
	private String msg;

	private boolean wheelScrolled = false;

	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updateStatus();
		}
	};

	@Override
	protected void initView() {
		setTitle(R.string.slot_machine);
		initWheel(R.id.slot_1);
		initWheel(R.id.slot_2);
		initWheel(R.id.slot_3);
		Button mix = (Button) findViewById(R.id.btn_mix);
		mix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!running) {
					if (StringUtil.isEmpty(app.getSessionId())) {
						LoginTipDlg.show(SlotMachineActivity.this);
						return;
					}
					// With no free plays left, the spin starts only after the user confirms the
					// charge (DLG_CONFIRM). If the activity is not showing, the tap does nothing.
					if (app.getSlotBalance() < 1) {
						if (isShowing())
							SimpleDialogFragment
									.createBuilder(
											SlotMachineActivity.this,
											SlotMachineActivity.this
													.getSupportFragmentManager())
									.setMessage(
											"今日免费次数已用完，再次游戏需要花费"
													+ app.getSlotPrice() + "金币，确认继续？")
									.setPositiveButtonText(R.string.ok)
									.setNegativeButtonText(R.string.cancel)
									.setCancelable(true)
									.setRequestCode(DLG_CONFIRM).show();
						return;
					}
					getData();
				}
			}

		});
	}

	/**
	 * Runs once for each finished wheel scroll. Every third call shows msg
	 * as a dialog, or as a toast when not showing, and clears running.
	 */
	private void updateStatus() {
		++count;
		if (count >= 3) {
			count = 0;
			if (isShowing())
				TipDlg.show(SlotMachineActivity.this, msg);
			else
				showToastMsg(msg);
			running = false;
		}
	}

	/**
	 * Initializes wheel
	 * 
	 * @param id
	 *            the wheel widget Id
	 */
	private void initWheel(int id) {
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new SlotMachineAdapter(this));
		wheel.addScrollingListener(scrolledListener);
		// Cyclic, so the long scrolls in mixWheel wrap round the five symbols.
		wheel.setCyclic(true);
		// Disabled so the user cannot drag the wheels; only mixWheel moves them.
		wheel.setEnabled(false);
	}

	/**
	 * Returns wheel by Id
	 * 
	 * @param id
	 *            the wheel Id
	 * @return the wheel with passed Id
	 */
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	/**
	 * Tests whether all wheels show the same value.
	 * 
	 * @return true if all wheels show the same value
	 */
	private boolean test() {
		// get value of first wheel
		int value = getWheel(R.id.slot_1).getCurrentItem();

		// tests that each wheel shows the same value
		return testWheelValue(R.id.slot_2, value)
				&& testWheelValue(R.id.slot_3, value);
	}

	/**
	 * Tests whether the wheel shows the specified value
	 * 
	 * @param id
	 *            the wheel Id
	 * @param value
	 *            the value to test
	 * @return true if the wheel shows the specified value
	 */
	private boolean testWheelValue(int id, int value) {
		return getWheel(id).getCurrentItem() == value;
	}

	/**
	 * Resets the wheel to its first item and scrolls it by 350 items plus
	 * the given offset.
	 * 
	 * @param id
	 *            the wheel Id
	 * @param number
	 *            the extra items to scroll
	 * @param milliseconds
	 *            the scrolling duration
	 */
	private void mixWheel(int id, int number, final int milliseconds) {
		WheelView wheel = getWheel(id);
		// Starting from item 0 makes the end item depend only on the scroll count. 350 is a
		// multiple of the five symbols, so the wheel stops on item number mod 5. For example,
		// number 2 scrolls 352 items and stops on ic_turntable_gift.
		wheel.setCurrentItem(0);
		wheel.scroll(350 + number, milliseconds);
	}

	/**
	 * Slot machine adapter
	 */
	private class SlotMachineAdapter extends AbstractWheelAdapter {
		// Image size
		int imageWidth = 96;
		int imageHeight = 90;
		int padding = 20;

		// Slot machine symbols
		private final int items[] = new int[] { R.drawable.ic_bulb,
				R.drawable.ic_tiger, R.drawable.ic_turntable_gift,
				R.drawable.ic_gold, R.drawable.ic_heart };

		// Cached images
		private List<SoftReference<Bitmap>> images;
		// Layout params for image view
		ViewGroup.LayoutParams params;
		// Slot machine context
		private Context context;

		/**
		 * Constructor
		 */
		public SlotMachineAdapter(Context context) {
			// Width and height both come from one dimension, so the symbols are square and the
			// 96x90 defaults are overwritten.
			imageHeight = imageWidth = (int) getResources().getDimension(
					R.dimen.slof_machine_image_width);
			LogUtil.d("ehi:" + imageHeight);
			padding = (int) getResources().getDimension(
					R.dimen.slof_machine_image_padding);
			params = new ViewGroup.LayoutParams(imageWidth, imageHeight);
			this.context = context;
			// load images into SoftReferences
			images = new ArrayList<SoftReference<Bitmap>>(items.length);
			// Soft references let these bitmaps be reclaimed under memory pressure; getItem
			// reloads any that were cleared.
			for (int id : items)
				images.add(new SoftReference<Bitmap>(loadImage(id)));
		}

		/**
		 * Loads image from resources
		 */
		private Bitmap loadImage(int id) {
			Bitmap bitmap = BitmapFactory
					.decodeResource(context.getResources(), id);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, imageWidth,
					imageHeight, true);
			bitmap.recycle();
			return scaled;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;
			// Recycled views are assumed to be ImageViews created by this adapter.
			if (cachedView != null) {
				img = (ImageView) cachedView;
			} else {
				img = new ImageView(context);
			}
			img.setPadding(padding, padding, padding, padding);
			img.setLayoutParams(params);
			SoftReference<Bitmap> bitmapRef = images.get(index);
			Bitmap bitmap = bitmapRef.get();
			if (bitmap == null) {
				bitmap = loadImage(items[index]);
				images.set(index, new SoftReference<Bitmap>(bitmap));
			}
			img.setImageBitmap(bitmap);

			return img;
		}
	}

	private void getData() {
		if (running) {
			return;
		}
		running = true;
		new BaseAsyncTask<Void, Void, SlotResult>(this, false, false) {

			@Override
			protected void preRun() {
				// Open-ended spin while the request runs: 3850 items over 20 seconds, which ends
				// on item 0 unless the result re-aims the wheel.
				mixWheel(R.id.slot_1, 3500, 20000);
				mixWheel(R.id.slot_2, 3500, 20000);
				mixWheel(R.id.slot_3, 3500, 20000);
			}

			@Override
			protected void onCompleteTask(SlotResult result) {

				if (result.getRescode() == BaseResult.SUCCESS) {
					app.setSlotBalance(app.getSlotBalance() - 1);
					new UpdateUserInfoTask(mActivity).execute();
					String rstr = result.getSlotResult();
					// Each digit picks a symbol: '1' to '5' become items 0 to 4. A result that is
					// not exactly three characters leaves the wheels on the spin already started,
					// and a non-digit makes parseInt throw.
					if (rstr != null && rstr.length() == 3) {
						mixWheel(R.id.slot_1,
								Integer.parseInt(rstr.charAt(0) + "") - 1,
								(int) (Math.random() / 2 * 10000 + 2000));
						mixWheel(R.id.slot_2,
								Integer.parseInt(rstr.charAt(1) + "") - 1,
								(int) (Math.random() / 2 * 10000 + 2000));
						mixWheel(R.id.slot_3,
								Integer.parseInt(rstr.charAt(2) + "") - 1,
								(int) (Math.random() / 2 * 10000 + 2000));
					}
				}
				// Set whatever the rescode, so a refusal message from the server is still shown
				// when the wheels stop.
				msg = result.getSlotMessage();
			}

			@Override
			protected SlotResult run(Void... params) {
				return HttpRequestUtil.getInstance().getSlotResult(
						app.getSessionId());
			}

			@Override
			protected void finallyRun() {
				// On failure the wheels land on items 1, 2 and 3, which never match, and a
				// consolation message replaces msg.
				if (!isSuccess()) {
					mixWheel(R.id.slot_1, 1, 2000);
					mixWheel(R.id.slot_2, 2, 2000);
					mixWheel(R.id.slot_3, 3, 2000);
					msg = "再接再厉";
				}
			}

		}.execute();

	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
		if (requestCode == DLG_CONFIRM) {
			// Gold is checked locally first; the spin request is sent only when gold covers the
			// price.
			if (app.getUserInfo().getGold() < app.getSlotPrice()) {
				SimpleDialogFragment
						.createBuilder(SlotMachineActivity.this,
								getSupportFragmentManager())
						.setMessage(R.string.lack_of_gold).setCancelable(true)
						.setNegativeButtonText(R.string.I_konw).show();
				return;
			}
			getData();
		}
	}

	public static final int DLG_CONFIRM = 0x7a;

}
