package com.jalrivik;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.Air;
import stubs.devices.CardReader;
import stubs.host.Driver;
import stubs.host.Phone;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    Phone phone;

    @After
    public void after() {
        Air.clear();
        if (phone != null) phone.stop();
    }

    static void stack(Driver d) {
        try {
            java.lang.reflect.Field f = Driver.class.getDeclaredField("stack");
            f.setAccessible(true);
            for (Object c : (java.util.List<?>) f.get(d)) {
                android.app.Activity a = ((org.robolectric.android.controller.ActivityController<?>) c).get();
                System.out.println("STACK " + a.getClass().getSimpleName() + " finishing=" + a.isFinishing() + " destroyed=" + a.isDestroyed());
            }
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void explore() {
        phone = Phone.start(true).signIn(Server.DEMO_PHONE, Server.DEMO_PASSWORD);
        Driver d = phone.driver;
        System.out.println(d.describe());
        if (d.dialog() != null) d.tap("知道了");
        System.out.println(d.describe());
        d.tap("@btnMember");
        d.waitFor(500);
        System.out.println(d.describe());
        Air.bluetoothOn();
        CardReader reader = Air.place(new CardReader("EC-B1-Reader", "C0:11:22:33:41:30"));
        d.tap("绑定门卡");
        System.out.println(d.describe());
        stack(d);
        d.tap("@img1");
        d.tap("确定");
        System.out.println(d.describe());
        d.tap("开始配卡");
        d.waitFor(4000);
        System.out.println(d.describe());
        d.tap("是");
        reader.holdCard("2", "1A2B3C4D5E6F7081");
        d.waitFor(3000);
        System.out.println(d.describe());
        System.out.println("bound on reader: " + reader.boundCards());
        com.ixtaro.lib.uilib.AbstractActivity a = (com.ixtaro.lib.uilib.AbstractActivity) d.top();
        stack(d);
        d.tap("完成");
        stack(d);
        d.waitFor(1000);
        System.out.println(d.describe());
        d.tap("门卡设置");
        d.waitFor(1000);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/card1.png"));
        System.out.println("server states " + phone.server.store().cards.values().iterator().next().states);
        d.tap("激活");
        d.waitFor(1000);
        System.out.println(d.describe());
        d.png(new java.io.File("/tmp/j9/card2.png"));
        System.out.println("server states " + phone.server.store().cards.values().iterator().next().states);
        d.tap("删除门卡");
        System.out.println(d.describe());
        d.tap("确定");
        d.waitFor(500);
        System.out.println(d.describe());
        System.out.println("server states " + phone.server.store().cards.values().iterator().next().states);
    }
}
