/*
 * Stand-in for OkGo 3.x com.lzy.okgo.model.Progress: how far a transfer has got.
 */
package com.lzy.okgo.model;

public class Progress {

    /** From 0 to 1. */
    public float fraction;
}
