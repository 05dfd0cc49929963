package com.dalremex.base;

import com.dalremex.core.DbManager;

/**
 * Im模块的抽象类
 */
public abstract class AbstractImModule {

	/** 客户端管理器. */
	protected DbManager client;

	/**
	 * 操作回调
	 */
	public interface OperateCallback {
		/**
		 * 操作结果回调.
		 * 
		 * @param arguments
		 *            传递参数
		 * @param result
		 *            结果
		 */
		public void onOperateResult(Object[] arguments, Object result);
	}
}
