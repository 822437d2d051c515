package com.drarivel.zwtzflib;

/**
 * An item of the video column (T4Activity); its rows travel as maps, so it holds nothing.
 */
public class Video {
}
