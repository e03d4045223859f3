/*
 * Downloads one file over HTTP into external storage as three byte-range parts on separate
 * threads, shows a horizontal progress dialog, and calls back when every part is done. getInstance
 * stores the URL, file name and Activity in static fields on one shared instance. downLoadFile
 * then asks for the length, presizes the target file and, on the UI thread, opens the dialog and
 * starts the part threads. Each thread saves its resume offset in <id>.txt and adds to a shared
 * byte count under the instance lock. The last part to finish cleans up and calls the DownloadTask
 * set through setOnDownloadTask.
 */
package com.mitavel.dto.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.Toast;

import com.mitavel.dto.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载
 */
public class DownloadTools {

	private static String urlString; // 文件地址
	private static String fileName; // 文件名称
	private int threadNum = 3; // 线程数量
	private File sdFile = Environment.getExternalStorageDirectory();
	private int currentProgress; // 当前进度
	private static DownloadTools instance;
	/**
	 * Counts parts still running. deleteRecordFiles decrements it, and downLoadFile resets it to
	 * threadNum.
	 */
	private int threadRunning = threadNum;
	private DownloadTask downloadTask;

	private static Activity activity;
	private ProgressDialog progressDialog;

	/**
	 * 单例
	 * 
	 */
	public static DownloadTools getInstance(String url, String name, Activity a) {
		// The three static fields are overwritten on every call, even when the instance already
		// exists, and running threads read them when they use them.
		if (null == instance) {
			instance = new DownloadTools();
		}
		urlString = url;
		fileName = name;
		activity = a;
		return instance;
	}

	/**
	 * 将输入流转换成字符串
	 * 
	 */
	public static String streamToStr(InputStream is) {
		// On an IOException the result stays the empty string; DownLoadThread's parseInt then
		// throws and ends up in that thread's catch.
		String value = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = is.read(b)) != -1) {
				baos.write(b, 0, len);
			}
			baos.close();
			is.close();
			// Bytes are decoded with the platform default charset.
			value = new String(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * 开始下载
	 * 
	 */
	public DownloadTools downLoadFile() {
		// Counters are reset before any thread starts, so a second download begins counting from
		// zero.
		threadRunning = threadNum;
		currentProgress = 0;
		new Thread() {// 从服务器获取文件长度，创建相同大小的空白文件后分线程下载
			@Override
			public void run() {
				try {
					URL url = new URL(urlString);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("GET");
					httpURLConnection.setReadTimeout(5000);
					httpURLConnection.setConnectTimeout(5000);
					// Any status other than 200 gives the connection-failure toast and starts no
					// part threads.
					switch (httpURLConnection.getResponseCode()) {
					case HttpURLConnection.HTTP_OK: {
						// 通过HttpURLConnection的getContentLength方法获取文件长度
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							// This is -1 when the server sends no length, and setLength then
							// throws. The catch below prints it and toasts.
							final int fileLength = httpURLConnection.getContentLength();

							// 创建文件，并根据长度创建相同的空文件，随机读取文件，所以是RandomAccessFile，这是与IO流的一个区别
							File file = new File(sdFile, fileName);
							// Presizing the file lets each part thread seek to its own offset and
							// write there, in any order.
							RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rws");// rws是执行文件的读写操作
							randomAccessFile.setLength(fileLength);
							randomAccessFile.close();
							// 根据线程数量平均分配开始结束位置
							final int threadSize = fileLength / threadNum;
							// 开启进度对话框
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initProgressDialog(fileLength);
									// 对话框建立后再开启下载线程，线程会更新它的进度
									for (int i = 1; i <= threadNum; i++) {
										// With fileLength 10 and three threads, threadSize is 3,
										// giving ranges 0-2, 3-5 and 6-9. The last part always
										// takes the remainder.
										int startIndex = (i - 1) * threadSize;
										int endIndex = i * threadSize - 1;
										if (i == threadNum) {
											endIndex = fileLength - 1;
										}
										new DownLoadThread(i, startIndex, endIndex, urlString).start();
									}
								}
							});
						} else {
							showToast("SD卡错误");
						}
						break;
					}
					default: {
						showToast("连接失败");
						break;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接失败");
				}
			}
		}.start();
		return this;
	}

	/**
	 * 删除记录文件
	 * 
	 */
	public synchronized void deleteRecordFiles() {
		// Synchronized so that two parts finishing together cannot both read the same count; only
		// the call that reaches zero cleans up.
		threadRunning--;
		if (0 == threadRunning) {
			// 删除临时文件
			for (int i = 1; i <= threadNum; i++) {
				File recordFile = new File(sdFile, i + ".txt");
				if (recordFile.exists()) {
					recordFile.delete();
				}
				File pbFile = new File(sdFile, "temp.txt");
				if (pbFile.exists()) {
					pbFile.delete();
				}
			}
			progressDialog.dismiss();
			// setOnDownloadTask must have been called before the last part finishes, because the
			// callback is invoked here without a check.
			downloadTask.afterDownload();
		}
	}

	/**
	 * 开启对话框
	 * 
	 */
	private void initProgressDialog(int fileLength) {
		this.progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式为水平条形
		progressDialog.setCanceledOnTouchOutside(false);
		// The maximum is the file length in bytes, so progress values below are byte counts.
		progressDialog.setMax(fileLength);
		progressDialog.show();
	}

	/**
	 * 下载线程内部类
	 * 
	 */
	class DownLoadThread extends Thread {
		private int threadId, startIndex, endIndex;
		private String path;

		public DownLoadThread(int threadId, int startIndex, int endIndex, String path) {
			this.threadId = threadId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.path = path;
		}

		@Override
		public void run() {
			try {
				// 分配下载选项,剔除已经下载的
				File recordFile = new File(sdFile, threadId + ".txt");
				if (recordFile.exists()) {
					// A record file left by an earlier run holds the offset where this part should
					// resume.
					startIndex = Integer.parseInt(streamToStr(new FileInputStream(recordFile)));

				}
				URL url = new URL(path);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setReadTimeout(5000);
				// 设置请求头信息
				httpURLConnection.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
				// 分段请求成功时返回206
				if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					// 获取文件输入流，写入创建好的空文件
					InputStream is = httpURLConnection.getInputStream();
					File file = new File(sdFile, fileName);
					RandomAccessFile raf = new RandomAccessFile(file, "rws");
					// Writing starts at this part's own offset, so parts never overlap in the
					// file.
					raf.seek(startIndex);
					byte[] b = new byte[1024 * 1024];// 1M
					int len = 0;
					int total = 0;
					LogUtil.i("current thread id " + currentThread().getId() + ", startIndex " + startIndex + ", end "
							+ endIndex + ", length " + (endIndex - startIndex));
					while ((len = is.read(b)) != -1) {
						// 将下载进度写入txt文件
						RandomAccessFile randomAccessFile = new RandomAccessFile(new File(sdFile, threadId + ".txt"), "rws");
						randomAccessFile.writeBytes(startIndex + total + "");
						randomAccessFile.close();
						raf.write(b, 0, len);
						total += len;
						synchronized (DownloadTools.this) {
							// 当前总进度=当前总进度+读取出来的进度
							currentProgress += len;
							// 更新进度条
							progressDialog.setProgress(currentProgress);
							// Multiplying by 100L widens to long; 30,000,000 bytes times 100 would
							// overflow int. For example, 25,000,000 of 50,000,000 bytes gives
							// "50%".
							String progress = (currentProgress * 100L) / progressDialog.getMax() + "%";
							// 将进度条详细信息写入文件
							RandomAccessFile tempFile = new RandomAccessFile(new File(sdFile, "temp.txt"), "rws");
							// temp.txt holds "max;current;percent", for example
							// "50000000;25000000;50%".
							tempFile.writeBytes(progressDialog.getMax() + ";" + currentProgress + ";" + progress);
							tempFile.close();
						}
					}
					LogUtil.i("current thread id " + currentThread().getId() + ", startIndex " + startIndex + ", end "
							+ endIndex + ", total " + total);
					raf.close();
					is.close();
					// 删除记录文件
					deleteRecordFiles();
				} else {
					// A server that ignores the Range header and returns 200 instead of 206 also
					// ends here.
					progressDialog.dismiss();
					showToast("下载出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				showToast("下载出错");
			}
		}

	}

	/**
	 * Part threads call this, so the toast is posted to the UI thread, which Toast requires.
	 */
	private void showToast(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void setOnDownloadTask(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	/**
	 * 回调方法
	 * 
	 */
	public interface DownloadTask {

		/**
		 * 下载完成后执行的方法，由使用者实现
		 * 
		 */
		public void afterDownload();
	}

}
