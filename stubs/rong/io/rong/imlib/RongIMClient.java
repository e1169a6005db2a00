/*
 * Stand-in for RongCloud IM 2.x (io.rong.imlib.RongIMClient): the IM service, kept in memory for
 * the life of the app (RongIM.init starts it empty). No network: connect accepts any non-empty
 * token and takes the IM user id from it (the part before '#', else the whole token); sendMessage
 * stores the encoded message and reports success; a message is read back through the (byte[])
 * constructor of its registered type. Private messages reach the user they name, group messages
 * the users who have opened or written in that group; what reached a user while another was
 * connected goes to the receive listener when that user connects.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every message, group member list and setting lives in fields of one process-wide instance, so
 * all history is lost when the app process ends. The SDK keeps messages in a local database on the
 * device instead.
 */
public class RongIMClient {

    public enum ErrorCode {
        IPC_DISCONNECT,
        PARAMETER_ERROR
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** One stored message, encoded as it would travel. */
    private static class Record {
        int id;
        String senderId;
        Conversation.ConversationType type;
        String targetId;
        String objectName;
        byte[] data;
        int flag;
        long sentTime;
        Set<String> readBy = new HashSet<>();
        Set<String> deliveredTo = new HashSet<>();
    }

    private static final RongIMClient sInstance = new RongIMClient();

    private final Map<String, Class<? extends MessageContent>> mTypes = new HashMap<>();
    private final List<Record> mRecords = new ArrayList<>();
    private final Map<String, Set<String>> mGroupMembers = new HashMap<>();
    private OnReceiveMessageListener mReceiveListener;
    private String mCurrentUserId;
    private int mNextId = 1;
    private long mLastTime;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Empties the store; only TextMessage is known until more types are registered. */
    public static synchronized void init() {
        // The SDK's init leaves history stored on the device. This one erases every record, every
        // group member set, the receive listener and the connected user.
        sInstance.mTypes.clear();
        sInstance.mRecords.clear();
        sInstance.mGroupMembers.clear();
        sInstance.mReceiveListener = null;
        sInstance.mCurrentUserId = null;
        registerMessageType(TextMessage.class);
    }

    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        sInstance.mTypes.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sInstance.mReceiveListener = listener;
    }

    public static void connect(String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            sInstance.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        final String userId = token.contains("#") ? token.substring(0, token.indexOf('#')) : token;
        final List<Message> pending;
        synchronized (sInstance) {
            sInstance.mCurrentUserId = userId;
            pending = new ArrayList<>();
            for (Record record : sInstance.mRecords) {
                if (!userId.equals(record.senderId) && sInstance.conversationKey(record, userId) != null
                        && record.deliveredTo.add(userId)) {
                    pending.add(sInstance.decode(record, userId));
                }
            }
        }
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                sInstance.deliver(pending);
            }
        });
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    /** The connected user takes part in the group from now on. */
    public synchronized void joinGroup(String groupId) {
        if (mCurrentUserId != null && groupId != null) {
            Set<String> members = mGroupMembers.get(groupId);
            if (members == null) {
                members = new HashSet<>();
                mGroupMembers.put(groupId, members);
            }
            members.add(mCurrentUserId);
        }
    }

    /**
     * pushContent and pushData are ignored. The SDK uses them for the push notification shown to a
     * receiver who is offline.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode error;
        synchronized (this) {
            MessageContent content = message.getContent();
            MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
            if (mCurrentUserId == null) {
                error = ErrorCode.IPC_DISCONNECT;
            } else if (tag == null || mTypes.get(tag.value()) != content.getClass()
                    || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                error = null;
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    joinGroup(message.getTargetId());
                }
                Record record = new Record();
                record.id = mNextId++;
                record.senderId = mCurrentUserId;
                record.type = message.getConversationType();
                record.targetId = message.getTargetId();
                record.objectName = tag.value();
                record.data = content.encode();
                record.flag = tag.flag();
                // distinct, rising times keep the order of messages sent within one millisecond
                mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
                record.sentTime = mLastTime;
                record.readBy.add(mCurrentUserId);
                record.deliveredTo.add(mCurrentUserId);
                // A message whose flag lacks ISPERSISTED is dropped here and never reaches anyone.
                // The service still passes such a message to receivers who are online at that
                // moment.
                if ((record.flag & MessageTag.ISPERSISTED) != 0) {
                    mRecords.add(record);
                }
                message.setMessageId(record.id);
                message.setSenderUserId(record.senderId);
                message.setSentTime(record.sentTime);
                message.setMessageDirection(Message.MessageDirection.SEND);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                    if (error == null) {
                        callback.onSuccess(message);
                    } else {
                        callback.onError(message, error);
                    }
                }
            }
        });
    }

    /** The connected user's conversations of the given types, latest first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        Map<String, Conversation> conversations = new LinkedHashMap<>();
        if (mCurrentUserId == null) {
            return new ArrayList<>();
        }
        for (Record record : mRecords) {
            String key = conversationKey(record, mCurrentUserId);
            if (key == null || !wanted.contains(record.type)) {
                continue;
            }
            Conversation conversation = conversations.get(record.type.getName() + "/" + key);
            if (conversation == null) {
                conversation = new Conversation(record.type, key);
                conversations.put(record.type.getName() + "/" + key, conversation);
            }
            conversation.setLatestMessage(decode(record, mCurrentUserId));
            if (isUnread(record)) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        List<Conversation> list = new ArrayList<>(conversations.values());
        java.util.Collections.sort(list, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** The messages of one conversation of the connected user, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // There is no paging: the whole conversation comes back at once. The SDK's history calls
        // take a count of messages to load.
        List<Message> list = new ArrayList<>();
        for (Record record : mRecords) {
            if (record.type == type && mCurrentUserId != null && targetId.equals(conversationKey(record, mCurrentUserId))) {
                list.add(decode(record, mCurrentUserId));
            }
        }
        return list;
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        for (Record record : mRecords) {
            if (record.type == type && mCurrentUserId != null && targetId.equals(conversationKey(record, mCurrentUserId))) {
                record.readBy.add(mCurrentUserId);
            }
        }
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Record record : mRecords) {
            if (mCurrentUserId != null && conversationKey(record, mCurrentUserId) != null && isUnread(record)) {
                count++;
            }
        }
        return count;
    }

    private boolean isUnread(Record record) {
        return record.flag == MessageTag.ISCOUNTED && !record.readBy.contains(mCurrentUserId);
    }

    /** The target id of the record's conversation as the user sees it, or null if not theirs. */
    private String conversationKey(Record record, String userId) {
        if (record.type == Conversation.ConversationType.PRIVATE) {
            if (userId.equals(record.senderId)) {
                return record.targetId;
            }
            return userId.equals(record.targetId) ? record.senderId : null;
        }
        Set<String> members = mGroupMembers.get(record.targetId);
        return userId.equals(record.senderId) || (members != null && members.contains(userId)) ? record.targetId : null;
    }

    private Message decode(Record record, String userId) {
        MessageContent content;
        try {
            // A type that is not registered, or one without a byte[] constructor, throws here. The
            // SDK shows such content as an unknown message instead.
            content = mTypes.get(record.objectName).getConstructor(byte[].class).newInstance((Object) record.data);
        } catch (Exception e) {
            throw new IllegalStateException("message type " + record.objectName + " can't be read", e);
        }
        Message message = Message.obtain(conversationKey(record, userId), record.type, content);
        message.setMessageId(record.id);
        message.setSenderUserId(record.senderId);
        message.setSentTime(record.sentTime);
        message.setMessageDirection(userId.equals(record.senderId) ? Message.MessageDirection.SEND
                : Message.MessageDirection.RECEIVE);
        return message;
    }

    private void deliver(List<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            if (mReceiveListener != null) {
                mReceiveListener.onReceived(messages.get(i), messages.size() - 1 - i);
            }
        }
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
