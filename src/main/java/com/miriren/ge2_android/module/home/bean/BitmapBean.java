/*
 * Plain mutable holder of four floats. Every field is 0 until it is set, and nothing checks that
 * width or height is positive or that the tile fits inside the picture.
 */
package com.miriren.ge2_android.module.home.bean;

/**
 * Position and size of one tile in the composed group picture.
 */
public class BitmapBean {
    private float x;
    private float y;
    private float width;
    private float height;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
