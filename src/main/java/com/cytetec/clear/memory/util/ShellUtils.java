/*
 * Runs a command in a child sh or su process and collects its exit code and combined output.
 * execCommand writes the command followed by exit, reads all output to the end of the stream, and
 * then waits for the exit code. The process is destroyed on every path.
 */
package com.cytetec.clear.memory.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs one command in sh, or in su when root is asked for.
 */
public class ShellUtils {

    public static class CommandResult {
        /** Exit code of the shell, -1 when it could not be started. */
        public int result = -1;
        /** Standard output and error of the command, one line per output line; null on failure. */
        public String successMsg;
    }

    /**
     * The output is always read and returned in successMsg, since a pipe left unread can block the
     * command; isNeedResultMsg is accepted for the callers but does not suppress it.
     */
    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        CommandResult commandResult = new CommandResult();
        Process process = null;
        try {
            // Merging standard error into standard output lets one loop drain both streams.
            process = new ProcessBuilder(isRoot ? "su" : "sh").redirectErrorStream(true).start();
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The trailing exit makes the shell end after the command, so the output stream
            // reaches its end and the read loop below can finish.
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            os.close();

            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Lines are joined with "\n" and get no trailing newline: output lines "a" and "b"
            // give "a\nb".
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            reader.close();
            commandResult.result = process.waitFor();
            commandResult.successMsg = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return commandResult;
    }
}
