/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.IExtensionModule): a module that gives the
 * chat input its "+" board entries per conversation type.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
