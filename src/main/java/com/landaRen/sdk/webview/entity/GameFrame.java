/*
 * Stores an integer rectangle as x, y, width and height, with a getter and a setter for each.
 * Every accessor first asks the static hook whether its own index is redirected: getters use the
 * even indexes 0, 2, 4 and 6 and setters the odd ones 1, 3, 5 and 7, in field order. For example,
 * setWidth uses index 5. Without a hook, each accessor just reads or writes its field.
 */
package com.landaRen.sdk.webview.entity;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class GameFrame {

    public static RuntimeDirector m__m;
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * The constructor never consults the hook, so all four fields are set directly even when one
     * is installed.
     */
    public GameFrame(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            // The cast from Object unboxes to int, so a null dispatch result throws
            // NullPointerException and a non-Integer result throws ClassCastException.
            return (int)m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }

        return x;
    }

    public void setX(int x) {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            // The int is autoboxed into the argument array; a redirected setter leaves this.x
            // unchanged unless the handler sets it.
            m__m.invocationDispatch(1, this, new Object[] { x });
            return;
        }

        this.x = x;
    }

    public int getY() {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (int)m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }

        return y;
    }

    public void setY(int y) {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[] { y });
            return;
        }

        this.y = y;
    }

    public int getWidth() {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (int)m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }

        return width;
    }

    public void setWidth(int width) {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[] { width });
            return;
        }

        this.width = width;
    }

    public int getHeight() {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (int)m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }

        return height;
    }

    public void setHeight(int height) {
        RuntimeDirector m__m = GameFrame.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[] { height });
            return;
        }

        this.height = height;
    }
}
