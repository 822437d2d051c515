/*
 * Declares a single no-argument resume callback for implementers to provide.
 */
package com.drarivel.zwtzflib;

public interface upDate {

    public void resume();

}
