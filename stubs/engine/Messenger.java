// Stand-in for the Flutter embedding's binary messenger: the Dart app and its engine are not rebuilt.
package engine;

import java.nio.ByteBuffer;

public interface Messenger {
    /** Answers one message; a null reply means the other side has no handler for it. */
    interface Reply {
        void reply(ByteBuffer reply);
    }

    interface MessageHandler {
        void onMessage(ByteBuffer message, Reply reply);
    }

    /** Sends a message, written from 0 to its position, to the handler on the other end. */
    void send(String channel, ByteBuffer message, Reply reply);

    void setMessageHandler(String channel, MessageHandler handler);
}
