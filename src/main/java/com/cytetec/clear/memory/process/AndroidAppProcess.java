/*
 * Immutable value pairing a process name with its pid, as ProcessManager builds it from /proc or
 * from the ActivityManager.
 */
package com.cytetec.clear.memory.process;

/**
 * A running app process: its pid and process name, e.g. "com.example.demo:remote".
 */
public class AndroidAppProcess {

    public final String name;
    public final int pid;

    public AndroidAppProcess(String name, int pid) {
        this.name = name;
        this.pid = pid;
    }

    /** The process name up to the first ':', e.g. "com.example.demo". */
    public String getPackageName() {
        // Only the first ':' counts, so "a.b:x:y" gives "a.b"; a name without ':' is returned
        // whole.
        int index = name.indexOf(':');
        return index < 0 ? name : name.substring(0, index);
    }
}
