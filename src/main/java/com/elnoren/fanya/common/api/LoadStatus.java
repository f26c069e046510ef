/*
 * Holds a single flag telling whether a load succeeded.
 */
package com.elnoren.fanya.common.api;

/**
 * 加载是否成功
 */
public class LoadStatus {

    public boolean success;
}
