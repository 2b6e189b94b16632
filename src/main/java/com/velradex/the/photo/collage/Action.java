/*
 * A single no-argument callback, invoked through perform().
 */
package com.velradex.the.photo.collage;

public interface Action {
    void perform();
}
