package com.drarivel.zwtzflib;

/**
 * An item of the photo column (T3Activity); its rows travel as maps, so it holds nothing.
 */
public class Photo {
}
