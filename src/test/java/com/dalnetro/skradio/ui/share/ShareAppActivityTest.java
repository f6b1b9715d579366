package com.dalnetro.skradio.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing the app: the poster goes to WeChat through its SDK. WeChat is a host that isn't here:
 * a package with WeChat's signature stands for the installed app, and the test reads the request
 * the SDK hands to it. Native graphics, as on a device, so that the images compress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAppActivityTest extends AppTest {

    /** The request WeChat receives from the tap on this icon. */
    private static SendMessageToWX.Req shared(Activity share, int icon) {
        share.findViewById(icon).performClick();
        Intent toWeChat = AppHost.nextStarted(share);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        return new SendMessageToWX.Req(toWeChat.getExtras());
    }

    @Test
    public void posterGoesToWeChatMomentsAndChats() throws Exception {
        Activity share = start(ShareAppActivity.class);
        FakeWeChat.installApp(false);
        SendMessageToWX.Req moments = shared(share, R.id.iv_friend_circle);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertTrue(moments.transaction.startsWith("img"));
        assertTrue(moments.checkArgs());
        byte[] image = ((WXImageObject) moments.message.mediaObject).imageData;
        Bitmap poster = BitmapFactory.decodeResource(share.getResources(), R.drawable.bg_share_app_hover);
        Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(poster.getWidth(), sent.getWidth()); // the whole poster, as the SDK encodes it
        assertEquals(poster.getHeight(), sent.getHeight());
        Bitmap thumb = BitmapFactory.decodeByteArray(moments.message.thumbData, 0, moments.message.thumbData.length);
        assertEquals(140, thumb.getWidth());
        assertEquals(271, thumb.getHeight());

        assertEquals(SendMessageToWX.Req.WXSceneSession, shared(share, R.id.iv_wx).scene);
    }

    /** On a tall screen, whose layout is the large one. */
    @Test
    @Config(qualifiers = "w411dp-h914dp-xxhdpi")
    public void withoutWeChatOnlyATip() throws Exception {
        Activity share = start(ShareAppActivity.class);
        share.findViewById(R.id.iv_wx).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(share));
    }
}
