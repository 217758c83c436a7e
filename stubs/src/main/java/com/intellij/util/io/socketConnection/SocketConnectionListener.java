// Stand-in for the host IDE platform's listener of a socket connection's state.
package com.intellij.util.io.socketConnection;

import java.util.EventListener;

public interface SocketConnectionListener extends EventListener {
    void statusChanged(ConnectionStatus status);
}
