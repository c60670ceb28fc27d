/*
 * Draws a one-row slider that lets the user drag a thumb. While unlocked it shows a lock thumb at
 * the left and a finish thumb at the right, and while locked a single unlock thumb. ACTION_DOWN
 * picks the thumb under the finger and sets slideState, and each move re-centres that thumb's
 * rectangle on the finger and repaints. Any other action compares the thumb's centre with a
 * fraction of the width to start a release animation with an end or reset listener. onDraw reads
 * lockState and slideState to choose the bitmaps, label and filled track, using rectangles laid
 * out on the first draw, once the width is known.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmerel.healthpedometer.R;

public class SlideUnlock extends View {
    /**
     * Duration in milliseconds of every release animation started in onTouchEvent.
     */
    private final int animationDuration = 300;
    // Block bitmap
    private Bitmap unlockBitmap, lockBitmap, finishBitmap;
    /**
     * Active variants, drawn while their thumb is being dragged.
     */
    private Bitmap unlockActiveBitmap, lockActiveBitmap, finishActiveBitmap;
    // OnSlideUnlockListener
    OnSlideUnlockListener slideUnlockListener;
    // Block background color and Text color
    private int blockBackgroundColor = 0xFF00FF00, textColor = 0xFFFFFFFF;
    /**
     * When true, gestures skip the slide logic but still reach the superclass.
     */
    boolean touchDisabled = false;

    /**
     * UNLOCK draws the lock and finish thumbs; any other value draws only the unlock thumb.
     */
    LockState lockState = LockState.UNLOCK;
    /**
     * Which thumb the current gesture drags; set on ACTION_DOWN, None when no thumb was hit.
     */
    SlideState slideState = SlideState.None;
    private UnlockTrackAnimation leftUnlockAnimation;
    /**
     * Gap between the lock and finish thumbs; -1 means the layout is not yet computed and makes
     * onDraw compute it.
     */
    int offsetX = -1;
    /**
     * Track width, set to twice the view width so a track reaches past any visible edge.
     */
    int dragWidth = -1;
    private SlideAnimation slideAnimation;
    /**
     * Drawn centred while the matching thumb is dragged: hintText for the lock thumb, doneLabel
     * for the finish thumb, unlockLabel for the unlock thumb.
     */
    private String hintText = "右滑锁屏", unlockLabel = "左滑解锁", doneLabel = "左滑完成";
    private Paint paint = new Paint();
    // 左件锁停靠的地方
    RectF lockRect = new RectF();
    /**
     * Track rectangles are filled with blockBackgroundColor beside a dragged thumb.
     */
    RectF lockTrackRect = new RectF();
    RectF unlockRect = new RectF();
    RectF unlockTrackRect = new RectF();
    // 右件完成按钮的滑动区域
    RectF doneRect = new RectF();
    RectF doneTrackRect = new RectF();

    /**
     * Source rectangle for every bitmap drawn: the lock bitmap's full size.
     */
    private Rect bitmapBounds = new Rect();


    /**
     * Lays out the rectangles at rest and needs offsetX, dragWidth and the view size. Example:
     * width 720 with 150-wide thumbs gives offsetX 420 and dragWidth 1440. lockRect is 0..150 and
     * lockTrackRect is -1440..1, so only a one-pixel sliver of that track falls inside the view.
     * doneRect and unlockRect are 570..720, with their tracks at 720..2160.
     */
    final void updateRects() {
        lockRect.set(0, 0, lockBitmap.getWidth(), getHeight());
        lockTrackRect.set(lockRect.left - dragWidth, 0, lockRect.left + 1, getHeight());
        doneRect.set(lockRect.right + offsetX, 0, getWidth(), getHeight());
        doneTrackRect.set(doneRect.right, 0, doneRect.right + dragWidth, getHeight());
        unlockRect.set(lockRect.right + offsetX, 0, getWidth(), getHeight());
        unlockTrackRect.set(unlockRect.right, 0, unlockRect.right + dragWidth, getHeight());
    }

    public SlideUnlock(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SlideUnlock(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideUnlock(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        // Being clickable gates the slide logic in onTouchEvent and lets the superclass keep
        // consuming the gesture.
        setClickable(true);
        textColor = context.getResources().getColor(R.color.white);
        blockBackgroundColor = context.getResources().getColor(R.color.slideunlock_block_backgroud);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setDither(true);
        paint.setTextSize(40);

        //initBitmap
        unlockBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.running_unlock_01)).getBitmap();
        lockBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.running_lock_01)).getBitmap();
        finishBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.running_finish_01)).getBitmap();
        unlockActiveBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.running_unlock_02)).getBitmap();
        lockActiveBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.running_lock_02)).getBitmap();
        finishActiveBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.running_finish_02)).getBitmap();

        bitmapBounds.set(0, 0, lockBitmap.getWidth() - 0, lockBitmap.getHeight() - 0);
    }

    private void centerRect(RectF rect, float x, float y) {
        // Keeps the rectangle's size and moves its centre to (x, y); width and height are read
        // before set changes them. Example: a 150-wide rect centred at x 400 becomes 325..475.
        rect.set(x - rect.width() / 2, y - rect.height() / 2, x + rect.width() / 2, y + rect.height() / 2);
    }

    public LockState getLockState() {
        return lockState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (offsetX < 0) {
            // Computed on the first draw, when getWidth is known. Math.max keeps the gap at 0 or
            // more, so this block does not run again even when the thumbs are wider than the view.
            offsetX = Math.max(0, getWidth() - lockBitmap.getWidth() - finishBitmap.getWidth());
            dragWidth = getWidth() * 2;
            updateRects();
        }
        if (lockState == LockState.UNLOCK) {
            if (slideState == SlideState.None) {
                canvas.drawBitmap(lockBitmap, bitmapBounds, lockRect, paint);
                canvas.drawBitmap(finishBitmap, bitmapBounds, doneRect, paint);
            } else if (slideState == SlideState.LeftLock) {
                paint.setColor(textColor);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.descent - fontMetrics.ascent;
                // Centres the text vertically, with the baseline half the text height below the
                // middle, less the descent. Example: height 100, ascent -30, descent 8 gives 50 -
                // 8 + 19 = 61.
                float y = getHeight() / 2 - fontMetrics.descent + fontHeight / 2;
                float x = getWidth() / 2.0f;
                canvas.drawText(hintText, x, y, paint);
                canvas.drawBitmap(lockActiveBitmap, bitmapBounds, lockRect, paint);
                canvas.drawBitmap(finishBitmap, bitmapBounds, doneRect, paint);
                paint.setColor(blockBackgroundColor);
                // The track covers everything left of the lock thumb.
                canvas.drawRect(lockTrackRect, paint);
            } else if (slideState == SlideState.RightDone) {
                paint.setColor(textColor);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.descent - fontMetrics.ascent;
                float y = getHeight() / 2 - fontMetrics.descent + fontHeight / 2;
                float x = getWidth() / 2.0f;
                canvas.drawText(doneLabel, x, y, paint);
                canvas.drawBitmap(lockBitmap, bitmapBounds, lockRect, paint);
                canvas.drawBitmap(finishActiveBitmap, bitmapBounds, doneRect, paint);
                paint.setColor(blockBackgroundColor);
                canvas.drawRect(doneTrackRect, paint);
            }

        } else {
            // Locked: only the unlock thumb is shown, with its label and track while dragged.
            if (slideState == SlideState.None) {
                canvas.drawBitmap(unlockBitmap, bitmapBounds, unlockRect, paint);
            } else if (slideState == SlideState.LeftUnLock) {
                paint.setColor(textColor);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.descent - fontMetrics.ascent;
                float y = getHeight() / 2 - fontMetrics.descent + fontHeight / 2;
                float x = getWidth() / 2.0f;
                canvas.drawText(unlockLabel, x, y, paint);
                canvas.drawBitmap(unlockActiveBitmap, bitmapBounds, unlockRect, paint);
                paint.setColor(blockBackgroundColor);
                canvas.drawRect(unlockTrackRect, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the unlock bitmap and ignores heightMeasureSpec; width takes the spec's
        // size.
        int heightSize = unlockBitmap.getHeight();
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (!touchDisabled && isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (lockState == LockState.UNLOCK) {
                        // A touch outside every thumb leaves slideState None, so the moves and the
                        // release in that gesture change nothing.
                        if (lockRect.contains(event.getX(), event.getY())) {
                            slideState = SlideState.LeftLock;
                            invalidate();
                        } else if (doneRect.contains(event.getX(), event.getY())) {
                            slideState = SlideState.RightDone;
                            invalidate();
                        } else {
                            slideState = SlideState.None;
                        }
                    } else {
                        if (unlockRect.contains(event.getX(), event.getY())) {
                            slideState = SlideState.LeftUnLock;
                            invalidate();
                        } else {
                            slideState = SlideState.None;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (slideState != SlideState.None) {
                        if (slideState == SlideState.LeftLock) {
                            // The thumb follows the finger. Its left edge stays at 0 or more, and
                            // its right edge stays at most one thumb width past the view's right
                            // edge.
                            centerRect(lockRect, event.getX(), getHeight() / 2);
                            // Update position of the left thumb
                            if (lockRect.left < 0)
                                lockRect.offset(-lockRect.left, 0);
                            else if (lockRect.right > getWidth() + lockRect.width())
                                lockRect.offset(getWidth() + lockRect.width() - lockRect.right, 0);
                            lockTrackRect.set(lockRect.left - dragWidth, 0, lockRect.left + 1, getHeight());
                            // The finish thumb follows, kept offsetX to the right. Example: width
                            // 720, 150-wide thumbs, offsetX 420, finger at 400: lockRect becomes
                            // 325..475 and doneRect 895..1045, beyond the view.
                            doneRect.set(lockRect.right + offsetX, 0, lockRect.right + offsetX + doneRect.width(), getHeight());

                            invalidate();
                        } else if (slideState == SlideState.LeftUnLock) {
                            centerRect(unlockRect, event.getX(), getHeight() / 2);
                            if (unlockRect.left < -unlockRect.width())
                                unlockRect.offset(-unlockRect.width() + unlockRect.left, 0);
                            else if (unlockRect.right > getWidth())
                                unlockRect.offset(getWidth() - unlockRect.right, 0);
                            // The unlock track starts at the thumb's right edge and extends
                            // rightward.
                            unlockTrackRect.set(unlockRect.right, 0, unlockRect.right + dragWidth, getHeight());
                            invalidate();
                        } else if (slideState == SlideState.RightDone) {
                            // Mirror of the lock drag: the finish thumb follows the finger and is
                            // kept inside the right edge.
                            centerRect(doneRect, event.getX(), getHeight() / 2);
                            if (doneRect.left < -doneRect.width())
                                doneRect.offset(-doneRect.width() + doneRect.left, 0);
                            else if (doneRect.right > getWidth())
                                doneRect.offset(getWidth() - doneRect.right, 0);
                            // The lock thumb trails offsetX to the left of the finish thumb and
                            // keeps its width, and both tracks follow.
                            lockRect.set(doneRect.left - offsetX - lockRect.width(), lockRect.top, doneRect.left - offsetX, getHeight());
                            lockTrackRect.set(lockRect.left - dragWidth, 0, lockRect.left + 1, getHeight());
                            doneTrackRect.set(doneRect.right, 0, doneRect.right + dragWidth, getHeight());
                            invalidate();
                        }
                    }
                    break;
                // Reached for ACTION_UP, ACTION_CANCEL and any other action, so a cancelled drag
                // is settled the same way as a release.
                default:
                    if (slideState != SlideState.None) {
                        if (slideState == SlideState.LeftLock) {
                            // With width 720 the cut-off is a centre below 240. Below it the
                            // animation gets 0 and the end listener; otherwise it gets the view
                            // width and the reset listener.
                            if (lockRect.centerX() < getWidth() / 3) {
                                slideAnimation = new SlideAnimation(this, this, 0);
                                slideAnimation.setDuration(animationDuration);
                                slideAnimation.setAnimationListener(new LeftLockEndListener(this));
                                startAnimation(slideAnimation);
                            } else {
                                slideAnimation = new SlideAnimation(this, this, getWidth());
                                slideAnimation.setDuration(animationDuration);
                                slideAnimation.setAnimationListener(new LeftLockResetListener(this));
                                startAnimation(slideAnimation);
                            }
                        } else if (slideState == SlideState.LeftUnLock) {
                            // The cut-off is two thirds of the width, 480 for 720. Left of it the
                            // animation gets minus the thumb width and the end listener; otherwise
                            // width minus thumb width and the reset listener.
                            if (unlockRect.centerX() < getWidth() * 2 / 3) {
                                leftUnlockAnimation = new UnlockTrackAnimation(this, this, -unlockRect.width());
                                leftUnlockAnimation.setDuration(animationDuration);
                                leftUnlockAnimation.setAnimationListener(new UnlockEndListener(this));
                                startAnimation(leftUnlockAnimation);
                            } else {
                                leftUnlockAnimation = new UnlockTrackAnimation(this, this, getWidth() - unlockRect.width());
                                leftUnlockAnimation.setDuration(animationDuration);
                                leftUnlockAnimation.setAnimationListener(new UnlockResetListener(this));
                                startAnimation(leftUnlockAnimation);
                            }
                        } else if (slideState == SlideState.RightDone) {
                            // Here the end branch needs a centre right of two thirds. Otherwise
                            // the animation gets minus both thumb widths and the gap, e.g. -(150 +
                            // 420 + 150) = -720.
                            if (doneRect.centerX() > getWidth() * 2 / 3) {
                                slideAnimation = new SlideAnimation(this, this, 0);
                                slideAnimation.setDuration(animationDuration);
                                slideAnimation.setAnimationListener(new DoneEndListener(this));
                                startAnimation(slideAnimation);
                            } else {
                                slideAnimation = new SlideAnimation(this, this, -(lockRect.width() + offsetX + doneRect.width()));
                                slideAnimation.setDuration(animationDuration);
                                slideAnimation.setAnimationListener(new DoneResetListener(this));
                                startAnimation(slideAnimation);
                            }
                        }
                    }
                    // Repaints even when no thumb was dragged.
                    invalidate();
                    break;
            }
            // Both branches defer to View, which consumes the events of a clickable view and
            // handles its press state.
            result = super.onTouchEvent(event);
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public void setOnSlideUnlockListener(OnSlideUnlockListener onSlideUnlockListener) {
        this.slideUnlockListener = onSlideUnlockListener;
    }

}
