package com.jalrivik;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.devices.Air;
import stubs.devices.Lock;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest {
    Phone phone;

    @After
    public void after() {
        Air.clear();
        if (phone != null) phone.stop();
    }

    @Test
    public void explore() {
        phone = Phone.start(true);
        Store store = phone.server.store();
        Store.Account demo = store.seedAdmin(Server.DEMO_PHONE);
        Lock lock = (Lock) phone.lock("ED-B1-Face");
        lock.setRealName(String.valueOf(demo.memberId), "张三", Server.DEMO_PHONE);
        phone.signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        Driver d = phone.driver;
        if (d.dialog() != null) d.tap("知道了");
        d.tap("我的");
        System.out.println(d.describe());
        d.tap("@tvSet");
        d.waitFor(300);
        System.out.println(d.describe());
        d.tap("门禁同步");
        System.out.println(d.describe());
        d.tap("同步实名信息");
        d.waitFor(1000);
        System.out.println(d.describe());
        d.permissions(true);
        d.waitFor(1000);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/sync1.png"));
        d.tap("1号楼");
        d.waitFor(500);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/sync2.png"));
        d.tap("同步");
        System.out.println(d.describe());
        d.tap("确定");
        d.waitFor(5000);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/sync3.png"));
        System.out.println("local name " + com.ixtaro.etcommon.domain.model.BaseUserModel.queryUser(String.valueOf(demo.memberId)).userName);
    }
}
