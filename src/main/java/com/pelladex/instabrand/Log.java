package com.pelladex.instabrand;

/**
 * Logger used by the InstaBrand client. The app passes its own implementation to
 * {@link InstabrandClient.Builder#log(Log)}.
 */
public interface Log {

    /**
     * Logs a debug message.
     * <p>
     * @param tag Tag of the logging class
     * @param msg Message
     */
    void d(String tag, String msg);

    /**
     * Logs an error message.
     * <p>
     * @param tag Tag of the logging class
     * @param msg Message
     */
    void e(String tag, String msg);
}
