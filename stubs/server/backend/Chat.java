// Stand-in for the app's backend (not reachable here): chat rooms over HTTP and the chat socket (port 8088).
package backend;

import static backend.BackendServer.env;
import static backend.BackendServer.now;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

import backend.BackendServer.Req;
import backend.Users.User;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Socket frames both ways: a 2-byte big-endian length that counts itself, then JSON in GBK. Client to server:
 * OnlineUserInfo, SaveChatRecord, ChatSecConfirm. Server to client: {"methodName":"","chatQueId":q,"result":{...}},
 * kept queued for the receiver until it confirms that chatQueId, and sent again at its next OnlineUserInfo.
 */
final class Chat {
    private static final class Room {
        long id;
        String name;
        final Set<Long> members = new LinkedHashSet<>();
    }

    private static final class Conn {
        final Socket socket;
        long userId = -1;

        Conn(Socket socket) {
            this.socket = socket;
        }

        /** One frame in one write; a frame the client's signed 2-byte length cannot carry is not sent. */
        synchronized void send(String json) {
            byte[] b = json.getBytes(GBK);
            int len = b.length + 2;
            if (len > Short.MAX_VALUE) return;
            byte[] f = new byte[len];
            f[0] = (byte) (len >> 8);
            f[1] = (byte) len;
            System.arraycopy(b, 0, f, 2, b.length);
            try {
                OutputStream o = socket.getOutputStream();
                o.write(f);
                o.flush();
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already gone
                }
            }
        }
    }

    static final Charset GBK = Charset.forName("GBK");
    private static final Map<Long, Room> ROOMS = new LinkedHashMap<>();
    private static final List<Map<String, Object>> RECORDS = new ArrayList<>();
    /** Per receiver: chatQueId to frame, until ChatSecConfirm. */
    private static final Map<Long, Map<Integer, String>> QUEUES = new HashMap<>();
    private static final Map<Long, Conn> ONLINE = new HashMap<>();
    private static int chatSeq, queSeq;

    private Chat() {
    }

    static void init() {
        Map<String, BackendServer.Route> p = BackendServer.PATHS;
        p.put("/api/chatroom/createChatRoomAction.action", Chat::createRoom);
        p.put("/api/chatroom/updateRoomPeppleAction.action", Chat::addMembers);
        p.put("/api/chatroom/queryRoomUserAction.action", Chat::members);
        p.put("/api/chatroom/exitChatRoomAction.action", Chat::exit);
        p.put("/api/chat/saveChatRecordAction.action", Chat::saveOverHttp);
    }

    // ---- rooms ----

    /** Users named in "id1|id2|". */
    private static List<User> users(String ids) {
        List<User> out = new ArrayList<>();
        for (String id : ids.split("[|,]")) if (Users.user(id) != null) out.add(Users.user(id));
        return out;
    }

    private static Room room(Req r, User me) {
        Room room = ROOMS.get(num(r.p(1), -1));
        return room != null && room.members.contains(me.id) ? room : null;
    }

    /** Params: member ids "id1|id2|", room name. The creator joins too. Result: roomId, or "-1" with no other member. */
    private static Object createRoom(Req r) {
        User me = r.user();
        Room room = new Room();
        room.members.add(me.id);
        for (User u : users(r.p(1))) room.members.add(u.id);
        if (room.members.size() < 2) return env(1, "-1", "请选择好友");
        room.id = BackendServer.id();
        room.name = r.p(2);
        ROOMS.put(room.id, room);
        return ok(String.valueOf(room.id));
    }

    /** Params: roomId, ids "id1|id2|". Result "" on success. */
    private static Object addMembers(Req r) {
        User me = r.user();
        Room room = room(r, me);
        if (room == null) return env(1, "-1", "聊天室不存在");
        for (User u : users(r.p(2))) room.members.add(u.id);
        return ok("");
    }

    private static Object members(Req r) {
        User me = r.user();
        Room room = room(r, me);
        List<Object> out = new ArrayList<>();
        if (room != null)
            for (long id : room.members) {
                User u = Users.USERS.get(id);
                out.add(obj("userId", String.valueOf(u.id), "absPath", u.image, "nickName", u.nickName, "noteName", Users.note(me, u)));
            }
        return ok(out);
    }

    /** Params: roomId. Result "1" when the caller left, "-1" when not a member. */
    private static Object exit(Req r) {
        User me = r.user();
        Room room = room(r, me);
        if (room == null) return ok("-1");
        room.members.remove(me.id);
        if (room.members.isEmpty()) ROOMS.remove(room.id);
        return ok("1");
    }

    /** Named fields: roomId or receiverId, attachmentType, chatContent (plain text) / attachmentPath, geographyX/Y. */
    private static Object saveOverHttp(Req r) {
        User me = r.user();
        String text = r.get("chatContent");
        String content = text == null ? "" : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        long id = save(me, r.get("roomId"), r.get("receiverId"), r.get("attachmentType"), content, r.get("attachmentPath"),
                r.get("geographyX"), r.get("geographyY"), null);
        return id < 0 ? env(1, "-1", "不能发送给对方") : ok(String.valueOf(id));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Stores a message (content is Base64) and delivers it: roomId "0" to the receiver, who must have the sender as a
     * friend; otherwise to every other member of the sender's room. Returns the chatId, or -1 when it cannot go.
     */
    static long save(User from, String roomId, String receiverId, String type, String content, String path, String x, String y, String sendTime) {
        String room = roomId == null || roomId.isBlank() ? "0" : roomId.trim();
        List<User> to = new ArrayList<>();
        String receiverName;
        if (room.equals("0")) {
            User u = Users.user(receiverId);
            if (u == null || u == from || !Users.friends(u, from.id)) return -1;
            to.add(u);
            receiverName = u.nickName;
        } else {
            Room rm = ROOMS.get(num(room, -1));
            if (rm == null || !rm.members.contains(from.id)) return -1;
            for (long m : rm.members) if (m != from.id) to.add(Users.USERS.get(m));
            receiverName = rm.name == null || rm.name.isEmpty() ? "多人聊天" : rm.name;
        }
        if (sendTime == null || !sendTime.trim().matches("\\d{10}|\\d{13}")) sendTime = String.valueOf(now());
        Map<String, Object> rec = obj("chatId", ++chatSeq, "chatContent", nz(content), "attachmentPath", nz(path),
                "attachmentType", type == null || type.isBlank() ? "1" : type, "sendTime", sendTime.trim(), "geographyX", nz(x), "geographyY", nz(y),
                "pinyinSender", from.pinYin, "receiverId", room.equals("0") ? String.valueOf(to.get(0).id) : "0", "receiverName", receiverName,
                "roomId", room, "senderId", String.valueOf(from.id), "senderName", from.nickName);
        RECORDS.add(rec);
        for (User u : to) {
            int q = ++queSeq;
            String frame = Json.write(obj("methodName", "", "chatQueId", q, "result", rec), GBK);
            QUEUES.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(q, frame);
            Conn c = ONLINE.get(u.id);
            if (c != null) c.send(frame);
        }
        return chatSeq;
    }

    // ---- the socket ----

    static void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> session(s), "chat-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // keep accepting
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void session(Socket s) {
        Conn c = new Conn(s);
        try (s) {
            s.setOOBInline(false); // the client's keep-alive urgent bytes are dropped, not read
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            for (String text; (text = readFrame(in)) != null; ) {
                Object m;
                try {
                    m = Json.parse(text);
                } catch (RuntimeException e) {
                    continue;
                }
                if (m instanceof Map) {
                    synchronized (BackendServer.LOCK) {
                        onMessage(c, (Map<String, Object>) m);
                    }
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            synchronized (BackendServer.LOCK) {
                ONLINE.values().removeIf(v -> v == c);
            }
        }
    }

    /** The next frame's text, or null at the end of the stream. */
    private static String readFrame(DataInputStream in) throws IOException {
        int b0 = in.read();
        if (b0 < 0) return null;
        byte[] body = new byte[Math.max(0, (b0 << 8 | in.readUnsignedByte()) - 2)];
        in.readFully(body);
        return new String(body, GBK);
    }

    @SuppressWarnings("unchecked")
    private static void onMessage(Conn c, Map<String, Object> m) {
        Map<String, Object> vo = m.get("apiChatRecordVO") instanceof Map ? (Map<String, Object>) m.get("apiChatRecordVO") : Map.of();
        User sender = Users.user(str(m.containsKey("senderId") ? m.get("senderId") : vo.get("senderId")));
        if (sender == null) sender = Users.USERS.get(c.userId);
        if (sender == null) return;
        switch (String.valueOf(m.get("methodName"))) {
            case "OnlineUserInfo":
                c.userId = sender.id;
                ONLINE.put(sender.id, c);
                for (String frame : QUEUES.getOrDefault(sender.id, Map.of()).values()) c.send(frame);
                break;
            case "SaveChatRecord":
                String content = str(vo.get("chatContent"));
                save(sender, str(vo.containsKey("roomId") ? vo.get("roomId") : m.get("roomId")),
                        str(vo.containsKey("receiverId") ? vo.get("receiverId") : m.get("receiverId")), str(vo.get("attachmentType")),
                        content == null ? "" : content.replaceAll("\\s", ""), str(vo.get("attachmentPath")), str(vo.get("geographyX")),
                        str(vo.get("geographyY")), str(vo.get("sendTime")));
                break;
            case "ChatSecConfirm":
                Map<Integer, String> q = QUEUES.get(sender.id);
                if (q != null) q.remove((int) num(m.containsKey("chatQueId") ? m.get("chatQueId") : vo.get("chatQueId"), -1));
                break;
            default:
                break;
        }
    }
}
