/*
 * Shows a translucent bottom sheet with a cancel button and a column of buttons added at run time.
 * The constructors inflate the action_sheet layout, look up its views in initViews and then wire
 * the cancel button in init, which needs those views. show() displays the dialog with the panel
 * and backdrop hidden, then reveals them through the main looper, sliding the panel up and fading
 * the backdrop in. Each addActionButton and addDelButton overload leads to the String-and-resource
 * version, which appends a styled button.
 */
package net.selrenix.sunfuyongl.tvshake.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.selrenix.sunfuyongl.tvshake.R;

/**
 * 自定义的Android Dialog实现类
 */
public class ActionSheetDialog extends Dialog {
	
	private LinearLayout mContainer, mCustomButtonContainer;

	private RelativeLayout mRelativeLayout;

	private Button mCancelBtn;

	private Context mContext;

	private TranslateAnimation mTranslateAnimation;

	private ArrayList<Button> mCustomButtonList = new ArrayList<Button>();

	private Handler handler;

	public ActionSheetDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		// This must come before setContentView, because window features cannot be requested once
		// content is set; the themed constructor below does not request it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
				
		setContentView(R.layout.action_sheet);
		
		initViews();
		init();
	}

	public ActionSheetDialog(Context context, int theme) {
		super(context,theme);
		mContext = context;
		
		setContentView(R.layout.action_sheet);
		
		initViews();
		init();
	}

	private void initViews() {
		mCancelBtn = (Button) findViewById(R.id.actionSheetCancelButton);
		mCancelBtn.setDrawingCacheEnabled(false);
		

		mContainer = (LinearLayout) findViewById(R.id.mContainer);
		mCustomButtonContainer = (LinearLayout) findViewById(R.id.customButtonContainer);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.background);
	}

	private void init() {
		mCancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// Initialize the handler
		handler = new Handler(Looper.getMainLooper());
	}

	public void show() {
		super.show();

		/* initializing before showing */
		mContainer.setVisibility(View.INVISIBLE);
		// 188 of 255 makes the panel background about 74 percent opaque.
		mContainer.getBackground().setAlpha(188);
		mRelativeLayout.setVisibility(View.INVISIBLE);

		// It is posted instead of run inline, so the reveal happens in a later main-thread message
		// after show() has returned.
		final Runnable showRunnable = new Runnable() {
			public void run() {
				mRelativeLayout.setVisibility(View.VISIBLE);
				mContainer.setVisibility(View.VISIBLE);

				// The panel starts shifted down by its own height as read at that moment, for
				// example 300 px, and moves to its laid-out place over 400 ms while the backdrop
				// fades in over 200 ms.
				mTranslateAnimation = new TranslateAnimation(0, 0, mContainer.getHeight(), 0);
				mTranslateAnimation.setFillEnabled(true);
				mTranslateAnimation.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator));
				mTranslateAnimation.setDuration(400);
				mContainer.startAnimation(mTranslateAnimation);

				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setFillEnabled(true);
				alphaAnimation.setDuration(200);

				mRelativeLayout.startAnimation(alphaAnimation);
			}
		};
		handler.postDelayed(showRunnable, 0);
	}

	/**
	 * 获取指定Id的按钮
	 */
	public Button getButtonById(int buttonId) {
		// Only the custom button container is searched, so the cancel button is not found; a
		// missing id or a view that is not a Button gives null.
		View view = mCustomButtonContainer.findViewById(buttonId);
		if(view!=null&&(view instanceof Button )){
			view=(Button )view;
		}else{
			view=null;
		}
		return (Button) view;
	}

	public Button addActionButton(int buttonId, int strResId, View.OnClickListener listener) {
		return addActionButton(buttonId, strResId, R.drawable.btn_bg_default_selector, listener);
	}
	
	public Button addActionButton(int buttonId, int strResId, int resId, View.OnClickListener listener) {
		Button button = addActionButton(mContext.getResources().getString(strResId), resId, listener);
		// Buttons made by the overloads without buttonId keep the default NO_ID.
		button.setId(buttonId);
		return button;
	}

	public Button addActionButton(String buttonName, int resId, View.OnClickListener clickListener) {
		Button button = new Button(mContext);
		// The button is added to the container first so that getLayoutParams returns the
		// LinearLayout.LayoutParams the container created; a new Button that is not yet attached
		// has none.
		mCustomButtonContainer.addView(button);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.topMargin = dip2px(mContext, 15);
		button.setLayoutParams(layoutParams);

		button.setBackgroundResource(resId);
		button.setTextColor(Color.BLACK);
		// setTextSize(float) takes scaled pixels, so 20 sp follows the user's font size setting.
		button.setTextSize(20);

		button.setText(buttonName);

		button.setOnClickListener(clickListener);

		mCustomButtonList.add(button);

		return button;
	}
	
	public Button addActionButton(String buttonName, View.OnClickListener listener) {
		return addActionButton(buttonName, R.drawable.btn_bg_default_selector, listener);
	}
	
	public Button addActionButton(int strResId, View.OnClickListener listener) {
		return addActionButton(mContext.getResources().getString(strResId), R.drawable.btn_bg_default_selector, listener);
	}
	
	public Button addDelButton(int strResId, View.OnClickListener listener) {
		return addActionButton(mContext.getResources().getString(strResId), R.drawable.btn_bg_del_selector, listener);
	}

    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 rounds to the nearest pixel for positive values: 15 dp at density 1.5 is
        // 22.5, and adding 0.5 gives 23.
        return  (int) (dpValue * scale + 0.5f);  
    }  
}
