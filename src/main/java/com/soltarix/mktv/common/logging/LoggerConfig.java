package com.soltarix.mktv.common.logging;

import android.os.Environment;
import android.os.HandlerThread;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.FormatStrategy;

import java.io.File;

/**
 * How the log is kept on disk, for Logger's DiskLogAdapter: CSV lines under a tag, written on a
 * background thread into mktv/logger on the storage, in files of at most 500 KB (logs_0.csv,
 * logs_1.csv, ...), which LogUploader collects.
 */
public class LoggerConfig implements FormatStrategy {

    private static final int MAX_FILE_SIZE = 500 * 1024;

    private String tag = "PRETTY_LOGGER";
    private String logDir;
    private FormatStrategy strategy;

    private LoggerConfig() {
    }

    public static LoggerConfig getInstance() {
        return new LoggerConfig();
    }

    public LoggerConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LoggerConfig setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    /** Starts the writer thread; the configuration is then ready to be given to DiskLogAdapter. */
    public synchronized LoggerConfig build() {
        if (strategy == null) {
            String dir = logDir != null ? logDir
                    : Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "mktv/logger";
            HandlerThread thread = new HandlerThread("AndroidFileLogger." + dir);
            thread.start();
            HandlerLogPrinter.FileLogWriter writer = new HandlerLogPrinter.FileLogWriter(thread.getLooper(), dir, MAX_FILE_SIZE);
            strategy = CsvFormatStrategy.newBuilder()
                    .tag(tag)
                    .logStrategy(new HandlerLogPrinter(writer))
                    .build();
        }
        return this;
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        build();
        strategy.log(priority, onceOnlyTag, message);
    }
}
