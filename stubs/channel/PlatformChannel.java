// Stand-in for the Flutter embedding's method channel, on the app's own StandardMethodCodec.
package channel;

import app.codec.ChannelCallHandler;
import app.codec.CodecException;
import app.codec.MethodCall;
import app.codec.ResultCallback;
import app.codec.StandardMethodCodec;

import engine.Messenger;

public final class PlatformChannel {
    private final Messenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.STANDARD;

    public PlatformChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls a method on the other side; the callback may be null when no answer is wanted. */
    public void invokeMethod(String method, Object arguments, ResultCallback callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            Object result;
            try {
                result = codec.decodeEnvelope(reply);
            } catch (CodecException e) {
                callback.error(e.code, e.getMessage(), e.details);
                return;
            }
            callback.success(result);
        });
    }

    public void setMethodCallHandler(ChannelCallHandler handler) {
        // An exception thrown by the handler propagates to the sender here; Flutter's
        // MethodChannel catches it and replies with an error envelope.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall(codec.decodeMethodCall(message), new ResultCallback() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }));
    }
}
