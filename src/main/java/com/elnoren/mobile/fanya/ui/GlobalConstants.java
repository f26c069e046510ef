/*
 * Holds the success and failure result texts as shared String constants inside the nested
 * ExecuteResult class.
 */
package com.elnoren.mobile.fanya.ui;

/**
 * 常量
 */
public class GlobalConstants {

	/**
	 * 操作结果
	 */
	public static class ExecuteResult {
		public static final String SUCCESS = "成功";
		public static final String FAIL = "失败";
	}
}
