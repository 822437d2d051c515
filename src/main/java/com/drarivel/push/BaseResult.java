/*
 * Carries a single public message string and nothing else.
 */
package com.drarivel.push;

public class BaseResult  {
    public String message;
}
