// Small replacement for Autobahn Android's connection handler (see WebSocketConnection): the app
// overrides what it wants to hear; every call comes on the Android main thread.
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {

	public void onOpen() {
	}

	/** code and reason as the connection closed (RFC 6455 close code, or Java-WebSocket's own for a failed connect). */
	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}
}
