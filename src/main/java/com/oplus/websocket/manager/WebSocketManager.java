/*
 * Runs one WebSocket client's lifecycle on a dedicated HandlerThread behind a process-wide
 * singleton. Public calls such as connect and stop post messages to WebSocketHandler, which
 * creates or updates the connection, schedules retries after failures and closes it.
 * ClientCallback records each connection event in connectStatus. notifyStatus turns raw statuses
 * into network-aware results, records tracking on every call and reports a status only when it
 * changes. Heartbeats stop the connection after inactivity and compare ping freshness, which
 * keepAlive refreshes. A listener set before any client exists is held by the manager and handed
 * over when startClient runs.
 */
package com.oplus.websocket.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oplus.globalconfig.GlobalConfig;
import com.oplus.globalconfig.Tracking;
import com.oplus.network.status.NetworkStatus;
import com.oplus.network.status.NetworkUtils;
import com.oplus.network.utils.NetworkTimeUtil;
import com.oplus.sdp.report.ConnectStatusReporter;
import com.oplus.sdp.websocket.WebSocketCallback;
import com.oplus.services.common.broadcast.ConnectStatus;
import com.oplus.websocket.entity.ConnectEntity;

public class WebSocketManager {
	public interface DataListener {
		void onData(byte[] data);
	}

	public interface MessageListener {
		void onMessage(DataListener dataListener, byte[] data);
	}

	public enum Status {
		INIT,
		CONNECTING,
		CONNECTED,
		CLOSING,
		CLOSED,
		FAILED
	}

	/**
	 * Fields that the manager's public methods read or write from caller threads are volatile.
	 */
	public static class WebSocketHandler extends Handler {
		private final Context context;
		/**
		 * Holds the latest status set by a client callback; MESSAGE_CLOSE reports it again.
		 */
		private ConnectStatus connectStatus = ConnectStatus.STOPPED;
		/**
		 * Holds the last status sent to ConnectStatusReporter, so a repeated status is not
		 * reported twice.
		 */
		private ConnectStatus lastStatus = ConnectStatus.STOPPED;
		private volatile WebSocketConnection client;
		/**
		 * Refreshed by keepAlive; onHeartbeat treats a gap of more than 22 seconds as a lost web
		 * link.
		 */
		private volatile long lastPingTime = NetworkTimeUtil.INSTANCE.getCurrentTimeMills();
		/**
		 * Set when the connection opens and on each message; inactivity is measured from this
		 * time.
		 */
		private volatile long lastActivityTime = NetworkTimeUtil.INSTANCE.getCurrentTimeMills();
		/**
		 * Compared with elapsed getCurrentTimeMills time; zero or a negative value turns the
		 * inactivity stop off.
		 */
		private volatile long noOperationTimeout;
		/**
		 * Counts Wi-Fi reconnect attempts since the last non-failure result; failures are retried
		 * while it is below 5.
		 */
		private int reconnectCount = 0;
		/**
		 * Set by onHeartbeat on an inactivity stop and consumed once by notifyStatus.
		 */
		private volatile boolean timedOut = false;
		private volatile boolean reconnectEnabled = true;
		/**
		 * Marks a close requested through MESSAGE_STOP, so that onClosed reports STOPPED instead
		 * of a failure.
		 */
		private volatile boolean stopping = false;

		public WebSocketHandler(Context context, Looper looper) {
			super(looper);
			this.context = context;
			this.noOperationTimeout = GlobalConfig.getNoOperationTimeout();
			GlobalConfig.setNoOperationTimeoutListener(aLong -> updateNoOperationTimeout(aLong));
		}

		/**
		 * Example: with reconnectCount at 0 to 4, a failure schedules MESSAGE_RECONNECT 2 seconds
		 * later; at 5 the failure is reported instead.
		 */
		private void onConnectResult(ConnectStatus status) {
			if (status == ConnectStatus.ERROR_CONNECT_FAIL) {
				if (reconnectCount < 5) {
					Message message = new Message();
					message.what = MESSAGE_RECONNECT;
					message.obj = status;
					sendMessageDelayed(message, 2000L);
				} else {
					notifyStatus(status);
				}
			} else {
				reconnectCount = 0;
				notifyStatus(status);
			}
		}

		private void updateNoOperationTimeout(Long timeout) {
			if (client != null) {
				client.notifyListener();
			}
			this.noOperationTimeout = timeout;
		}

		/**
		 * Off Wi-Fi nothing happens and no further retry is scheduled. On Wi-Fi the attempt is
		 * counted even when the switch is closed and no reconnect takes place.
		 */
		private void onReconnect(ConnectStatus status) {
			if (client == null) {
				notifyStatus(status);
			} else {
				NetworkStatus networkStatus = NetworkUtils.INSTANCE.getNetworkStatus(this.context);
				if (networkStatus == NetworkStatus.CONNECTED_WIFI) {
					if (!GlobalConfig.isSwitchOpen()) {
						Log.i(TAG, "reconnect cancelled. switch closed.");
					} else {
						client.reconnect();
					}
					reconnectCount++;
				}
			}
		}

		/**
		 * Synchronized because it is called from the handler thread, from client callbacks and
		 * from keepAlive on caller threads. A connect failure becomes ERROR_NO_NETWORK with no
		 * network, ERROR_WIFI_DISCONNECT on mobile or unknown networks, and stays unchanged on
		 * Wi-Fi.
		 */
		private synchronized void notifyStatus(ConnectStatus status) {
			NetworkStatus networkStatus = NetworkUtils.INSTANCE.getNetworkStatus(this.context);
			switch (status) {
				case ERROR_CONNECT_FAIL:
					if (networkStatus == NetworkStatus.UNCONNECTED) {
						status = ConnectStatus.ERROR_NO_NETWORK;
					} else if (networkStatus == NetworkStatus.CONNECTED_MOBILE || networkStatus == NetworkStatus.CONNECTED_UNKNOWN){
						status = ConnectStatus.ERROR_WIFI_DISCONNECT;
					}
					break;
				case STOPPED:
					// An inactivity stop also closes the global switch, so startClient and
					// onReconnect refuse to connect until the switch is opened again.
					if (timedOut) {
						status = ConnectStatus.STOPPED_NO_OPERATION;
						timedOut = false;
						Tracking.putProperty("stop_connect", "websocket_close_t", String.valueOf(NetworkTimeUtil.INSTANCE.getCurrentTimeMills()));
						GlobalConfig.setSwitchOpen(false);
					}
					break;
			}
			if (status == ConnectStatus.RUNNING) {
				Tracking.putProperty("start_connect", "network_state", String.valueOf(networkStatus));
				Tracking.putProperty("start_connect", "result_t", String.valueOf(NetworkTimeUtil.INSTANCE.getCurrentTimeMills()));
				Tracking.reportEvent("start_connect", "result", String.valueOf(status));
			} else {
				Tracking.putProperty("stop_connect", "network_state", String.valueOf(networkStatus));
				Tracking.reportEvent("stop_connect", "result", String.valueOf(status));
			}
			// Example: two RUNNING calls in a row are both tracked, but the reporter sees only the
			// first.
			if (lastStatus == status) {
				return;
			}
			ConnectStatusReporter.getInstance(context).reportStatus(status.getCode());
			this.lastStatus = status;
		}

		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "handle message."+msg.what + " client status:" + (client == null ? "null" : client.getStatus()));
			switch (msg.what) {
				case MESSAGE_START:
					ConnectEntity connectEntity = (ConnectEntity) msg.obj;
					if (connectEntity == null) {
						return;
					}
					// Drops pending retries so that a fresh start is not followed by a stale
					// reconnect.
					if (hasMessages(MESSAGE_RECONNECT)) {
						removeMessages(MESSAGE_RECONNECT);
					}
					startClient(connectEntity.getDeviceId(), connectEntity.getToken());
					break;
				case MESSAGE_CONNECT_RESULT:
					onConnectResult((ConnectStatus) msg.obj);
					break;
				case MESSAGE_RECONNECT:
					if (hasMessages(MESSAGE_RECONNECT)) {
						removeMessages(MESSAGE_RECONNECT);
					}
					onReconnect((ConnectStatus) msg.obj);
					break;
				case MESSAGE_STOP:
					Log.v(TAG, "stop websocket.");
					if (hasMessages(MESSAGE_CLOSE)) {
						removeMessages(MESSAGE_CLOSE);
					}
					if (hasMessages(MESSAGE_RECONNECT)) {
						removeMessages(MESSAGE_RECONNECT);
					}
					if (client != null) {
						// stopping is set before close so that the resulting onClosed reports
						// STOPPED.
						stopping = true;
						reconnectEnabled = false;
						client.close();
					}
					break;
				case MESSAGE_CLOSE:
					Log.v(TAG, "close websocket.");
					if (hasMessages(MESSAGE_RECONNECT)) {
						removeMessages(MESSAGE_RECONNECT);
					}
					if (client != null) {
						reconnectEnabled = false;
						client.close();
						// Unlike MESSAGE_STOP, this reports the current status right away and
						// leaves stopping unset.
						notifyStatus(connectStatus);
					}
					break;
				default:
					throw new IllegalStateException("websocket message state error...");
			}
		}

		/**
		 * Only a client in CONNECTING or CONNECTED counts as RUNNING; a missing client or any
		 * other Status gives STOPPED.
		 */
		public ConnectStatus getClientStatus() {
			if (client != null) {
				if (client.getStatus() == Status.CLOSED ||
						client.getStatus() == Status.FAILED ||
						client.getStatus() == Status.CLOSING ||
						client.getStatus() == Status.INIT) {
					return ConnectStatus.STOPPED;
				} else {
					return ConnectStatus.RUNNING;
				}
			}
			return ConnectStatus.STOPPED;
		}

		/**
		 * The connection is created once; later calls update its credentials and reconnect the
		 * same instance. With the switch closed the call does nothing, including the listener
		 * handover.
		 */
		public void startClient(String deviceId, String key) {
			if (!GlobalConfig.isSwitchOpen()) {
				Log.i(TAG, "start websocket cancelled. switch closed.");
			} else {
				if (client == null) {
					client = new WebSocketConnection(
							deviceId, key,
							GlobalConfig.getServerUrl(),
							new ClientCallback(),
							GlobalConfig.getConnectOptions(this.context));
					client.connect();
				} else {
					client.updateAndReconnect(deviceId, key);
				}
				// A listener stored by setListener replaces the client's listeners and is then
				// cleared, so it is applied only once.
				if (instance.listener != null) {
					client.clearListeners();
					client.addListener(instance.listener);
					instance.listener = null;
				}
			}
		}

		class ClientCallback implements WebSocketCallback {

			@Override
			public void onFailure() {
				// Goes through onConnectResult, so this failure may be retried rather than
				// reported at once.
				if (client != null) {
					client.close();
				}
				connectStatus = ConnectStatus.ERROR_CONNECT_FAIL;
				onConnectResult(connectStatus);
				stopping = false;
			}

			@Override
			public void onClosed() {
				if (client != null) {
					client.close();
				}
				// Only a close requested by MESSAGE_STOP counts as STOPPED; any other close is
				// reported as a failure directly and is not retried.
				if (stopping) {
					connectStatus = ConnectStatus.STOPPED;
				} else {
					connectStatus = ConnectStatus.ERROR_CONNECT_FAIL;
				}
				notifyStatus(connectStatus);
				reconnectEnabled = true;
				stopping = false;
			}

			@Override
			public void onClosing() {
			}

			@Override
			public void onOpen() {
				// Resets the activity clock so that inactivity is counted from the moment the
				// connection opens.
				connectStatus = ConnectStatus.RUNNING;
				lastActivityTime = NetworkTimeUtil.INSTANCE.getCurrentTimeMills();
				reconnectCount = 0;
				notifyStatus(connectStatus);
				stopping = false;
			}

			@Override
			public void onMessage() {
				lastActivityTime = NetworkTimeUtil.INSTANCE.getCurrentTimeMills();
			}

			@Override
			public void onHeartbeat() {
				try {
					long noOperationTime = NetworkTimeUtil.INSTANCE.getCurrentTimeMills() - lastActivityTime;
					// Example: with a timeout of 600000 and 650000 elapsed since the last
					// activity, a pending delayed stop is replaced by an immediate one.
					if (noOperationTimeout > 0 && noOperationTime > noOperationTimeout) {
						if (hasMessages(MESSAGE_STOP)) {
							removeMessages(MESSAGE_STOP);
						}
						timedOut = true;
						Log.v(TAG, "send stop msg. caused:no operation timeout." + noOperationTime);
						sendEmptyMessage(MESSAGE_STOP);
					}
					// If no ping has arrived for over 22 seconds while reconnect is disabled, this
					// reports web disconnected and enables reconnect, the reverse of keepAlive.
					// The catch below also swallows a failure from a null client.
					if ((NetworkTimeUtil.INSTANCE.getCurrentTimeMills() - lastPingTime) > 22 * 1000L && !client.getReconnectEnabled()) {
						notifyStatus(ConnectStatus.RUNNING_WEB_DISCONNECTED);
						client.enableReconnect();
					}
				} catch (Exception e) {
					// Ignored.
				}
			}
		}
	}

	private static final String TAG = "WebSocketManager";
	private static final int MESSAGE_START = 0x01;
	private static final int MESSAGE_RECONNECT = 0x02;
	private static final int MESSAGE_CONNECT_RESULT = 0x03;
	private static final int MESSAGE_STOP = 0x04;
	private static final int MESSAGE_CLOSE = 0x05;
	/**
	 * volatile so that the double-checked lock in getInstance publishes a fully built instance.
	 */
	private static volatile WebSocketManager instance;
	private final WebSocketHandler handler;
	/**
	 * Holds a listener until startClient hands it to a client.
	 */
	private MessageListener listener;

	/**
	 * getLooper waits until the new thread has prepared its looper and returns null if the thread
	 * is not alive.
	 */
	private WebSocketManager(Context context) {
		HandlerThread webSocketThread = new HandlerThread("#websocket-thread");
		webSocketThread.start();
		Looper looper = webSocketThread.getLooper();
		if (looper == null) {
			throw new IllegalStateException("create websocket thread error");
		}
		this.handler = new WebSocketHandler(context, looper);
	}

	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static WebSocketManager getInstance(Context context) {
		if (instance == null) {
			synchronized (WebSocketManager.class) {
				if (instance == null) {
					instance = new WebSocketManager(context);
				}
			}
		}
		return instance;
	}

	private void sendMessage(int what, Object obj) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	/**
	 * Cancels a pending stop, such as one queued by stopDelayed or by an inactivity timeout.
	 */
	public void cancelStopMessage() {
		if (handler.hasMessages(MESSAGE_STOP)) {
			handler.removeMessages(MESSAGE_STOP);
		}
	}

	public ConnectStatus getConnectStatus() {
		return handler.getClientStatus();
	}

	/**
	 * Runs on the caller's thread. The first ping after reconnect was enabled reports
	 * RUNNING_WEB_CONNECTED and disables reconnect, and every ping refreshes lastPingTime for the
	 * heartbeat check.
	 */
	public void keepAlive() {
		if (handler != null) {
			if (handler.client != null && handler.client.getReconnectEnabled()) {
				handler.notifyStatus(ConnectStatus.RUNNING_WEB_CONNECTED);
				handler.client.disableReconnect();
			}
			handler.lastPingTime = NetworkTimeUtil.INSTANCE.getCurrentTimeMills();
		}
	}

	/**
	 * Applies the listener to the current client at once and also stores it, so the next
	 * startClient applies it again and then clears it.
	 */
	public void setListener(MessageListener listener) {
		if (handler.client != null) {
			handler.client.clearListeners();
			handler.client.addListener(listener);
		}
		this.listener = listener;
	}

	public void connect(ConnectEntity entity) {
		sendMessage(MESSAGE_START, entity);
	}

	public void stop() {
		stopDelayed(0L);
	}

	public void stopDelayed(long delay) {
		Log.v(TAG, "send stop msg after "+ delay +"ms.");
		// A delay of zero or less sends the stop immediately.
		if (delay > 0) {
			Message message = new Message();
			message.what = MESSAGE_STOP;
			handler.sendMessageDelayed(message, delay);
		} else {
			handler.sendEmptyMessage(MESSAGE_STOP);
		}
	}

	/**
	 * Only notifies the current client's listener; the connection state does not change.
	 */
	public void suspend() {
		if (handler != null) {
			if (handler.client != null) {
				handler.client.notifyListener();
			}
		}
	}
}
