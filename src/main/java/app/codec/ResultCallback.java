/*
 * The three possible answers to a call; HostChannelsTest records whichever one arrives as a short
 * list.
 */
package app.codec;

/**
 * Receives the answer to a method call: a result, an error, or that the method is unknown.
 */
public interface ResultCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
