/*
 * Keeps one helper per process that starts a background thread running logcat for this pid,
 * appending each line to a daily file. Stopping destroys the logcat process. start and stop are
 * synchronized and keyed on logDumper, so repeated starts keep a single thread, and a stop before
 * any start does nothing.
 */
package com.game.sdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试日志：把本进程的 logcat 输出写到应用目录下 log/sdk-日期.log。logcat 不能运行时只记一条日志。
 */
public class LogcatHelper {

	private final static String TAG = "-----LogcatHelper-----";
	private static LogcatHelper instance;
	private File logDir;
	private LogDumper logDumper;

	private LogcatHelper(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable, so the log falls
		// back to the internal files dir.
		logDir = context.getExternalFilesDir("log");
		if (logDir == null) {
			logDir = new File(context.getFilesDir(), "log");
		}
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	public synchronized void start() {
		if (logDumper == null) {
			logDumper = new LogDumper(android.os.Process.myPid());
			logDumper.start();
		}
	}

	public synchronized void stop() {
		if (logDumper != null) {
			logDumper.stopLogs();
			logDumper = null;
		}
	}

	private class LogDumper extends Thread {

		private final int pid;
		/**
		 * volatile because stopLogs runs on the caller's thread while run reads the flag on the
		 * dumper thread.
		 */
		private volatile boolean running = true;
		private Process process;

		LogDumper(int pid) {
			this.pid = pid;
		}

		void stopLogs() {
			running = false;
			// Destroying the process ends its output, so a readLine waiting in run returns and the
			// loop ends.
			if (process != null) {
				process.destroy();
			}
		}

		@Override
		public void run() {
			BufferedReader reader = null;
			FileOutputStream out = null;
			try {
				process = Runtime.getRuntime().exec("logcat -v time --pid=" + pid);
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				logDir.mkdirs();
				String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
				// The date is taken once when the thread starts, so a session that runs past
				// midnight keeps appending to the start day's file.
				out = new FileOutputStream(new File(logDir, "sdk-" + day + ".log"), true);
				String line;
				while (running && (line = reader.readLine()) != null) {
					out.write((line + "\n").getBytes());
				}
			} catch (IOException e) {
				LogUtil.getInstance(TAG).d("logcat 日志未能写入: " + e);
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (process != null) {
					process.destroy();
				}
			}
		}
	}
}
