/*
 * Holds one card's touch state: whether it can be selected, whether it is being dragged and by
 * which pointer, where that pointer first landed, and whether the touch became a drag or stayed a
 * click, plus offsets and size.
 */
package solitaire.ui;

public class InputState {
    public int offsetX;
    public int offsetY;
    public Card listener;
    public int count;
    public int width;
    public int height;

    // 是否可以被选中
    public boolean enabled = true;

    // 拖动过程
    // true 正在拖动 false 没有
    public boolean dragging = false;

    // 第几根手指拖动的卡牌
    public int pointerId = 0;

    // 这根手指刚落在卡牌上时的坐标
    public float startX = 0;
    public float startY = 0;

    // false 点击
    // true 拖动
    public boolean moved = false;

    /**
     * @brief 重置Card的状态
     */
    public void reset() {
        // Leaves listener, count, width and height untouched; only the selection, drag, pointer,
        // start and offset fields return to their defaults.
        enabled = true;
        dragging = false;
        pointerId = 0;
        startX = 0;
        startY = 0;
        moved = false;
        offsetX = 0;
        offsetY = 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }
}
