package com.miriren.ge2_android.module.run.bean;

/**
 * One point of a run trace: la latitude, lo longitude, sp speed, st 1 while running and 0 while
 * paused. Traces go to the server and come back as JSON arrays of these four keys.
 */
public class TraceBean {
    private double la;
    private double lo;
    private float sp;
    private int st;

    public TraceBean(double la, double lo, float sp, int st) {
        this.la = la;
        this.lo = lo;
        this.sp = sp;
        this.st = st;
    }

    public double getLa() {
        return la;
    }

    public double getLo() {
        return lo;
    }

    public float getSp() {
        return sp;
    }

    public int getSt() {
        return st;
    }
}
