/*
 * Manages two overlay windows through WindowManager: the ball, and a full-screen menu. Each view
 * and its layout params are built on the first show and then reused, and the shown flags record
 * whether addView succeeded, so a hide removes only what was added. A tap runs from
 * BallTouchListener through onBallClick, which hides the ball and shows the menu. Showing the menu
 * posts a delayed runnable on the main looper, and that runnable starts the menu animation only if
 * the menu is still shown.
 */
package com.cytetec.clear.widget.floatball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cytetec.clear.memory.util.Device;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;

/**
 * Shows the floating ball and its clean-up menu as overlay windows. The ball can be dragged
 * (it snaps to the nearer side edge) and tapped; a tap stores the "floatBall" time (clearing the
 * red dot for 30 minutes), hides the ball and shows the menu. Both views are created once and
 * reused; the menu observes DataCenter only while it is shown.
 */
public class ViewManager {
    /**
     * FloatClearShow reads its view positions 300 ms after layout; the animation starts after.
     */
    private static final long MENU_ANIMATION_DELAY = 400;
    /**
     * Holds the application context, never an activity's.
     */
    private static ViewManager sInstance;

    private final Context mContext;
    private final WindowManager mWindowManager;
    /**
     * Makes sure the delayed menu animation start runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FloatBall mFloatBall;
    private WindowManager.LayoutParams mBallParams;
    /**
     * True only after a successful addWindow. This stops a second addView of the same view and a
     * removal of a view that is not attached.
     */
    private boolean mBallShown;
    private FloatClearShow mFloatMenu;
    private WindowManager.LayoutParams mMenuParams;
    private boolean mMenuShown;

    private ViewManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Keeps the application context, so the overlays outlive the calling activity.
     */
    public static synchronized ViewManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ViewManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void showFloatBall() {
        if (mFloatBall == null) {
            mFloatBall = new FloatBall(mContext);
            mFloatBall.setOnTouchListener(new BallTouchListener());
            // The same params object stays in use for the lifetime of the view, so the ball comes
            // back where it was last dropped.
            mBallParams = createParams(mFloatBall.width, mFloatBall.height);
            mBallParams.gravity = Gravity.TOP | Gravity.LEFT;
            mBallParams.x = 0;
            // First shown at the left edge, halfway down the screen.
            mBallParams.y = Util.getScreenSize(mContext).heightPixels / 2;
        }
        if (!mBallShown) {
            // If adding fails the flag stays false, and the next call tries again.
            mBallShown = addWindow(mFloatBall, mBallParams);
        }
    }

    public void hideFloatball() {
        if (mBallShown) {
            mBallShown = false;
            removeWindow(mFloatBall);
        }
    }

    public void showFloatMenu() {
        if (mFloatMenu == null) {
            mFloatMenu = new FloatClearShow(mContext);
            mMenuParams = createParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (!mMenuShown) {
            mMenuShown = addWindow(mFloatMenu, mMenuParams);
        }
        if (mMenuShown) {
            // Removing before posting leaves at most one pending start, 400 ms after the latest
            // call.
            mHandler.removeCallbacks(mStartMenuAnimation);
            mHandler.postDelayed(mStartMenuAnimation, MENU_ANIMATION_DELAY);
        }
    }

    public void hideFloatMenu() {
        // Removed even when the menu is not shown, so a show quickly followed by a hide leaves
        // nothing pending.
        mHandler.removeCallbacks(mStartMenuAnimation);
        if (mMenuShown) {
            mMenuShown = false;
            mFloatMenu.clearRunable();
            removeWindow(mFloatMenu);
        }
    }

    private final Runnable mStartMenuAnimation = new Runnable() {
        @Override
        public void run() {
            // The menu may have been hidden during the delay.
            if (mMenuShown) {
                mFloatMenu.startAnimation();
            }
        }
    };

    /**
     * The ball was tapped: the red dot goes off until 30 minutes after now, the menu replaces
     * the ball.
     */
    private void onBallClick() {
        // The red dot is cleared on the ball view and the time is stored before the ball is
        // swapped for the menu.
        mFloatBall.setRedPoint(false);
        SettingInfo.getInstance(mContext).putLong("floatBall", System.currentTimeMillis());
        hideFloatball();
        showFloatMenu();
    }

    private WindowManager.LayoutParams createParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Device.getWindowsType(false);
        params.format = PixelFormat.RGBA_8888;
        params.width = width;
        params.height = height;
        // NOT_FOCUSABLE leaves key input (and Back) to the app below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return params;
    }

    /**
     * Adding fails without the overlay permission; the failure is only logged, as in
     * FloatManager.
     */
    private boolean addWindow(View view, WindowManager.LayoutParams params) {
        try {
            mWindowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void removeWindow(View view) {
        try {
            // Removes the view at once rather than on a later traversal, so the view can be added
            // again straight away.
            mWindowManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the ball with the finger once it passes the touch slop; a touch that never did is a
     * tap.
     */
    private class BallTouchListener implements View.OnTouchListener {
        /**
         * The system's touch slop in pixels for this display.
         */
        private final int mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    // The window position at touch-down is recorded, so each move sets start plus
                    // finger offset instead of adding up small deltas.
                    mStartX = mBallParams.x;
                    mStartY = mBallParams.y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used because the window moves under the finger,
                    // which would shift view-relative coordinates.
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // With a slop of 16, a 10 px wobble is still a tap. Once the slop is passed,
                    // dragging stays on for the rest of the gesture, even if the finger comes
                    // back.
                    if (!mDragging && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                        break;
                    }
                    if (!mDragging) {
                        mDragging = true;
                        mFloatBall.setDragState(true);
                    }
                    mBallParams.x = mStartX + (int) dx;
                    mBallParams.y = mStartY + (int) dy;
                    updateBall();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mFloatBall.setDragState(false);
                        int screenWidth = Util.getScreenSize(mContext).widthPixels;
                        // Snaps by the ball's centre. With a screen 1080 wide and a ball 100 wide,
                        // x 400 (centre 450 < 540) goes to 0, and x 600 (centre 650) goes to 980.
                        mBallParams.x = mBallParams.x + mFloatBall.width / 2 < screenWidth / 2 ? 0 : screenWidth - mFloatBall.width;
                        updateBall();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        onBallClick();
                    }
                    break;
            }
            // Consumes every event so the listener receives the whole gesture.
            return true;
        }

        private void updateBall() {
            // updateViewLayout throws for a view that is not attached, so moves are skipped while
            // the ball is hidden.
            if (mBallShown) {
                mWindowManager.updateViewLayout(mFloatBall, mBallParams);
            }
        }
    }
}
