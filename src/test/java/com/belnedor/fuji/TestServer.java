/*
 * Runs stubs/server/fuji_server.py with python3 as a child process on port 0, so the system picks
 * a free port. It reads the chosen port from the script's first output line and points
 * BaseConfig.serverurl at it. close kills the process and resets serverurl to a fixed local
 * address.
 */
package com.belnedor.fuji;

import com.belnedor.fuji.config.BaseConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the server stand-in (stubs/server/fuji_server.py) on a free port of this machine and
 * points the app's server setting at it.
 */
public class TestServer implements AutoCloseable {
    private final Process process;
    public final String url;

    public TestServer(String... options) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", "stubs/server/fuji_server.py", "--port", "0"));
        cmd.addAll(Arrays.asList(options));
        // With error output merged in, a failing script's message becomes the first line, which
        // the check below puts into the exception.
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("listening on ")) throw new IllegalStateException("server: " + line);
        url = "http://127.0.0.1:" + line.substring("listening on ".length()).trim() + "/";
        BaseConfig.serverurl = url;
    }

    @Override
    public void close() {
        process.destroy();
        BaseConfig.serverurl = "http://127.0.0.1:9/";
    }
}
