/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.RongExtension): the chat input under the
 * messages: a text field with a send button, and a "+" board with the plugins the registered
 * extension modules give for this conversation type.
 */
package io.rong.imkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {

    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;

    public RongExtension(Context context, final Fragment fragment, Conversation.ConversationType type, String targetId) {
        super(context);
        mConversationType = type;
        mTargetId = targetId;
        setOrientation(VERTICAL);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);

        // Unlike the kit's input bar, this one has no voice or emoji switch: there is only the
        // text field, the send button and the plugin board.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        final Button plus = new Button(context);
        plus.setText("+");
        final EditText input = new EditText(context);
        input.setHint("输入消息");
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(plus, new LayoutParams(size, size));
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final LinearLayout board = new LinearLayout(context);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                TextView item = new TextView(context);
                item.setGravity(Gravity.CENTER);
                item.setPadding(size / 4, size / 4, size / 4, size / 4);
                item.setText(plugin.obtainTitle(context));
                Drawable icon = plugin.obtainDrawable(context);
                if (icon != null) {
                    icon.setBounds(0, 0, size, size);
                    item.setCompoundDrawables(null, icon, null, null);
                }
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(fragment, RongExtension.this);
                    }
                });
                board.addView(item);
            }
        }
        final HorizontalScrollView boardScroll = new HorizontalScrollView(context);
        boardScroll.addView(board);
        boardScroll.setVisibility(GONE);
        addView(boardScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boardScroll.setVisibility(boardScroll.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text)),
                            text, null, null);
                    input.setText("");
                }
            }
        });
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
