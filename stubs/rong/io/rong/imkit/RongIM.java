/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.RongIM): the kit's entry point. It keeps the
 * registered message templates (providers), the user and group caches, the group info provider
 * and the behaviour listener, sends through the in-memory RongIMClient, refreshes the kit's
 * screens when something changes, and opens the app's chat screen the way the kit does: an
 * implicit VIEW intent to rong://<package>/conversation/<type>?targetId=..&title=..
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static final RongIM sInstance = new RongIM();

    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;
    private static ConversationBehaviorListener sBehaviorListener;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;

    private final Map<Class<?>, IContainerItemProvider.MessageProvider> mTemplates = new HashMap<>();
    private final Map<String, UserInfo> mUsers = new HashMap<>();
    private final Map<String, Group> mGroups = new HashMap<>();
    private final Set<String> mGroupsAsked = new HashSet<>();
    private final Map<String, String> mTitles = new HashMap<>();
    private final List<Runnable> mObservers = new ArrayList<>();

    public static RongIM getInstance() {
        return sInstance;
    }

    /** Starts the kit empty: no messages, no caches, only the text message type and template. */
    public static void init(Context context) {
        // Here init only resets this in-memory state and registers the text template, while the
        // kit's init reads the app key from the manifest's meta-data and starts its connection
        // service.
        RongIMClient.init();
        RongExtensionManager.getInstance().clear();
        sGroupInfoProvider = null;
        sBehaviorListener = null;
        sReceiveListener = null;
        sInstance.mTemplates.clear();
        sInstance.mUsers.clear();
        sInstance.mGroups.clear();
        sInstance.mGroupsAsked.clear();
        sInstance.mTitles.clear();
        sInstance.mObservers.clear();
        registerMessageTemplate(new TextMessageItemProvider());
        // received messages refresh the kit's screens, then go to the app's listener
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                sInstance.notifyChanged();
                return sReceiveListener != null && sReceiveListener.onReceived(message, left);
            }
        });
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                sInstance.notifyChanged();
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        sInstance.mTemplates.put(tag.messageContent(), provider);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sBehaviorListener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        mUsers.put(userInfo.getUserId(), userInfo);
        notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        mGroups.put(group.getId(), group);
        notifyChanged();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (type == Conversation.ConversationType.GROUP) {
            RongIMClient.getInstance().joinGroup(targetId);
        }
        if (title != null) {
            mTitles.put(type.getName() + "/" + targetId, title);
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
        notifyChanged();
    }

    /** The template registered for a content type, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return mTemplates.get(type);
    }

    @SuppressWarnings("unchecked")
    public CharSequence getContentSummary(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = content == null ? null : getMessageTemplate(content.getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(content);
        return summary == null ? "" : summary;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = mUsers.get(userId);
        return userInfo != null ? userInfo : new UserInfo(userId, userId, null);
    }

    /** The group's cached info; on a miss the group info provider is asked (once, if it has none). */
    public Group getGroupInfo(String groupId) {
        Group group = mGroups.get(groupId);
        if (group == null && sGroupInfoProvider != null && mGroupsAsked.add(groupId)) {
            group = sGroupInfoProvider.getGroupInfo(groupId);
            if (group != null && sCacheGroupInfo) {
                mGroups.put(groupId, group);
            } else if (group == null) {
                // the provider may have answered through refreshGroupInfoCache meanwhile
                group = mGroups.get(groupId);
            }
        }
        return group;
    }

    /** What a conversation is called: the user's or group's name, else the title it was opened with. */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = getGroupInfo(targetId);
            name = group == null ? null : group.getName();
        } else if (mUsers.containsKey(targetId)) {
            name = mUsers.get(targetId).getName();
        }
        if (name == null) {
            name = mTitles.get(type.getName() + "/" + targetId);
        }
        return name != null ? name : targetId;
    }

    /**
     * Observers are this stub's own way of refreshing screens, and the kit's RongIM has no such
     * method; they run later on the main thread, posted by notifyChanged.
     */
    public void addObserver(Runnable observer) {
        mObservers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        mObservers.remove(observer);
    }

    private void notifyChanged() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : new ArrayList<>(mObservers)) {
                    observer.run();
                }
            }
        });
    }
}
