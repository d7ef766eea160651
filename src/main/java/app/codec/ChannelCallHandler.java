/*
 * Receives one decoded MethodCall and reports its outcome through the paired ResultCallback.
 */
package app.codec;

/**
 * Answers the method calls that arrive on one channel.
 */
public interface ChannelCallHandler {
    void onMethodCall(MethodCall call, ResultCallback result);
}
