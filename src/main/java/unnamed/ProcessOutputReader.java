/*
 * Drains a process's standard output line by line on its own thread and passes each line to the
 * dispatcher's notifyStart until the stream ends. Read and close errors are passed on as text
 * lines in the same way, apart from read errors on macOS.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class reads the standard text (output) stream of a process and redirects its output to a notify dispatcher.
 */
class ProcessOutputReader implements Runnable {
    private final Process process;
    private final EventDispatcher dispatcher;

    ProcessOutputReader(Process process, EventDispatcher dispatcher) {
        this.process = process;
        this.dispatcher = dispatcher;
    }

    public final void run() {
        InputStream in = this.process.getInputStream();
        // With no stream there is nothing to read, and the reader returns without notifying.
        if (in == null) {
            return;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            try {
                // Lines are still read when the dispatcher is null, so the process output is
                // drained either way.
                while ((line = reader.readLine()) != null) {
                    if (dispatcher != null) {
                        dispatcher.notifyStart(line);
                    }
                }
            } catch (IOException ex) {
                // On macOS a read error ends reading silently; elsewhere it is reported as one
                // line.
                if (!Platform.IS_MAC) {
                    if (dispatcher != null) {
                        dispatcher.notifyStart("[" + ex.toString() + "] " + ex.getMessage());
                    }
                }
            }
        } finally {
            try {
                // Closing the reader also closes the process stream; a close error is reported on
                // every platform.
                reader.close();
            } catch (IOException ex) {
                if (dispatcher != null) {
                    dispatcher.notifyStart("[" + ex.toString() + "] " + ex.getMessage());
                }
            }
        }
    }
}
