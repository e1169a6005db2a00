/*
 * Hosts a RongIM conversation screen whose target and type come from the launching intent's URI:
 * the last path segment names the conversation type, and the targetId and title query parameters
 * name the peer or group. Private chats get a button that opens the peer's home page. Group chats
 * build a popup menu and ask a LinePresenter for the line detail bound to the group; that detail
 * arrives in onResponse and gates every line-related action. EventBus events from chat messages
 * are handled on the main thread to open line, travels, recommend and web pages, and a portrait
 * click listener is installed on resume and removed on pause.
 */
package com.lorraro.program.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.event.ChatPrivateTypeEvent;
import com.lorraro.program.data.event.ChatShareEvent;
import com.lorraro.program.data.event.ChatTypeEvent;
import com.lorraro.program.data.event.QuitLineEvent;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.line.presenter.LinePresenter;
import com.lorraro.program.ui.line.view.LineView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_chat)
public class ChatActivity extends FragmentActivity implements LineView {

	private static final String TAG = "ChatActivity";

	/**
	 * Both are set once in onCreate from the intent URI. For private chats the handlers drop the
	 * first five characters of mTargetId (the length of "prod_") to form the user id.
	 */
	private String mTargetId, mTitle;
	
	private Conversation.ConversationType mConversationType;
	
	private TextView mTvTitle;
	private ImageView mImgMoreOp;
	/**
	 * Created only for group conversations in initOpPop, so it stays null for private chats; the
	 * more-op click handler touches it only in the group branch.
	 */
	private PopupWindow mPopOp;
	
	private LinePresenter mPresenter;
	
	/**
	 * Null until the presenter delivers a non-null detail. Every popup item and the ChatTypeEvent
	 * handler check it and do nothing while it is null.
	 */
	private LineDetailInfo mLineDetailInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		// Registering here lets chat-message events reach the subscriber methods below; onDestroy
		// unregisters to match.
		EventBus.getDefault().register(this);
		
		Intent intent = getIntent();
		// The intent must carry a data URI, because getData() is dereferenced directly and a
		// launch without one throws here.
		mTargetId = intent.getData().getQueryParameter("targetId");
        mTitle = intent.getData().getQueryParameter("title");
        // The segment is upper-cased with Locale.US, so a segment "group" maps to the GROUP
        // constant whatever the device locale; valueOf throws IllegalArgumentException for a
        // segment matching no constant.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment() .toUpperCase(Locale.US));
        
        Logger.d(TAG, "targetId = " + mTargetId);
        Logger.d(TAG, "title = " + mTitle);
        Logger.d(TAG, "conversationType = " + mConversationType.getValue());
        
        // findViews must run before initViews, because initViews writes to mTvTitle and
        // mImgMoreOp.
        findViews();
        
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is installed here and cleared in onPause, so RongIM holds it only while
		// this activity is resumed.
		initUserPortraitClick();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RongIM.setConversationBehaviorListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Ignored until line detail has loaded. Types 1 and 2 open the line detail screen with 2 and 3
	 * as the third argument; type 3 builds the recommend-add URL from the line id and passes the
	 * IM group id along. Any other type does nothing.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventChatClick(ChatTypeEvent event) {
        if (mLineDetailInfo != null) {
            if (event.getType() == 1) {
                //行程
                UiHelper.toLineDetailNewActivity(this, mLineDetailInfo.getLineId(), 2);
            } else if (event.getType() == 2) {
                //资金
                UiHelper.toLineDetailNewActivity(this, mLineDetailInfo.getLineId(), 3);
            } else if (event.getType() == 3) {
                //加入推荐
            	String url = "https://m.tripgroup.example/tls/inner/web/line/rcmd/add?lineId=" + mLineDetailInfo.getLineId();
            	UiHelper.toRecommendAddActivity(this, url, mLineDetailInfo.getImGroupId());
            }
        }
    }
	
	/**
	 * The event's URL is passed to the common H5 page unchanged.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventChatPrivateClick(ChatPrivateTypeEvent event) {
		String url = event.getUrl();
		UiHelper.toCommonH5Activity(this, url);
    }
	
	/**
	 * Share type 1 is handled as a line and any other value as travels. Within each, send type 1
	 * opens the native line detail (with 2 as the third argument for travels), and any other send
	 * type opens the matching H5 page with the event's line id appended as lineId.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventChatShareClick(ChatShareEvent event) {
		if (event.getShareType() == 1) {
			//行程
			if (event.getSendType() == 1) {
				UiHelper.toLineDetailNewActivity(this, event.getLineId());
    		} else {
    			UiHelper.toLineDetailH5Activity(this, "https://m.tripgroup.example/tls/open/web/line/detail?lineId=" + event.getLineId());
    		}
		} else {
			//游记
			if (event.getSendType() == 1) {
				UiHelper.toLineDetailNewActivity(this, event.getLineId(), 2);
			} else {
				UiHelper.toTravelsDetailH5Activity(this, "https://m.tripgroup.example/tls/open/web/travels/detail?lineId=" + event.getLineId());
			}
		}
    }
	
	/**
	 * The event carries no id, so every registered ChatActivity finishes when one is posted.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onEventQuitLine(QuitLineEvent event) {
		finish();
	}

	private void findViews() {
		mTvTitle = (TextView) findViewById(R.id.TextView_Title);
		mImgMoreOp = (ImageButton) findViewById(R.id.ImageButton_More_Op);
		mImgMoreOp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type value 1 is treated as a private chat here and in initViews.
				if (mConversationType.getValue() == 1) {
					//私聊
					int index = "prod_".length();
					// Drops the first five characters of the target id: "prod_42" gives "42",
					// which is appended to the user home page URL. A target id shorter than five
					// characters throws StringIndexOutOfBoundsException.
					String userId = mTargetId.substring(index, mTargetId.length());
					UiHelper.toPersonalH5Activity(ChatActivity.this, "https://m.tripgroup.example/tls/open/web/user/home/" + userId);
				} else {
					// Acts as a toggle: a second tap while the popup is open closes it.
					if (mPopOp.isShowing()) {
						mPopOp.dismiss();
					} else {
						mPopOp.showAsDropDown(mImgMoreOp);
					}
				}
			}
		});
	}
	
	/**
	 * Private chats show the button with the info icon at once. Group chats build the popup and
	 * request line detail by group id; in the shown code, group chats make the button visible only
	 * in onResponse.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvTitle.setText(mTitle);
		
		if (mConversationType.getValue() == 1) {
			//私聊
			mImgMoreOp.setVisibility(View.VISIBLE);
			mImgMoreOp.setImageResource(R.drawable.ic_chat_info);
		} else {
			//群聊
			initOpPop();
			
			// The presenter reports back through this activity's LineView methods, onResponse and
			// showPop.
			mPresenter = new LinePresenter(this);
			mPresenter.loadLineDetailByGroupId(mTargetId);
		}
	}
	
	private void initOpPop() {
		View topOpView = getLayoutInflater().inflate(R.layout.pop_line_chat, null);
		// The last argument makes the popup focusable; with outside touches enabled and a
		// background drawable set, a touch outside the popup dismisses it.
		mPopOp = new PopupWindow(topOpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopOp.setOutsideTouchable(true);
		mPopOp.setBackgroundDrawable(new BitmapDrawable());
		
		TextView tvLineDetail = (TextView) topOpView.findViewById(R.id.TextView_Line_Detail);
		TextView tvLineAccount = (TextView) topOpView.findViewById(R.id.TextView_Line_Account);
		TextView tvLineMemberList = (TextView) topOpView.findViewById(R.id.TextView_Line_Member_List);
		TextView tvLineMemberAdd = (TextView) topOpView.findViewById(R.id.TextView_Line_Member_Add);
		TextView tvLineTravels = (TextView) topOpView.findViewById(R.id.TextView_Line_Travels);
		TextView tvLineRcmd = (TextView) topOpView.findViewById(R.id.TextView_Line_Rcmd);
		
		// Each menu item dismisses the popup first and acts only once line detail has loaded, so a
		// tap before that just closes the menu.
		tvLineDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopOp.dismiss();
				if (mLineDetailInfo != null) {
					UiHelper.toLineDetailNewActivity(ChatActivity.this, mLineDetailInfo.getLineId());
				}
			}
		});
		
		tvLineAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopOp.dismiss();
				if (mLineDetailInfo != null) {
                    UiHelper.toLineDetailNewActivity(ChatActivity.this, mLineDetailInfo.getLineId(), 1);
				}
			}
		});
		
		tvLineMemberList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopOp.dismiss();
				if (mLineDetailInfo != null) {
					UiHelper.toLineMemberActivity(ChatActivity.this, mLineDetailInfo);
				}
			}
		});
		
		tvLineMemberAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopOp.dismiss();
				if (mLineDetailInfo != null) {
					UiHelper.toLineAddMemberActivity(ChatActivity.this, mLineDetailInfo);
				}
			}
		});
		
		tvLineTravels.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopOp.dismiss();
				if (mLineDetailInfo != null) {
                    UiHelper.toLineDetailNewActivity(ChatActivity.this, mLineDetailInfo.getLineId(), 2);
				}
			}
		});
		
		tvLineRcmd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopOp.dismiss();
				if (mLineDetailInfo != null) {
					// Uses the same URL and group id as ChatTypeEvent type 3, so both paths open
					// the same recommend page.
					String url = "https://m.tripgroup.example/tls/inner/web/line/rcmd/add?lineId=" + mLineDetailInfo.getLineId();
					UiHelper.toRecommendAddActivity(ChatActivity.this, url, mLineDetailInfo.getImGroupId());
				}
			}
		});
	}

	@Override
	public void onResponse(LineDetailInfo detailInfo) {
		// A null detail leaves mLineDetailInfo as it was, so line actions stay inert if nothing
		// loaded before.
		if (detailInfo != null) {
			mImgMoreOp.setVisibility(View.VISIBLE);
			mLineDetailInfo = detailInfo;
			
			// An empty or null cover URL gives a null portrait instead of a parsed empty URI. The
			// title and portrait are then pushed into RongIM's group cache under the IM group id.
			Uri portraitUri = TextUtils.isEmpty(mLineDetailInfo.getCoverImageUrl()) ? null : Uri.parse(mLineDetailInfo.getCoverImageUrl());
			RongIM.getInstance().refreshGroupInfoCache(new Group(mLineDetailInfo.getImGroupId(), mLineDetailInfo.getTitle(), portraitUri));
		}
	}

	@Override
	public void onResponse() {
	}

	@Override
	public void showPop(String msg) {
		ToastUtil.showToast(this, msg);
	}

	@Override
	public void showPop(int resId) {
		ToastUtil.showToast(this, resId);
	}

	private void initUserPortraitClick() {
		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
			
			// The long-click and message callbacks do nothing and return false; only the portrait
			// click acts.
			@Override
			public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
				return false;
			}
			
			@Override
			public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
				String userGlobalKey = userInfo.getUserId();
				Logger.d(TAG, "userGlobalKey = " + userGlobalKey);

				int index = "prod_".length();
				// Strips the same five-character prefix as the more-op button, so the portrait of
				// user "prod_7" opens home page "7". A user id shorter than five characters
				// throws.
				String userId = userGlobalKey.substring(index, userGlobalKey.length());
				UiHelper.toPersonalH5Activity(context, "https://m.tripgroup.example/tls/open/web/user/home/" + userId);
				
				return false;
			}
			
			@Override
			public boolean onMessageLongClick(Context context, View view, Message message) {
				return false;
			}
			
			@Override
			public boolean onMessageLinkClick(Context context, String link) {
				return false;
			}
			
			@Override
			public boolean onMessageClick(Context context, View view, Message message) {
				return false;
			}
		});
	}
}
