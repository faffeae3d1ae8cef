// Small replacement for Autobahn Android's WebSocketConnection, which no reachable registry serves:
// it hands the connection on to Java-WebSocket's WebSocketClient and delivers open, text messages
// and close to the handler on the Android main thread. A connection can be connected again after it
// was disconnected or closed.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private WebSocketClient client;

	public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		if (client != null) {
			// A connect still under way is given up for the new one.
			client.close();
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSockets URI", e);
		} catch (NullPointerException e) {
			throw new WebSocketException("invalid WebSockets URI", e);
		}
		if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
			throw new WebSocketException("unsupported scheme for WebSockets URI");
		}
		client = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mainHandler.post(new Runnable() {
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				mainHandler.post(new Runnable() {
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				mainHandler.post(new Runnable() {
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				// Java-WebSocket follows an error with onClose, which tells the handler.
			}
		};
		client.connect();
	}

	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}
}
