/*
 * Runs once per process to set up shared libraries before any activity starts. Each registration
 * follows the init call of its own library, so those init calls must stay ahead of the
 * registrations. Screen metrics are written into static fields of Constants for other code to
 * read. Group chats get extra input plugins. Upload replies are parsed into UploadImageResponse.
 * onTerminate closes the Sugar database.
 */
package com.lorraro.program;

import android.app.Application;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.hjy.http.upload.FileUploadConfiguration;
import com.hjy.http.upload.FileUploadManager;
import com.lorraro.program.data.entity.common.UploadImageResponse;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.message.entity.RcmdChatMessage;
import com.lorraro.program.ui.message.entity.ShareChatMessage;
import com.lorraro.program.ui.message.entity.TravelsShowChatMessage;
import com.lorraro.program.ui.message.plugin.AroundPlugin;
import com.lorraro.program.ui.message.plugin.CustomImagePlugin;
import com.lorraro.program.ui.message.plugin.CustomLocationPlugin;
import com.lorraro.program.ui.message.plugin.LinePlugin;
import com.lorraro.program.ui.message.plugin.TravelsPlugin;
import com.lorraro.program.ui.message.provider.RcmdChatProvider;
import com.lorraro.program.ui.message.provider.ShareChatProvider;
import com.lorraro.program.ui.message.provider.TravelsShowChatProvider;
import com.lorraro.program.ui.message.receiver.ChatReceiver;
import com.orm.SugarContext;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、Fresco、Sugar 和屏幕尺寸。
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils
        x.Ext.init(this);

        // Fresco，不使用 native 代码
        SoLoader.setInTestMode();
        // This selects Java buffer memory chunks and turns off native code, matching the SoLoader
        // test mode set just before.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // This must run before any Fresco drawee view is inflated.
        Fresco.initialize(this, config);

        // 数据库
        SugarContext.init(this);

        // 屏幕尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // These are captured once here, so the width and height are those of the orientation at
        // start-up.
        Constants.SCREEN_WIDTH = dm.widthPixels;
        Constants.SCREEN_HEIGHT = dm.heightPixels;
        Constants.SCREEN_DENSITY = dm.density;

        // 融云 IM：消息类型、模板、插件、接收监听的注册
        RongIM.init(this);
        // Custom message classes are registered so the SDK can send and parse them, and each is
        // paired with a provider that renders it.
        RongIM.registerMessageType(RcmdChatMessage.class);
        RongIM.registerMessageType(ShareChatMessage.class);
        RongIM.registerMessageType(TravelsShowChatMessage.class);
        RongIM.registerMessageTemplate(new RcmdChatProvider());
        RongIM.registerMessageTemplate(new ShareChatProvider());
        RongIM.registerMessageTemplate(new TravelsShowChatProvider());
        RongIM.setOnReceiveMessageListener(new ChatReceiver());
        // getPluginModules is called with the conversation type. Every conversation gets the
        // image, location and around plugins, and GROUP conversations also get the line and
        // travels plugins.
        RongExtensionManager.getInstance().registerExtensionModule(new IExtensionModule() {
            @Override
            public List<IPluginModule> getPluginModules(Conversation.ConversationType type) {
                // This is copied into an ArrayList because Arrays.asList returns a fixed-size list
                // whose add would throw.
                List<IPluginModule> plugins = new ArrayList<>(Arrays.asList(new CustomImagePlugin(),
                        new CustomLocationPlugin(), new AroundPlugin()));
                if (type == Conversation.ConversationType.GROUP) { // 旅途群：邀请旅途、快旅途
                    plugins.add(new LinePlugin());
                    plugins.add(new TravelsPlugin());
                }
                return plugins;
            }
        });

        // 图片上传：FileUploadManager 的解析器
        FileUploadManager.getInstance().init(new FileUploadConfiguration(
                body -> JSON.parseObject(body, UploadImageResponse.class)));
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices.
        SugarContext.terminate();
        super.onTerminate();
    }
}
