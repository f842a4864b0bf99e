/*
 * Manages full-screen overlay windows added through the WindowManager: a progress overlay shown
 * during the super-speed clean, and two guide overlays. The shared instance inflates the progress
 * view once and reuses it. Because the other progress methods use the views it inflates,
 * ShowSuperSpeedFloatView (directly or through ShowLoadFloatView) must run before
 * RefreshFloatView, RemoveLoadFloatView or the close methods. Closing posts a delayed window
 * removal, sends an end event to DataCenter observers with the SuperManager's progress list, and
 * calls BoosterAccessibilityService.setCando with false. The static guide methods build a fresh
 * view per call and remove it on back key, click or FloatView back, sharing the static window
 * manager and layout params with the instance code.
 */
package com.cytetec.clear.memory.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.service.BoosterAccessibilityService;
import com.cytetec.clear.memory.util.Device;
import com.cytetec.clear.memory.widget.BubblesView;
import com.cytetec.clear.memory.widget.FloatView;
import com.cytetec.clear.memory.widget.SquareLayout;
import com.cytetec.clear.memory.widget.TickerTextView;
import com.cytetec.clear.memory.widget.WaveView;

import java.lang.ref.WeakReference;

/**
 * 
 * @Desc: 浮动提示管理
 */
public class FloatManager{
	/**
	 * Created lazily by getInstance, and the Context of the first caller is the one kept.
	 */
	private static FloatManager mManager = null;
	private FloatView mMemoryFloatView = null;
	private TickerTextView mMemoryProgressText = null;
	private TextView mMemoryProgressMaxText = null;
	private SquareLayout mBearLayout = null;

	private FloatView mBatteryFloatView = null;
	private ViewPager mBatteryViewpager = null;
	private TickerTextView mBatteryProgressText = null;
	private TextView mBatteryProgressMaxText = null;
	private WaveView mWaveView = null;
	private BubblesView mBubblesView = null;
	/**
	 * These two are static, so each show or guide call replaces the params and window manager that
	 * the others last set.
	 */
	private static WindowManager mWindowManager = null;
	private static WindowManager.LayoutParams mpLayoutParams = null;
	/**
	 * Bound to the Looper of the thread that constructs the instance, so delayed removals run on
	 * that thread.
	 */
	private Handler mHandler = new Handler();
	private Context mContext;
	private SuperManager superManager;

	public static final int CLOSE_DELAY_TIME = 300;



	public FloatManager(Context context) {
		mContext = context;
	}

	public static FloatManager getInstance(Context context) {
		if (mManager == null) {
			synchronized (FloatManager.class) {
				if (mManager == null) {
					mManager = new FloatManager(context);
				}
			}
		}
		return mManager;
	}
	
	/**
	 * Passes no image and a count of 0, so ShowSuperSpeedFloatView sets neither counter text; both
	 * are then blanked and the loading message is shown.
	 */
	public void ShowLoadFloatView(Context context, SuperManager superManager) {
		ShowSuperSpeedFloatView(context, null, 0, superManager);
		mMemoryProgressText.setText("");
		mMemoryProgressMaxText.setText("");
		TextView text = (TextView)mMemoryFloatView.findViewById(R.id.message_text);
		text.setText(R.string.super_loading);
	}

	/**
	 * Only swaps the message text; the overlay window stays attached.
	 */
	public void RemoveLoadFloatView() {

		TextView text = (TextView)mMemoryFloatView.findViewById(R.id.message_text);
		text.setText(R.string.super_app_bom_text);

	}

	public void ShowSuperSpeedFloatView(Context context, Drawable img, int all, SuperManager superManager) {
		this.superManager = superManager;
		// A removal still pending from a close within the last CLOSE_DELAY_TIME ms would take down
		// this overlay.
		mHandler.removeCallbacksAndMessages(null);
		WeakReference<Context> contextWeak = new WeakReference<Context>(context.getApplicationContext());
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
		}
		// Fresh params on each call replace the static ones the guide methods last set.
		mpLayoutParams = new WindowManager.LayoutParams();
		mpLayoutParams.type = Device.getWindowsType(false);
		mpLayoutParams.format = PixelFormat.RGBA_8888;
		mpLayoutParams.x = 0;
		mpLayoutParams.y = 0;
		mpLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mpLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// NOT_TOUCH_MODAL lets touches outside the window reach windows behind it; without
		// NOT_FOCUSABLE the window takes focus, so the back and key listeners below get keys.
		mpLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Inflated once, so the listeners are attached only on the first show and later shows
		// reuse the same view and child references.
		if (mMemoryFloatView == null) {
			mMemoryFloatView = (FloatView)LayoutInflater.from(context).inflate(R.layout.booster_super_float_layout, null);

			mBearLayout = (SquareLayout)mMemoryFloatView.findViewById(R.id.bear_layout);
			mMemoryProgressText = (TickerTextView)mMemoryFloatView.findViewById(R.id.progresstext);
            mMemoryProgressText.setCharacterList(TickerTextView.TickerUtils.getDefaultNumberList());
			mMemoryProgressMaxText = (TextView)mMemoryFloatView.findViewById(R.id.progressmax);

			mMemoryFloatView.setFocusableInTouchMode(true);
			mMemoryFloatView.setOnBackClickListener(new FloatView.onBackClickListener() {
				@Override
				public void onClick() {
					CloseSuperFloatView();
				}
			});
			// Every key event, down and up alike, calls CloseSuperFloatView, and returning false
			// lets the event continue.
			mMemoryFloatView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					CloseSuperFloatView();
					return false;
				}
			});
		}

		// Example: all = 12 shows "/12" beside a progress of "1"; with 0 or less, the previous
		// texts are left as they were.
		if (all > 0) {
			mMemoryProgressMaxText.setText("/" + all);
			mMemoryProgressText.setText("1");
		}

		if (img != null) {
			mBearLayout.AddImageView(img);
		}
		try {
			// If the view is still attached, addView throws; the exception is caught, and the
			// existing window remains.
			mWindowManager.addView(mMemoryFloatView, mpLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The index replaces the progress count, so index 3 after a show with all = 12 reads "3" next
	 * to "/12".
	 */
	public void RefreshFloatView(Drawable d, int index) {
		mMemoryProgressText.setText(String.valueOf(index));
		mBearLayout.setPercent();
		mBearLayout.AddImageView(d);
	}

	/**
	 * Removes at once, without the end event or the setCando call that CloseSuperFloatView makes.
	 */
	public void RemoveSuperFloatView() {
		try {
			mWindowManager.removeViewImmediate(mMemoryFloatView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the window removal waits CLOSE_DELAY_TIME (300 ms); the event and the setCando call
	 * below happen immediately.
	 */
	public void CloseSuperFloatView() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					mWindowManager.removeViewImmediate(mMemoryFloatView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},CLOSE_DELAY_TIME);
        // The progress list is null when no SuperManager has been passed to a show call yet.
        DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_SUPER_CLEANER_END, 0L, superManager != null ? superManager.getProgressList() : null);
		BoosterAccessibilityService.setCando(mContext, false);

	}

	/**
	 * Follows the same sequence as CloseSuperFloatView for mBatteryFloatView and sends the same
	 * end event.
	 */
	public void CloseBatteryFloatView() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					mWindowManager.removeViewImmediate(mBatteryFloatView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},CLOSE_DELAY_TIME);

        DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_SUPER_CLEANER_END, 0L, superManager != null ? superManager.getProgressList() : null);
		BoosterAccessibilityService.setCando(mContext, false);
		
	}


	/**
	 * Builds a new guide view on each call and keeps it only through the listeners below, which
	 * remove it from the window.
	 */
	public static void ShowNotificationManagerGuideView(Context context)
	{

		mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
		mpLayoutParams = new WindowManager.LayoutParams();
		mpLayoutParams.type = Device.getWindowsType(false);
		mpLayoutParams.format = PixelFormat.TRANSPARENT;
		mpLayoutParams.x = 0;
		mpLayoutParams.y = 0;
		mpLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mpLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// WATCH_OUTSIDE_TOUCH reports touches outside the window as ACTION_OUTSIDE events. Without
		// NOT_FOCUSABLE, the window can take focus so the back key reaches the listeners.
		mpLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				|  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		final View view = LayoutInflater.from(context).inflate(R.layout.notification_guide_float_layout, null);
		view.setFocusableInTouchMode(true);

		final ImageView headView = (ImageView)view.findViewById(R.id.head_img);
		final View backview = view.findViewById(R.id.backview);

		backview.setAlpha(0);
		// A blink: 0.2 to 0.6 alpha and back, 100 ms each way, then alpha is reset to 0 at the
		// end.
		final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(backview, "alpha",0.2f,0.6f);
		alphaAnimation.setRepeatMode(ValueAnimator.REVERSE);
		alphaAnimation.setRepeatCount(1);
		alphaAnimation.setDuration(100);
		alphaAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				backview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				backview.setAlpha(0);
			}
		});


		// The head starts 80 dp below its place and slides up over 1200 ms; at density 2.0 that is
		// 160 px.
		ObjectAnimator translateAnimation =ObjectAnimator.ofFloat(headView,"translationY",headView.getTranslationY() + 80 * context.getResources().getDisplayMetrics().density,headView.getTranslationY());
		translateAnimation.setDuration(1200);

		// Scales the head to 0.6 and back, 600 ms each way, so 1200 ms for the pair.
		AnimatorSet scaleAnimation = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(headView,"scaleX",1f,0.6f);
		animator.setDuration(600);
		animator.setRepeatCount(1);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(headView,"scaleY",1f,0.6f);
		animator2.setDuration(600);
		animator2.setRepeatCount(1);
		animator2.setRepeatMode(ValueAnimator.REVERSE);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		scaleAnimation.play(animator).with(animator2);


		final AnimatorSet animatorSet = new AnimatorSet();
		// One cycle is the slide and then the scale, 2400 ms in all.
		animatorSet.play(scaleAnimation).after(translateAnimation);
		animatorSet.start();
		// This listener drives the loop: the scaleY repeat, at the smallest scale, starts the
		// blink, and its end restarts the whole set.
		animator2.addListener(new Animator.AnimatorListener() {
			private boolean mCancelled = false;

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				alphaAnimation.start();

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancel (the guide was closed) also ends it; the set is not restarted then.
				if (!mCancelled) {
					animatorSet.start();
				}
			}
		});

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the back key closes the guide; other keys pass through untouched.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
						mWindowManager.removeViewImmediate(view);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling the set marks mCancelled through the scaleY listener, so the loop
					// does not restart.
					animatorSet.cancel();
					headView.clearAnimation();
				}
				return false;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mWindowManager.removeViewImmediate(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
				animatorSet.cancel();
				headView.clearAnimation();
			}
		});
		// The FloatView's back callback is a third way to close the same guide.
		FloatView floatview = (FloatView)view.findViewById(R.id.floatview);
		floatview.setFocusable(true);
		floatview.setOnBackClickListener(new FloatView.onBackClickListener() {
			@Override
			public void onClick() {
				try {
					mWindowManager.removeViewImmediate(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
				animatorSet.cancel();
				headView.clearAnimation();

			}
		});

		try {
			mWindowManager.addView(view, mpLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Works like ShowNotificationManagerGuideView with a different layout and an 800 ms slide, so
	 * one cycle takes 2000 ms.
	 */
	public static void ShowSuperAccessGuideView(Context context) {

		// The application context is used below for the window manager, inflation and display
		// density.
		context = context.getApplicationContext();

		mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
		mpLayoutParams = new WindowManager.LayoutParams();
		mpLayoutParams.type = Device.getWindowsType(false);
		mpLayoutParams.format = PixelFormat.TRANSPARENT;
		mpLayoutParams.x = 0;
		mpLayoutParams.y = 0;
		mpLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mpLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		mpLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				|  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		final View view = LayoutInflater.from(context).inflate(R.layout.super_guide_float_layout, null);
		view.setFocusableInTouchMode(true);
		
		final ImageView headView = (ImageView)view.findViewById(R.id.head_img);
		final View backview = view.findViewById(R.id.backview);
		
		backview.setAlpha(0);
		final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(backview, "alpha",0.2f,0.6f);
		alphaAnimation.setRepeatMode(ValueAnimator.REVERSE);
		alphaAnimation.setRepeatCount(1);
		alphaAnimation.setDuration(100);
		alphaAnimation.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				backview.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			} 
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				backview.setAlpha(0);
			}
		});
		
		
		// Same 80 dp start offset as the other guide, scaled by the device's display density.
		ObjectAnimator translateAnimation =ObjectAnimator.ofFloat(headView,"translationY",headView.getTranslationY() + 80 * context.getResources().getDisplayMetrics().density,headView.getTranslationY());
		translateAnimation.setDuration(800);
		
		AnimatorSet scaleAnimation = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(headView,"scaleX",1f,0.6f);
		animator.setDuration(600);
		animator.setRepeatCount(1);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(headView,"scaleY",1f,0.6f);
		animator2.setDuration(600);
		animator2.setRepeatCount(1);
		animator2.setRepeatMode(ValueAnimator.REVERSE);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		scaleAnimation.play(animator).with(animator2);
		
		
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(scaleAnimation).after(translateAnimation);
		animatorSet.start();
		// scaleY's first repeat falls 600 ms into the scale, 1400 ms into the cycle, which is when
		// the blink starts.
		animator2.addListener(new Animator.AnimatorListener() {
			private boolean mCancelled = false;
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				alphaAnimation.start();
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancel (the guide was closed) also ends it; the set is not restarted then.
				if (!mCancelled) {
					animatorSet.start();
				}
			}
		});
		
		// Returning false here lets the back key continue to other handlers after the guide is
		// removed.
		view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
						mWindowManager.removeViewImmediate(view);
					} catch (Exception e) {
						e.printStackTrace();
					}
					animatorSet.cancel();
					headView.clearAnimation();
				}
				return false;
			}
		});
		// Any click on the guide's root view closes it and stops the animation loop.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mWindowManager.removeViewImmediate(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
				animatorSet.cancel();
				headView.clearAnimation();
			}
		});
		FloatView floatview = (FloatView)view.findViewById(R.id.floatview);
		floatview.setFocusable(true);
		floatview.setOnBackClickListener(new FloatView.onBackClickListener() {
			@Override
			public void onClick() {
				try {
					mWindowManager.removeViewImmediate(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
				animatorSet.cancel();
				headView.clearAnimation();
			
			}
		});
		// The add is the last step, so all listeners and the running animation are already in
		// place when the guide appears.
		try {
			mWindowManager.addView(view, mpLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
