// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): why a download failed (server answer or connection problem).
package com.downloader;

public class Error {
    private boolean serverError;
    private boolean connectionError;
    private String serverErrorMessage;
    private int responseCode;
    private Throwable connectionException;

    public boolean isServerError() {
        return serverError;
    }

    public void setServerError(boolean serverError) {
        this.serverError = serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public void setConnectionError(boolean connectionError) {
        this.connectionError = connectionError;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public void setServerErrorMessage(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Throwable getConnectionException() {
        return connectionException;
    }

    public void setConnectionException(Throwable connectionException) {
        this.connectionException = connectionException;
    }

    @Override
    public String toString() {
        if (serverError) {
            return "server error " + responseCode + (serverErrorMessage == null ? "" : ": " + serverErrorMessage);
        }
        if (connectionError) {
            return "connection error" + (connectionException == null ? "" : ": " + connectionException);
        }
        return "download error";
    }
}
