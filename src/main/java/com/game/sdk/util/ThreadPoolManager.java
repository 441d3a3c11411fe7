/*
 * A lazily created singleton wrapping one cached thread pool; addTask passes each Runnable to it,
 * reusing idle threads and creating new ones with no upper bound.
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池。线程空闲 60 秒后回收。
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private ExecutorService executor = Executors.newCachedThreadPool();

	private ThreadPoolManager() {
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
