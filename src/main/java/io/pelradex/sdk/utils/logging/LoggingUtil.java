/*
 * Routes SDK log messages to Android's Log under one shared tag. Each per-level shortcut sends its
 * message through a private dispatcher. Two other helpers dump or clear the device log by running
 * logcat as a child process. The public fullLogging flag is shared state that is read on every
 * call: while it is false, info and verbose messages are dropped and the other levels still pass.
 */
package io.pelradex.sdk.utils.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoggingUtil {
    /**
     * Public and mutable, so a new value applies to every later message from any caller.
     */
    public static String TAG = "PelradexSDK";

    enum enumLogLevel
    {
        DEBUG,
        ASSERT,
        ERROR,
        WARN,
        INFO,
        VERBOSE
    }

    /**
     * Starts false as a static default, so info and verbose output stays off until some caller
     * sets it.
     */
    public static boolean fullLogging;



    private static void Log(String message, enumLogLevel level)
    {
        // Info and verbose messages are only written when full logging is enabled
        if (fullLogging || (level != enumLogLevel.INFO && level != enumLogLevel.VERBOSE))
        {
            switch (level) {
                case DEBUG: {
                    Log.d(TAG, message);
                    break;
                }
                case ERROR: {
                    Log.e(TAG, message);
                    break;
                }
                // Assert-level messages are written at warning priority, not at Android's assert
                // priority.
                case ASSERT:
                case WARN: {
                    Log.w(TAG, message);
                    break;
                }
                case INFO: {
                    Log.i(TAG, message);
                    break;
                }
                case VERBOSE: {
                    Log.v(TAG, message);
                    break;
                }
            }
        }
    }


    public static void a(String message) {
        Log(message, enumLogLevel.ASSERT);
    }

    /**
     *Clears all logging buffers.
     */
    public static void clearLog() {
        try {
            // Starts logcat with -c as a separate process and does not wait for it to finish; an
            // IOException is printed to the error stream, not rethrown.
            Runtime.getRuntime().exec("logcat -c");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Write a debug message to the log.
     * @param message The message to be logged.
     */
    public static void d(String message) {
        Log(message, enumLogLevel.DEBUG);
    }

    public static void e(String message) {
        Log(message, enumLogLevel.ERROR);
    }

    public static String getLog() {
        try {
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;
            // Reading ends when logcat -d closes its output after dumping the current buffer.
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
            }
            bufferedReader.close();
            process.destroy();
            return log.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when starting or reading logcat throws IOException, so callers must handle
        // a null result.
        return null;
    }

    public static void i(String message) {
        Log(message, enumLogLevel.INFO);
    }

    public static void printStackTrace(String message)
    {
        StringBuilder stackDescription = new StringBuilder("Printing stack trace, message: " + message + ".\r\nStack trace: ");

        for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
            stackDescription.append("\r\n").append(stackTraceElement.toString());
        }

        // Sent at debug level, so the trace is written whether or not fullLogging is set.
        d(stackDescription.toString());
    }

    public static void v(String message) {
        Log(message, enumLogLevel.VERBOSE);
    }

    public static void w(String message) {
        Log(message, enumLogLevel.WARN);
    }

}
