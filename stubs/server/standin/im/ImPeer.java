/*
 * Connects a test account to a server over a socket, framing each request as three four-byte ints
 * (body length plus eight, module, type) followed by the body. A daemon thread reads frames and
 * queues login results (module 0, type 1) and delivered sessions (module 100, type 2). The login
 * and nextMessage methods each wait up to ten seconds for an item from these queues.
 */
package standin.im;

import com.im.base.ImPacket;
import com.im.net.message.Packets;
import com.im.net.message.SyncReplies;
import com.im.net.reply.SessionPackets;
import com.im.protocol.push.PushPackets;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second IM account for tests: a plain client of {@link ImServer} that logs in, sends private
 * messages and collects the messages delivered to it (reply 2) and its login result.
 */
public class ImPeer implements Closeable {
    private final Socket conn;
    private final DataOutputStream out;
    private final BlockingQueue<SessionPackets.SessionInfo> messages = new LinkedBlockingQueue<SessionPackets.SessionInfo>();
    private final BlockingQueue<Integer> loginResults = new LinkedBlockingQueue<Integer>();

    public ImPeer(String address) throws IOException {
        String[] hostPort = address.split(":");
        conn = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
        out = new DataOutputStream(conn.getOutputStream());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "standin-im-peer");
        reader.setDaemon(true);
        reader.start();
    }

    /** Logs in as uid with ticket; returns the server's login result (1 ok). */
    public int login(long uid, String ticket) throws IOException, InterruptedException {
        send(0, new PushPackets.RecordPacket(String.valueOf(uid), ticket.getBytes("UTF-8"), 0L, new byte[0], (int) uid, 0, 1));
        return loginResults.poll(10, TimeUnit.SECONDS);
    }

    public void sendMessage(long msgId, String to, int type, String content, Map<String, Integer> ints) throws IOException {
        send(100, new Packets.RegisterPacket(msgId, to, type, content, null, ints, null, to));
    }

    /** Sends any module-100 request (buddy, group, chat room) as this account. */
    public void request(com.im.base.ImRequest request) throws IOException {
        send(100, request);
    }

    /** The next message delivered to this account, or null after 10 seconds. */
    public SessionPackets.SessionInfo nextMessage() throws InterruptedException {
        return messages.poll(10, TimeUnit.SECONDS);
    }

    private void send(int mod, com.im.base.ImRequest request) throws IOException {
        byte[] data = request.marshall();
        synchronized (out) {
            out.writeInt(data.length + 8);
            out.writeInt(mod);
            out.writeInt(request.getReqType());
            out.write(data);
            out.flush();
        }
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(conn.getInputStream());
            while (true) {
                int len = in.readInt();
                int mod = in.readInt();
                int type = in.readInt();
                byte[] data = new byte[len - 8];
                in.readFully(data);
                if (mod == 0 && type == 1) {
                    ImPacket result = new ImPacket();
                    result.unmarshall(data);
                    loginResults.add(result.popInt());
                } else if (mod == 100 && type == 2) {
                    SyncReplies.MapListReply reply = new SyncReplies.MapListReply();
                    reply.unmarshall(data);
                    for (SessionPackets.SessionListNotify list : reply.map.values()) {
                        messages.addAll(list.sessions);
                    }
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    @Override
    public void close() throws IOException {
        conn.close();
    }
}
