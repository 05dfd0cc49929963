/*
 * Wraps one non-blocking UDP or TCP channel for the network thread. connect connects a datagram
 * channel and registers it for reads. onReadable passes each read to the listener. sendData queues
 * buffers that onWritable writes in order, with write interest switched on only while a buffer is
 * left partly written. closeAll cancels the key, closes the channel and tells the listener. On
 * TCP, read and write failures close the link through the manager's doClose; on UDP they are
 * logged and the link stays.
 */
package com.privonix.smartdns.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayDeque;

/**
 * A UDP or TCP link on the selector: reads hand the bytes to the listener, sends are queued and
 * written when the channel can take them. Used only from the network thread once registered.
 */
class ChannelConnection extends Connection {
    private final SelectableChannel channel;
    private final ArrayDeque<ByteBuffer> pending = new ArrayDeque<ByteBuffer>();
    /**
     * One buffer is reused for every read, so what the listener got is overwritten by the next
     * read.
     */
    private final ByteBuffer recvBuffer = ByteBuffer.allocate(RECV_BUFFER_SIZE);
    private SelectionKey key;

    ChannelConnection(LibraryLoader manager, int linkId, Selector selector, SocketListener listener,
                      SelectableChannel channel) throws IOException {
        super(manager, linkId, selector, listener);
        this.channel = channel;
        channel.configureBlocking(false);
    }

    /** Registers with the selector; an accepted TCP link is registered at once. */
    void register() throws IOException {
        // The null check makes register idempotent, so connect after an accepted link was
        // registered does not register a second time.
        if (key == null) {
            key = channel.register(selector, SelectionKey.OP_READ, this);
        }
    }

    @Override
    public void connect(String host, short port) {
        try {
            if (channel instanceof DatagramChannel) {
                ((DatagramChannel) channel).connect(new InetSocketAddress(host, port & 0xffff));
            }
            register();
            listener.onConnected(linkId);
        } catch (IOException ex) {
            Log2.info("connect failed, link=" + linkId + " " + ex);
            manager.doClose(linkId);
        }
    }

    @Override
    public void sendData(byte[] data, int length) {
        // ByteBuffer.wrap does not copy, so the caller's array is what gets written later.
        pending.add(ByteBuffer.wrap(data, 0, length));
        onWritable();
    }

    @Override
    public void onReadable() {
        try {
            recvBuffer.clear();
            int n = ((ByteChannel) channel).read(recvBuffer);
            // -1 means the peer closed the stream; a read of 0 bytes is ignored.
            if (n < 0) {
                manager.doClose(linkId);
            } else if (n > 0) {
                recvBuffer.flip();
                listener.onData(recvBuffer);
            }
        } catch (IOException ex) {
            // A UDP peer that is not there answers with an ICMP error; the link stays for retries.
            Log2.info("read failed, link=" + linkId + " " + ex);
            if (!(channel instanceof DatagramChannel)) {
                manager.doClose(linkId);
            }
        }
    }

    @Override
    public void onWritable() {
        // Sends queued before the link has a key stay queued until a later onWritable, from
        // doCheck or another send.
        if (key == null || !key.isValid()) {
            return;
        }
        try {
            while (!pending.isEmpty()) {
                ByteBuffer buf = pending.peek();
                ((ByteChannel) channel).write(buf);
                if (buf.hasRemaining()) {
                    // A partial write leaves the buffer at the head and asks the selector for
                    // OP_WRITE, so the rest goes out when the channel can take more.
                    key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                    return;
                }
                pending.poll();
            }
            // With the queue empty, write interest is dropped so select does not keep waking for a
            // writable channel.
            key.interestOps(SelectionKey.OP_READ);
        } catch (IOException ex) {
            Log2.info("write failed, link=" + linkId + " " + ex);
            // Queued data is dropped on a write error, also for UDP, where the link itself stays
            // open.
            pending.clear();
            if (!(channel instanceof DatagramChannel)) {
                manager.doClose(linkId);
            }
        }
    }

    @Override
    public void closeAll() {
        if (key != null) {
            key.cancel();
        }
        try {
            channel.close();
        } catch (IOException ex) {
            Log2.info("close failed, link=" + linkId + " " + ex);
        }
        listener.onDisconnected();
    }
}
