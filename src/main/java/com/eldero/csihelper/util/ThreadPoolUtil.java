package com.eldero.csihelper.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：线程池
 */
public class ThreadPoolUtil {

	/**网络请求线程池**/
	public static final ExecutorService HTTP_THREAD_POOL = Executors.newFixedThreadPool(5);
	/**耗时任务线程池**/
	public static final ExecutorService LONGTIME_THREAD_POOL = Executors.newFixedThreadPool(2);
}
