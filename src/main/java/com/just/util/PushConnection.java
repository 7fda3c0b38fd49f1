/*
 * Keeps a TCP link to the push server set in PushConfig and turns its frames into broadcasts.
 * loop() runs until stop() clears active: it checks for a connected network, connects, and sends a
 * register packet. It then reads one frame per inner pass, an 8-byte header followed by a body.
 * Register replies store the token and start a HeartbeatThread, acks can trigger re-registration,
 * and push bodies are parsed and rebroadcast. closeSocket() clears running to end the read loop,
 * and sendMessage writes under a lock shared by all instances.
 */
package com.just.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.just.po.HeadBean;
import com.just.po.PushMsgContentBean;
import com.just.po.RegisterBean;
import com.just.service.inter.JsutPushInterface;
import com.just.link.HeartbeatThread;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 长连接类 处理读写数据的类
 */
public final class PushConnection {
	private Socket socket = null;
	private InputStream inputStream = null;
	private PrintWriter writer = null;
	/**
	 * Cleared by closeSocket to end the inner read loop, and set again before each connection
	 * attempt.
	 */
	private boolean running = true;
	/**
	 * Cleared only by stop(); keeps the outer reconnect loop in loop() alive.
	 */
	private boolean active = true;
	private Context context;
	/**
	 * Static, so writes from every PushConnection and every calling thread are serialized on one
	 * lock.
	 */
	private static final byte[] WRITE_LOCK = new byte[0];
	private HeartbeatThread heartbeatThread;

	public PushConnection(Context context) {
		this.context = context;
	}

	/**
	 * Blocks until len bytes arrive or the stream ends. It returns -1 if the stream ends before
	 * any byte, else the count read, so 5 of 8 tells the caller the frame is cut short.
	 */
	private int readFully(byte[] buf, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int n = inputStream.read(buf, total, len - total);
			if (n < 0) {
				return total == 0 ? -1 : total;
			}
			total += n;
		}
		return total;
	}

	// socket连接服务器
	private boolean connect() {
		// Any failure, the connectTimeout expiring included, returns false and may leave socket
		// half set up; the caller closes it before retrying.
		boolean result = true;
		try {
			socket = new Socket();
			InetSocketAddress serverAddress = new InetSocketAddress(
					PushConfig.serverHost, PushConfig.serverPort);
			socket.connect(serverAddress, PushConfig.connectTimeout);
			writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream(), "utf-8")),
					true);
			inputStream = socket.getInputStream();
		} catch (Exception e) {
			String errorLog = "socket连接错误：" + e.getMessage();
			result = false;
		}

		return result;
	}

	// 注册
	private void sendRegister() {
		// 构建注册数据包
		RegisterPacketBuilder builderNew = new RegisterPacketBuilder();
		// PushConfig.token, set from the last successful register reply, is sent back on each
		// reconnect.
		byte[] sendData = builderNew.buildRegisterPacket(PushConfig.token,
				JsutPushInterface.appkey, PushConfig.platform);
		String sender = new String(sendData);
		String keyLog = "发送消息key:" + JsutPushInterface.appkey;
		// 发送注册数据包
		sendMessage(sender);
	}

	// 死循环中处理长连接发生的消息
	public final void loop() {
		while (active) {
			// 获取网络连接管理器
			ConnectivityManager connectivity = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			boolean hasNetwork = false;
			// Any network in CONNECTED state counts; otherwise the branch below broadcasts status
			// 3 and waits retryDelay seconds.
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							hasNetwork = true;
							break;
						}
					}
				}
			}

			// 有网络
			if (hasNetwork) {
				running = true;
				PushConfig.updateCounter(0);
				// On failure, status 4 is broadcast and the thread waits retryDelay seconds (30
				// gives 30000 ms). It then closes the partial socket before retrying.
				if (!connect()) {
					// 发送广播
					AppRegisterBroadcaster
							.sendBroadcastWithExtra(this.context,
									"com.just.cn.RECEVEDREGISTERACTION",
									"appregistermsg",
									4);
					try {
						Thread.sleep(PushConfig.retryDelay * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					closeSocket();
					continue;
				}
				// 注册
				sendRegister();
				// 注册中
				while (running) {
					try {
						byte byteHead[] = new byte[8];
						// Reads until 8 bytes arrive; a stream that ends first closes the
						// socket.
						int iLen = readFully(byteHead, 8);
						// Header layout: bytes 0 to 3 are the total length read by readInt, bytes
						// 4 and 5 a big-endian command code, byte 6 the message type and byte 7
						// the reserve.
						if (iLen == 8) {
							// 解析包头，总长度超过1024时为null
							new PushMsgParser();
							HeadBean headBean;
							if (byteHead.length != 8) {
								headBean = null;
							} else {
								headBean = new HeadBean();
								headBean.setTotallen(ByteArrayWriter.readInt(byteHead));
								// Example: bytes 4 and 5 of 0x00 and 0x10 give 0 * 256 + 16 = 16,
								// the push-message command.
								headBean.setCmdcode((byteHead[5] & 0xff) + ((byteHead[4] & 0xff) << 8));
								headBean.setMsgtype(byteHead[6] & 0xff);
								headBean.setReserve(byteHead[7] & 0xff);
								if (headBean.getTotallen() > 1024) {
									headBean = null;
								}
							}
							String headLog = "接收消息：length:"
									+ headBean.getTotallen();

							// The body length excludes the 8 header bytes; a total length of 44
							// gives the 36-byte body that a register reply needs.
							int length = headBean.getTotallen() - 8;
							if (length < 1024) {
								// 获取Body体 byte[]
								byte contentByte[] = new byte[length];
								int iConLen = readFully(contentByte,
										length);
								if (iConLen == length) {
									// 注册命令
									if (headBean.getCmdcode() == PushConfig.CMD_REGISTER) {
										// 注册回应：4字节状态 + 32字节token
										new PushMsgParser();
										RegisterBean registerBean;
										if (contentByte.length != 36) {
											registerBean = null;
										} else {
											registerBean = new RegisterBean();
											registerBean.setStatus(ByteArrayWriter.readInt(contentByte));
											registerBean.setToken(new String(ByteArrayWriter.readString(contentByte)));
										}

										// 连接注册状态
										int regFlag = registerBean.getStatus();

										// Status 0 broadcasts -1 and stops, which ends loop().
										// Status 1 broadcasts 1 and then the token. Any other
										// status broadcasts 0 and stops.
										switch (regFlag) {
										case 0: // 注册失败
											AppRegisterBroadcaster
													.sendBroadcastWithExtra(this.context,
															"com.just.cn.RECEVEDREGISTERACTION",
															"appregistermsg",
															-1);
											stop();
											break;
										case 1://注册成功
											AppRegisterBroadcaster
													.sendBroadcastWithExtra(this.context,
															"com.just.cn.RECEVEDREGISTERACTION",
															"appregistermsg",
															1);
											AppRegisterBroadcaster
													.sendBroadcastWithExtra(this.context,
															"com.just.cn.RECEVETOKENACTION",
															"appreceivetoken",
															registerBean
																	.getToken());
											String tokenLog = "接收到的注册消息回应token:"
													+ registerBean.getToken();

											// Kept in PushConfig for the next sendRegister and in
											// preferences under token.
											PushConfig.token = registerBean
													.getToken();
											PreferenceHelper.putValue(this.context,
													"token",
													(Object) registerBean.getToken());

											break;
										default:
											AppRegisterBroadcaster
													.sendBroadcastWithExtra(this.context,
															"com.just.cn.RECEVEDREGISTERACTION",
															"appregistermsg",
															Integer.valueOf(0));
											stop();
											break;
										}

										// 注册成功 启动心跳
										if (regFlag == 1) {
											// 启动心跳活动
											if (heartbeatThread != null) {
												// Any earlier heartbeat thread is told to stop
												// before a new one starts for this connection.
												heartbeatThread.stopRunning();
											}
											heartbeatThread = new HeartbeatThread(
													this);
											heartbeatThread.start();
										}
									}
									// 确认命令
									if (headBean.getCmdcode() == PushConfig.CMD_ACK) {
										new PushMsgParser();
										// A body that is not 4 bytes counts as status 0, which
										// sends the register packet again.
										int status = contentByte.length != 4 ? 0
												: ByteArrayWriter.readInt(contentByte);

										// 更新计数
										PushConfig.updateCounter(-1);
										if (status == 0) {
											sendRegister();
										}
									}
									// 处理推送消息
									if (headBean.getCmdcode() == PushConfig.CMD_PUSH_MSG) {
										// 发送广播
										PushMsgContentBean msgBean = new PushMsgParser()
												.parse(contentByte);
										// parse returns null on a bad body, and the null bean is
										// still put into the broadcast.
										Bundle extras = new Bundle();
										extras.putString(JsutPushInterface.APPKEY_STR,
												JsutPushInterface.appkey);
										extras.putSerializable("pushMsgBean",
												msgBean);
										String pushLog = "处理消息发送给广播类："
												+ (msgBean == null ? null : msgBean.getCustom());
										Intent intent = new Intent(
												"com.just.cn.PUSHMSG_BROADCAST");
										intent.putExtras(extras);
										this.context.sendBroadcast(intent);
									}
									// A handled frame goes back to read the next one; every
									// failure path below closes the socket and falls through to
									// the break.
									continue;
								} else {
									String lengthLog = "接收消息长度与实际长度不符,解析包头：" + length
											+ " 接收长度：" + iConLen;
									closeSocket();
								}

							} else {
								String lengthLog = "接收到的长度:" + length + ">1024";
								closeSocket();
							}

						} else {
							String headLog = "接收到数据消息头不为8,等于" + iLen;
							closeSocket();
						}

					} catch (Exception e) {
						// Any exception while reading or handling a frame broadcasts status 4 and
						// drops the connection, so the outer loop reconnects.
						AppRegisterBroadcaster
								.sendBroadcastWithExtra(this.context,
										"com.just.cn.RECEVEDREGISTERACTION",
										"appregistermsg",
										4);
						String errorLog = "接收消息异常：" + e.getMessage();
						closeSocket();
					}
					break;
				}

				// 连接失败 重试前停掉心跳线程
				if (heartbeatThread != null) {
					heartbeatThread.stopRunning();
				}
			} else {
				AppRegisterBroadcaster.sendBroadcastWithExtra(this.context,
						"com.just.cn.RECEVEDREGISTERACTION",
						"appregistermsg", 3);
				// An interrupt during this wait ends loop() instead of retrying.
				try {
					Thread.sleep(PushConfig.retryDelay * 1000);
					continue;
				} catch (InterruptedException e) {
					break;
				}
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {

			}
		}

	}

	public final void sendMessage(String text) {
		// Needs writer, so connect() must have succeeded first. println adds a line separator
		// after the text, and any error closes the socket, which ends the read loop.
		synchronized (WRITE_LOCK) {
			try {
				String sendLog = "发送消息：" + text;
				this.writer.println(text);
				this.writer.flush();
			} catch (Exception e) {
				closeSocket();
				String errorLog = "发送数据错误:" + e.getMessage();
			}
		}
	}

	public final void closeSocket() {
		// Cleared first so the read loop exits. The three closes sit in separate try blocks so one
		// failing close does not skip the others.
		this.running = false;
		try {
			if (this.writer != null) {
				this.writer.close();
				this.writer = null;
			}

		} catch (Exception e) {
			String errorLog = "关闭socket异常:" + e.getMessage();
		}

		try {
			if (this.inputStream != null) {
				this.inputStream.close();
				this.inputStream = null;
			}
		} catch (Exception e) {
			String errorLog = "关闭socket异常:" + e.getMessage();
		}

		try {
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}
		} catch (Exception e) {
			String errorLog = "关闭socket异常:" + e.getMessage();
		}
	}

	public final void stop() {
		// Clears active so the outer loop ends, closes the socket, then interrupts the calling
		// thread. The sleep that follows throws at once, and catching it clears that interrupt
		// flag.
		this.active = false;
		closeSocket();
		Thread.currentThread().interrupt();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {

		}
	}
}
