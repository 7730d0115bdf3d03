// Stand-in for the contrarywind WheelView (no Maven registry serves it): a vertical wheel that
// draws its adapter's items (String.valueOf each), the centre one highlighted between two lines.
// Dragging scrolls it, a fling spins it, a tap on a row moves that row to the centre; when it
// settles on another item the OnItemSelectedListener hears the new index. setAdapter shows the
// new items from the first; setAdapter and setCurrentItem do not call the listener. It wraps
// around unless setCyclic(false).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Keeps a single scroll offset, position, as the wheel's state. Drags and scroller frames both
 * pass through moveTo, which clamps it to the first and last item only when the wheel is not
 * cyclic, and onDraw places every row from it. A tap, a release that starts no fling, and the end
 * of a fling each go through settle, which snaps to a whole item, wraps or clamps the index, and
 * calls the listener only when the index changed.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint;
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final OverScroller scroller;
    private final GestureDetector gestures;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    /** Scroll position in pixels: item i is centred when it equals i * itemHeight. */
    private float position;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFA8A8A8);
        centerPaint = new Paint(textPaint);
        centerPaint.setColor(0xFF2A2A2A);
        linePaint.setColor(0xFFD5D5D5);
        itemHeight = textSize * 2.2f;
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveTo(position + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = adapter.getItemsCount();
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count - 1) * itemHeight);
                scroller.fling(0, Math.round(position), 0, Math.round(-velocityY), 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                settle(Math.round((position + e.getY() - getHeight() / 2f) / itemHeight));
                return true;
            }
        });
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        currentItem = 0;
        position = 0;
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        this.currentItem = currentItem;
        position = currentItem * itemHeight;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling or dragged parent, such as a bottom sheet, off the wheel's drags.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean tapOrFling = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && !tapOrFling && scroller.isFinished()) {
            settle(Math.round(position / itemHeight));
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle(Math.round(position / itemHeight));
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void moveTo(float newPosition) {
        if (!cyclic) {
            float last = (adapter.getItemsCount() - 1) * itemHeight;
            newPosition = Math.max(0, Math.min(last, newPosition));
        }
        position = newPosition;
        invalidate();
    }

    /** Centres the row at that step and tells the listener if it is another item. */
    private void settle(int step) {
        int count = adapter.getItemsCount();
        int index = cyclic ? Math.floorMod(step, count) : Math.max(0, Math.min(count - 1, step));
        scroller.forceFinished(true);
        position = index * itemHeight;
        invalidate();
        if (index != currentItem) {
            currentItem = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(textPaint.getTextSize() * 6), widthMeasureSpec);
        int height = resolveSize(Math.round(itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor((position - centerY) / itemHeight);
        int last = (int) Math.ceil((position + centerY) / itemHeight);
        for (int step = first; step <= last; step++) {
            int index = cyclic ? Math.floorMod(step, count) : step;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + step * itemHeight - position;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : textPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }
}
