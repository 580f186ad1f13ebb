package com.perforce.api;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Perforce Java API (com.perforce.api): the connection settings. Commands run the
 * p4 executable with them; stubs/p4 plays it, keeping the depot in the folder named by the port.
 */
public class Env {
    private String port;
    private String user;
    private String client;
    private String password;
    private String executable = "p4";
    private String systemDrive;
    private String systemRoot;

    public void setPort(String port) {
        this.port = port;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public void setSystemDrive(String systemDrive) {
        this.systemDrive = systemDrive;
    }

    public void setSystemRoot(String systemRoot) {
        this.systemRoot = systemRoot;
    }

    public String getExecutable() {
        return executable;
    }

    /** The port, user and client must be set, and the port must name the depot folder. */
    public void checkValidity() throws PerforceException {
        if (port == null || user == null || client == null) {
            throw new PerforceException("P4PORT, P4USER and P4CLIENT must all be set: " + this);
        }
        if (!new File(port).isDirectory()) {
            throw new PerforceException("Connect to server failed; check $P4PORT: " + port);
        }
    }

    /** The environment for the p4 executable: the settings that are set, and PATH. */
    public String[] getEnvp() {
        List<String> envp = new ArrayList<String>();
        String[][] values = {{"P4PORT", port}, {"P4USER", user}, {"P4CLIENT", client}, {"P4PASSWD", password},
                {"SystemDrive", systemDrive}, {"SystemRoot", systemRoot}, {"PATH", System.getenv("PATH")}};
        for (String[] v : values) {
            if (v[1] != null) {
                envp.add(v[0] + "=" + v[1]);
            }
        }
        return envp.toArray(new String[0]);
    }

    /** Runs the p4 executable with the given arguments and input; returns its output. */
    String run(String input, String... args) throws PerforceException {
        List<String> command = new ArrayList<String>();
        command.add(executable);
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        Map<String, String> environment = builder.environment();
        environment.clear();
        for (String e : getEnvp()) {
            environment.put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
        }
        try {
            Process p = builder.start();
            try (OutputStream in = p.getOutputStream()) {
                if (input != null) {
                    in.write(input.getBytes(StandardCharsets.UTF_8));
                }
            }
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new PerforceException(output.trim());
            }
            return output;
        } catch (IOException | InterruptedException e) {
            throw new PerforceException(command + ": " + e);
        }
    }

    @Override
    public String toString() {
        return "P4PORT=" + port + " P4USER=" + user + " P4CLIENT=" + client + " executable=" + executable;
    }
}
