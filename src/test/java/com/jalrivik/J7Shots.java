package com.jalrivik;

import android.content.Intent;
import android.provider.MediaStore;

import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.host.Camera;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

/** Scratch: pictures of the J18-J20 screens (to be deleted). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J7Shots {
    Driver d;
    int n;

    void shot(String name) {
        d.png(new File("/tmp/j7/shots/" + (n++) + "_" + name + ".png"));
        System.out.println("SHOT " + name + "\n" + d.describe());
    }

    @Test
    public void shots() {
        Phone phone = Phone.start(true);
        Store store = phone.server.store();
        long community = store.communityByName("Demo community").id;
        long room101 = store.findRoom(community, "1号楼", "101").id;
        store.seedUser("13900000002", null, null, null);
        store.seedRealName("13900000002", "李四", "110101199205050036");
        store.seedResident("13900000002", room101, false);
        store.seedMember(Server.DEMO_PHONE, "13900000003", "小李");
        store.seedRealName("13900000003", "李四", "110101199205050036");
        store.seedMember(Server.DEMO_PHONE, "13900000010", "小吴");
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        d = phone.driver;
        if (d.texts().contains("知道了")) d.tap("知道了");
        // foreign form on the second member? use an unverified member row again
        d.tap("@btnMember");
        d.tap("继续认证");
        d.tap("港澳台居民及外籍人士证件认证");
        shot("foreign");
        d.tap("@tv_certtype");
        shot("certificate");
        d.tap("护照");
        d.tap("@rel_birthdate");
        shot("datepicker");
        d.tap("确定");
        d.tap("证件正面");
        shot("uploadtip");
        d.tap("去上传");
        shot("selectimage");
        d.install(Intent.ACTION_PICK, Camera.album());
        d.tap("从相册选择");
        for (int i = 0; i < 20 && d.permissions(true) == 0; i++) d.waitFor(100);
        d.waitFor(300);
        shot("photo1");
        d.tap("@tv_certtype");
        d.back();
        d.back();
        d.back();
        shot("back?");
        phone.stop();
    }
}
