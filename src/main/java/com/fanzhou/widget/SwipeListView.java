/*
 * Handles touches in dispatchTouchEvent only in MODE_SWIPE; in any other mode the ListView behaves
 * as usual. A press records the front view of the row under the finger. A mostly horizontal move
 * past the touch slop turns into a swipe: it cancels the ordinary press and drags that front view
 * by translationX between 0 and minus the action width. Release snaps the row fully open or
 * closed. openedFront is the single open row carried between gestures.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可侧滑的列表: 滑动模式下横向滑动一行, 行的内容(行布局的最后一个子视图)移开,
 * 露出其后的操作按钮(行布局的第一个子视图, 如tvEdit, tvDelete); 同时只有一行打开
 */
public class SwipeListView extends ListView {

    public static final int MODE_SWIPE = 1;

    /**
     * Defaults to 0, so swiping stays off until setMode(MODE_SWIPE) is called.
     */
    private int mode;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    // 按下的行的内容及其操作按钮的宽度
    private View swipeFront;
    /**
     * Set by findFront on each press from the pressed row's first child, so rows may differ in
     * button width.
     */
    private int actionWidth;
    // 已打开的行的内容
    private View openedFront;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRefreshEnabled(boolean enabled) {
        // 本列表不带下拉刷新, 无需处理
    }

    /**
     * 把打开的行移回原位
     */
    public void closeOpenedItems() {
        if (openedFront != null) {
            openedFront.setTranslationX(0);
            openedFront = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mode != MODE_SWIPE) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swipeFront = findFront((int) downX, (int) downY);
                // Pressing the row that is already open keeps it open so it can be dragged shut. A
                // press anywhere else, even on a header, closes it first.
                if (openedFront != swipeFront) {
                    closeOpenedItems();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The swipe starts once per gesture. The horizontal distance must beat both the
                // slop and the vertical distance. With a slop of 16, dx 30 and dy 10 swipes, while
                // dx 30 and dy 40 is left to the list as a scroll.
                if (!swiping && swipeFront != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // 横向滑动: 取消子视图和列表已收到的按下
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Sent through super so the list and the pressed child drop the press. This
                    // prevents a click or long press from firing at the end of the swipe.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // An open row starts from -actionWidth. With a width of 200, a rightward dx of
                    // 50 gives -150. The clamp keeps the front between fully open (-200) and
                    // closed (0).
                    float start = swipeFront == openedFront ? -actionWidth : 0;
                    swipeFront.setTranslationX(Math.max(-actionWidth, Math.min(0, start + dx)));
                    // Consuming the move keeps the list from scrolling while a row is dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps at halfway. With a width of 200, a release at -120 opens to -200, and
                    // a release at -80 closes to 0.
                    boolean open = swipeFront.getTranslationX() < -actionWidth / 2f;
                    swipeFront.setTranslationX(open ? -actionWidth : 0);
                    openedFront = open ? swipeFront : null;
                    // Consumed, so the list never sees an up event that could count as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按下位置所在行的内容; 表头、表尾和没有操作按钮的行为null
     */
    private View findFront(int x, int y) {
        int position = pointToPosition(x, y);
        // pointToPosition gives -1 off any row, which this check also rejects, since -1 is below
        // any header count.
        if (position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
            return null;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        // A row needs at least two children, the buttons first and the front last, or it cannot be
        // swiped.
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return null;
        }
        ViewGroup group = (ViewGroup) row;
        actionWidth = group.getChildAt(0).getWidth();
        return group.getChildAt(group.getChildCount() - 1);
    }
}
