/*
 * Mutable holder of four integer edges, left, top, right and bottom, each with a plain getter and
 * setter. All start at 0, and nothing ties one edge to another.
 */
package cc.task;

public class InsetBox extends BaseBox implements BoxLike {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
