/*
 * Replaces the process-wide uncaught exception handler. On a crash it writes the stack trace to a
 * timestamped file under Path.ERROR_LOG_PATH, shows a toast from a new thread, and then passes the
 * exception on to the handler that was the default before. init must be called to install it.
 */
package com.eldero.csihelper.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.eldero.csihelper.Path;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理类
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	// 系统默认的UncaughtException处理类
	private static final Thread.UncaughtExceptionHandler sDefaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();

	private Context context;

	/**
	 * Names each log with a millisecond timestamp, so two crashes in the same second still get
	 * separate files.
	 */
	private SimpleDateFormat format;

	public ExceptionHandler(Context context) {
		this.context = context;
		format = new SimpleDateFormat("yyyyMMdd-HH_mm_ss_SSS");
	}

	public void init() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		handleException(ex);
		// Handing off keeps the platform's normal crash handling, which ends the process. The
		// static field was read when this class loaded, before init replaced the default.
		sDefaultHandler.uncaughtException(thread, ex);

	}

	/**
	 * 自定义错误处理，收集错误信息并保存到日志文件
	 * 
	 * @param ex
	 */
	private void handleException(final Throwable ex) {
		// 日志在当前线程写完，之后默认处理类才结束进程
		saveLog(ex);
		// A Toast needs a thread with a Looper, so a new thread prepares one; the crashing thread
		// goes on to the default handler.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare(); // 初始化当前的线程，为当前的线程创建Looper，让当前线程拥有自己的消息循环
				Toast.makeText(context, "很抱歉,程序出现异常,即将退出",
						Toast.LENGTH_SHORT).show();
				android.os.Looper.loop(); // 启动消息循环开始工作，开启消息循环后，消息循环将会取出消息队列中的消息并一一处理，直到接收到了消息循环退出的通知
			}
		}.start();
	}

	private void saveLog(final Throwable ex) {
		ByteArrayOutputStream out = null;
		PrintStream printer = null;
		try {
			out = new ByteArrayOutputStream();
			printer = new PrintStream(out);
			ex.printStackTrace(printer);

			byte[] data = out.toByteArray();
			// new String uses the platform default charset, the same one the PrintStream used to
			// write these bytes.
			String info = new String(data);
			// If writing fails, writeString2File returns null, which is ignored here, and the
			// crash still proceeds.
			FileUtil.writeString2File(info,
					Path.ERROR_LOG_PATH + format.format(new Date()) + ".txt");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (printer != null) {
					printer.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
