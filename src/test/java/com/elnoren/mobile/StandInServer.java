package com.elnoren.mobile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the server stand-in (stubs/server.py) on a free port with fresh data and points
 * MobileConfig at it; stop() ends it.
 */
public class StandInServer {

    private Process process;

    public StandInServer start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(port))
                .redirectErrorStream(true).start();
        // The stand-in prints its port once it listens.
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        MobileConfig.serverUrl = "http://127.0.0.1:" + port;
        return this;
    }

    public void stop() {
        process.destroy();
    }
}
