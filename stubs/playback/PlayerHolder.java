// Stand-in for the Flutter engine's messenger. dartEnd is the other end, where a test or the start
// example plays the Dart side: the Dart app is not rebuilt.
package playback;

import engine.Messenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class PlayerHolder implements Messenger {
    public final PlayerHolder dartEnd;

    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public PlayerHolder() {
        dartEnd = new PlayerHolder(this);
    }

    private PlayerHolder(PlayerHolder platformEnd) {
        dartEnd = platformEnd;
    }

    @Override
    public void send(String channel, ByteBuffer message, Reply reply) {
        MessageHandler handler = dartEnd.handlers.get(channel);
        if (handler == null) {
            if (reply != null) {
                reply.reply(null);
            }
            return;
        }
        // Delivered synchronously on the caller's thread, so the reply can arrive before send
        // returns; Flutter's messenger delivers asynchronously.
        handler.onMessage(written(message), answer -> {
            if (reply != null) {
                reply.reply(written(answer));
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The bytes written to a buffer, from 0 to its position, ready to be read from 0. */
    private static ByteBuffer written(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        ByteBuffer data = buffer.duplicate();
        data.flip();
        ByteBuffer copy = ByteBuffer.allocateDirect(data.remaining());
        copy.put(data);
        copy.flip();
        return copy;
    }
}
