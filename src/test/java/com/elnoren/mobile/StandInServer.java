/*
 * Launches python3 stubs/server.py on the port taken from MobileConfig's server URL. It blocks
 * until the script prints its first line, so tests send no request before it listens. Each start
 * is a new process with fresh data, and stop kills it and waits for it to exit.
 */
package com.elnoren.mobile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * Starts the server stand-in (stubs/server.py) with fresh data at the port MobileConfig names;
 * stop() ends it.
 */
public class StandInServer {

    private Process process;

    public StandInServer start() throws Exception {
        int port = URI.create(MobileConfig.getServerUrl()).getPort();
        // Error output is merged into the same stream that start reads below.
        process = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(port))
                .redirectErrorStream(true).start();
        // The stand-in prints its port once it listens.
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return this;
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waiting for exit means the port is free again before a following start binds it.
        process.waitFor();
    }
}
