package ecs.util;

import ecs.helper.IOHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * This class abstracts the functionality of logging to a text file
 * (using IOHelper class methods)
 */
public class Logger {
    private static Logger instance = null;
    /**
     * Creates a Logger (private to implement Singleton pattern)
     */
    private Logger() {
    }

    /**
     * Obtains the instance of Logger implicitly creating it if it does not exist
     * @return the Logger object
     */
    public static Logger getInstance() {
        if (instance == null)
            instance = new Logger();
        return instance;
    }

    /**
     * Writes the given strings to a text file (creates it if necessary)
     * @param path the text file path
     * @param logStrings the strings to write
     */
    public void log(String path, String... logStrings) {
        PrintStream ps = null;
        try {
            // A new stream is opened for every call and closed in finally, so no file handle stays
            // open between calls.
            ps = IOHelper.getInstance().getPrintStream(path, true);
            // With no strings passed, the stream is still opened and closed but nothing is
            // written.
            for (String s : logStrings) {
                ps.println(s);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }

    }

    /**
     * Deletes a log
     * @param path the log path
     */
    public void deleteLog(String path) {
        // The boolean result of delete is ignored, so a missing file is not reported.
        new File(path).delete();
    }
}
