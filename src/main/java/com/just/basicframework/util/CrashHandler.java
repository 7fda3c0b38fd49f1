/*
 * Installs a process-wide singleton as the default uncaught-exception handler. Each crash is
 * written to a timestamped UTF-8 file as key=value header lines plus the stack trace, handed to
 * the callback, and then passed to the handler that was replaced. init must run before any crash,
 * because handleException relies on the context, directory and name parts it stores. On every
 * init, files in the directory matching prefix and suffix are read back and offered to the
 * callback again; this class deletes them only through delCrashFile.
 */
package com.just.basicframework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 未捕获异常处理:把异常信息写入崩溃日志文件(目录下的 prefix+时间+suffix),再交给回调上传。
 * 上次运行留下未上传的日志文件在 init 时重新上传。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean installed;
	private Context context;
	private String crashDir;
	private String prefix;
	private String suffix;
	private CrashCallback callback;

	private CrashHandler() {
	}

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 安装为默认的未捕获异常处理,并上传上次留下的日志
	 * 
	 * @param context 上下文
	 * @param crashDir 日志目录
	 * @param prefix 文件名前缀,如"crash"
	 * @param suffix 文件名后缀,如".txt"
	 * @param callback 回调
	 */
	public void init(Context context, String crashDir, String prefix, String suffix, CrashCallback callback) {
		this.context = context;
		this.crashDir = crashDir;
		this.prefix = prefix;
		this.suffix = suffix;
		this.callback = callback;
		// 只在第一次记下原来的处理器: 之后包装了本处理器的处理器不能再被当作原来的
		if (!installed) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			installed = true;
		}
		// Set on every init, so a handler that other code installed later is replaced by this one
		// again.
		Thread.setDefaultUncaughtExceptionHandler(this);

		// listFiles returns null when the directory does not exist yet, so a first run uploads
		// nothing.
		File[] files = new File(crashDir).listFiles();
		if (files != null && callback != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().startsWith(prefix) && file.getName().endsWith(suffix)) {
					// Uploads run synchronously on the thread calling init, one call per matching
					// file.
					callback.upload(file.getParentFile(), file, readFile(file));
				}
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Failures while logging are caught, so the previous handler still receives the exception.
		try {
			handleException(ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Forwarding lets the previous handler's usual crash handling run; without one, nothing
		// follows here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写日志文件并上传
	 */
	private void handleException(Throwable ex) throws Exception {
		LinkedHashMap<String, String> infos = new LinkedHashMap<String, String>();
		// The LinkedHashMap's insertion order fixes the header line order: callback entries follow
		// the built-in ones, and a repeated key overwrites its value in place.
		infos.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		infos.put("versionName", pi.versionName);
		infos.put("versionCode", String.valueOf(pi.versionCode));
		infos.put("model", Build.MODEL);
		infos.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		if (callback != null) {
			callback.addOtherCrashInfo(infos);
		}

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());
		String content = sb.toString();

		File dir = new File(crashDir);
		dir.mkdirs();
		// Millisecond timestamps make file names sort by crash time, for example prefix + 17
		// digits + suffix.
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
		File file = new File(dir, prefix + time + suffix);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();

		if (callback != null) {
			// The file is written before upload, so an interrupted or failed upload leaves it for
			// the next init.
			callback.upload(dir, file, content);
		}
	}

	private static String readFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized to the file length; read may return fewer bytes than asked, so
			// the loop continues and stops at end of stream.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string on error keeps one unreadable file from stopping init.
			return "";
		}
	}

	/**
	 * 删除已上传的日志文件
	 */
	public void delCrashFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/** 崩溃日志回调 */
	public interface CrashCallback {
		/** 加入自定义的日志项 */
		void addOtherCrashInfo(LinkedHashMap infos);

		/**
		 * 上传日志
		 * 
		 * @param logFile 日志目录
		 * @param logFile2 日志文件,上传成功后删除
		 * @param content 日志内容
		 */
		void upload(File logFile, File logFile2, String content);
	}
}
