/*
 * Embeds RongIM's conversation list in this fragment and registers a group info provider so group
 * conversations show a line's title and cover. The provider answers from the local LineGroupInfo
 * table when a row exists; otherwise it fetches the group from LineApi, stores the result and then
 * refreshes. In both cases the name and portrait reach RongIM through refreshGroupInfoCache rather
 * than through the provider's return value.
 */
package com.lorraro.program.ui.message;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.db.LineGroupInfo;
import com.lorraro.program.data.entity.message.GroupInfo;
import com.lorraro.program.data.entity.message.GroupResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.base.BaseFragment;
import com.lorraro.program.utils.Logger;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_chat)
public class ChatFragment extends BaseFragment {

	private static final String TAG = "ChatFragment";

	public static ChatFragment newInstance() {
		return new ChatFragment();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();
	}

	private void initViews() {
		ConversationListFragment fragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
				.build();
		fragment.setUri(uri);

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.rong_content, fragment);
		transaction.commit();

		// The provider is set on RongIM statically each time this fragment's view is created.
		initGroupInfoProvider();
	}

	private void initGroupInfoProvider() {
		RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
			@Override
			public Group getGroupInfo(String groupId) {
				Logger.d(TAG, "groupId = " + groupId);
				// Matches rows whose im_group_id column equals the requested id; if several match,
				// only the first is used.
				List<LineGroupInfo> groupList = LineGroupInfo.find(LineGroupInfo.class, "im_group_id = ?", groupId);
				if (groupList != null && !groupList.isEmpty()) {
					Logger.d(TAG, "groupList = " + groupList.toString());
					refreshGroupInfoCache(groupList.get(0));
				} else {
					loadGroupInfo(groupId);
				}
				// Always returns null. The group info is delivered through refreshGroupInfoCache
				// instead, either at once from the database or after the network call succeeds.
				return null;
			}
		}, true);
	}

	private void loadGroupInfo(String groupId) {
		// onError does nothing, and nothing is saved on failure, so the next lookup for this group
		// goes to the network again.
		LineApi.getGroupInfo(groupId, new OnResponseListener<GroupResponse>() {
			@Override
			public void onError(ErrorType errorType, String msg) {
				
			}

			@Override
			public void onSuccess(GroupResponse response) {
				if (response.isSuccessfull()) {
					if (response.getData() != null) {
						GroupInfo info = response.getData();
						LineGroupInfo groupInfo = new LineGroupInfo(info.getLineId(), info.getTitle(), info.getImGroupId(), info.getCoverUri());
						Logger.d(TAG, "groupInfo = " + groupInfo.toString());
						// Saving the row makes later lookups for this group hit the database
						// instead of the network.
						groupInfo.save();
						refreshGroupInfoCache(groupInfo);
					}
				}
			}
		});
	}

	private void refreshGroupInfoCache(LineGroupInfo groupInfo) {
		// Same cover rule as ChatActivity.onResponse: an empty or null URL yields a null portrait.
		Uri portraitUri = TextUtils.isEmpty(groupInfo.getCoverImageUrl()) ? null : Uri.parse(groupInfo.getCoverImageUrl());
		RongIM.getInstance().refreshGroupInfoCache(new Group(groupInfo.getImGroupId(), groupInfo.getTitle(), portraitUri));
	}

}
