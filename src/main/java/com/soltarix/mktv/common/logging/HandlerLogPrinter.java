/*
 * Sends log lines to a Handler and writes them to rotating CSV files on that handler's looper.
 * `log` posts each message with the priority as `what` and the text as `obj`, and drops the tag.
 * `FileLogWriter` appends each text to the highest-numbered existing file until that file reaches
 * `maxFileSize` bytes.
 */
package com.soltarix.mktv.common.logging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HandlerLogPrinter implements LogStrategy {
    private final Handler handler;

    public HandlerLogPrinter(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void log(int priority, String tag, String message) {
        handler.sendMessage(handler.obtainMessage(priority, message));
    }

    static class FileLogWriter extends Handler {
        private final String logDir;
        private final int maxFileSize;

        FileLogWriter(Looper looper, String logDir, int maxFileSize) {
            super(looper);
            this.logDir = logDir;
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            // The message's obj has to be a String, as `log` posts it.
            String text = (String) msg.obj;
            File file = nextLogFile(logDir, "logs");
            FileWriter writer = null;
            try {
                writer = new FileWriter(file, true);
                writeLog(writer, text);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e1) { /* fail silently */ }
                }
            }
        }

        private void writeLog(FileWriter writer, String msg) throws IOException {
            writer.append(msg);
        }

        /**
         * Example: if logs_0.csv and logs_1.csv exist and logs_1 holds 200 bytes with a maximum of
         * 1024, it returns logs_1. If logs_1 holds 1024 or more, it returns logs_2. An empty
         * directory gives logs_0.
         */
        private File nextLogFile(String logDir, String logName) {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int i = 0;
            File preFile = null;
            File file = new File(dir, String.format("%s_%s.csv", logName, i));
            while (file.exists()) {
                i++;
                preFile = file;
                file = new File(dir, String.format("%s_%s.csv", logName, i));
            }
            return preFile == null || preFile.length() >= maxFileSize ? file : preFile;
        }
    }

}
