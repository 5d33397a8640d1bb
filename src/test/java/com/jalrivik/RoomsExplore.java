package com.jalrivik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.host.Driver;
import stubs.host.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomsExplore {
    int n;
    Driver d;

    void show(String what) {
        System.out.println("=== " + what);
        System.out.print(d.describe());
        new File("shots").mkdirs();
        d.png(new File("shots/" + String.format("%02d", n++) + ".png"));
    }

    Phone p;

    void step(String s) {
        try {
            if (s.startsWith("tap:")) d.tap(s.substring(4));
            else if (s.startsWith("type:")) d.type(s.substring(5, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
            else if (s.equals("back")) d.back();
            else if (s.equals("logout")) { d.tap("我的"); d.tap("退出登录"); d.tap("确定"); }
            else if (s.startsWith("login:")) { p.signIn(s.substring(6), s.startsWith("login:138") ? "123456" : "123456"); if (d.dialog() != null) d.tap("知道了"); }
            else if (s.equals("dbg")) {
                android.app.Activity a = d.top();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest r = org.robolectric.Shadows.shadowOf(a).getLastRequestedPermission();
                System.out.println("last perm req: " + (r == null ? null : java.util.Arrays.toString(r.requestedPermissions) + " code " + r.requestCode));
                Object f = a.getFragmentManager().findFragmentByTag("com.hjq.permissions.XXPermissions");
                System.out.println("fragments: " + f);
                try {
                    for (String n : new String[]{"started", "asked", "toRequest", "callback"}) {
                        java.lang.reflect.Field fl = f.getClass().getDeclaredField(n); fl.setAccessible(true);
                        System.out.println("  " + n + "=" + fl.get(f));
                    }
                    java.lang.reflect.Field fl = android.app.Activity.class.getDeclaredField("mHasCurrentPermissionsRequest"); fl.setAccessible(true);
                    System.out.println("  hasCurrent=" + fl.get(a));
                    java.lang.reflect.Field pa = Driver.class.getDeclaredField("permissionAsks"); pa.setAccessible(true);
                    System.out.println("  asks=" + ((java.util.List<?>) pa.get(d)).size());
                    System.out.println("  peek=" + org.robolectric.Shadows.shadowOf(d.app()).peekNextStartedActivity());
                } catch (Exception e) { e.printStackTrace(System.out); }
            }
            else if (s.equals("allow")) System.out.println("answered " + d.permissions(true));
            else if (s.equals("deny")) System.out.println("answered " + d.permissions(false));
            else if (s.startsWith("wait:")) d.waitFor(Long.parseLong(s.substring(5)));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        show(s);
    }

    @Test
    public void explore() {
        p = Phone.start(true);
        d = p.driver;
        p.server.store().seedCommunity("Far community", 22.54, 113.93, "广东省", "深圳市", "南山区");
        com.baidu.location.LocationClient.setTestLocation(31.2, 121.4, null, "上海市", "上海市", "黄浦区");
        p.server.store().seedUser("13900000001", "123456", "Li", "李四");
        if (Boolean.getBoolean("transfer")) {
            stubs.server.Store st = p.server.store();
            st.seedUser("13700000002", "123456", "Zhang2", null);
            st.seedRealName("13700000002", "张三", "110101199003070019");
            st.seedApplication("13700000002", st.findRoom(st.communityByName("Demo community").id, "1号楼", "101").id);
            d.install(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, new stubs.host.Camera());
        }
        if (Boolean.getBoolean("ble")) {
            stubs.devices.Air.bluetoothOn();
            stubs.devices.Air.place(new stubs.devices.Lock(stubs.devices.Lock.Kind.ET, "ET-B2-Door", "C0:11:22:33:42:10"));
        }
        if (Boolean.getBoolean("resident")) {
            stubs.server.Store st = p.server.store();
            st.seedResident("13900000001", st.findRoom(st.communityByName("Demo community").id, "1号楼", "102").id, false);
        }
        if (Boolean.getBoolean("seedApply")) {
            stubs.server.Store st = p.server.store();
            st.seedApplication("13900000001", st.findRoom(st.communityByName("Demo community").id, "1号楼", "101").id);
        }
        p.signIn(System.getProperty("user", "13800000000"), "123456");
        show("signed in");
        for (String s : System.getProperty("steps", "").split(";")) if (!s.isEmpty()) step(s);
        p.stop();
    }
}
