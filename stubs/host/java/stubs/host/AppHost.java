// Stand-in for the phone: the README's start command runs this under Robolectric. It starts the server
// stand-in on 127.0.0.1, points the app's server setting at it (as SetServerActivity would), launches the
// app from its launcher entry, then plays the steps given in -Dsteps, printing after each step which
// screen shows with its visible texts (a popup's too), a toast once after it showed and a pending
// permission request (answer it with allow or deny), and writing a PNG of it to target/screens/.
//
// Steps, separated by ';':
//   tap:TEXT | tap:@id       tap the view showing TEXT, or the view with that id
//   tapin:ROW=TEXT           tap the view showing TEXT in the list row showing ROW
//   type:@id=TEXT            type TEXT into a field (type:=TEXT: the first field on screen); typing goes on
//                            in the field the app moves the focus to (the one-character boxes of a code)
//   sms:@id=PHONE            type the last SMS code the server sent to PHONE (the user reads the SMS)
//   captcha:@id              type the code of the last captcha image (the user reads the picture)
//   back | wait:MILLIS | launch (start the app again from the launcher)
//   lock:NAME                Bluetooth on, and the server's seeded lock (or EC card reader) of that name
//                            placed near the phone, e.g. lock:ED-B1-Face (Bluetooth LE is off until then;
//                            the app's request to switch it on is answered as a user agreeing)
//   at:LAT,LNG               the phone is at that place (its GPS fix), e.g. at:39.9087,116.3975 in Demo community
//   manager:PHONE            the property management makes that account a manager (the lock sync in settings)
//   card:NAME=UUID           a door card (16 hex digits) is held to the device of that name placed with lock:NAME
//   doors:N                  the property adds N gate doors (ET-Gate-1..N) to Demo community; the home
//                            screen links to all doors (全部门禁) from 50 doors on
//   push:JSON                the push service hands the app a pass-through message, e.g.
//                            push:{"title":"门禁变更","custom_content":{"type":3100}} (doors changed: home reloads)
//   offline | online         the phone loses / gets back its network (offline: the server can't be reached)
//   allow | deny             answer the system's permission dialog the app is waiting on
//   upgrade:VERSION          the server offers that version as an upgrade (with a small package to download)
//   viewlog                  the log viewer opens on the app's newest log file (as `adb shell am start` would)
//   debug                    the Bluetooth debug screen opens (as `adb shell am start` would); its 对时
//                            connects to the fixed address that ED-B2-Face has
//   servers:N                the server's list of servers offers N entries: this one, then servers of
//                            other regions (more server stand-ins on 127.0.0.1); servers:0 empties it
//   idcard:NAME,NUMBER       that ID card (18 digits) is held in front of the phone's camera for the next OCR scan
//   face:pass|fail           the cloud face check of the next face verification passes / fails
//   review:PHONE=pass|reject the property staff review that account's pending (manual or foreign) verification
//   date:YYYY-MM-DD          turns the date wheels showing to that date (then tap:确定), or taps that day
//                            on a calendar showing (tap:@imgRight opens 出入记录's)
//   longtap:TEXT | longtap:@id   long press on the view showing TEXT, or the view with that id
//
// The phone has a photo album (Intent.ACTION_PICK: Gallery) and a camera app
// (MediaStore.ACTION_IMAGE_CAPTURE: Camera).
package stubs.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private Phone phone;
    private Server server;
    private Driver driver;
    private int shot;

    @Test
    public void run() throws Exception {
        Phone.clockToNow(); // the phone's clock shows today (e.g. in a calendar)
        phone = Phone.start(false);
        server = phone.server;
        driver = phone.driver;
        driver.install(android.content.Intent.ACTION_PICK, new Gallery()); // the phone's photo album
        driver.install(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, new Camera()); // and its camera app
        System.out.println("[host] server stand-in at " + server.url());
        show();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("[host] > " + step);
            play(step);
            show();
        }
        phone.stop();
    }

    private void play(String step) {
        int c = step.indexOf(':');
        String verb = c < 0 ? step : step.substring(0, c);
        String arg = c < 0 ? "" : step.substring(c + 1);
        switch (verb) {
            case "tap": driver.tap(arg); break;
            case "tapin": driver.tapIn(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "type": driver.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "sms": driver.type(arg.substring(0, arg.indexOf('=')), server.lastSmsCode(arg.substring(arg.indexOf('=') + 1))); break;
            case "captcha": driver.type(arg, server.captchaCode(server.lastCaptchaKey())); break;
            case "back": driver.back(); break;
            case "wait": driver.waitFor(Long.parseLong(arg)); break;
            case "launch": phone.launch(); break;
            case "lock": System.out.println("[host] near the phone: " + phone.lock(arg)); break;
            case "at": phone.at(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1])); break;
            case "manager": server.store().seedAdmin(arg); break;
            case "card": phone.holdCard(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "doors": {
                long community = server.store().communityByName("Demo community").id;
                for (int i = 1; i <= Integer.parseInt(arg); i++) server.store().seedLock(community, null, "ET-Gate-" + i, String.format("C0:11:22:33:55:%02X", i % 256));
                break;
            }
            case "push": com.baidu.android.pushservice.PushManager.deliverMessage(driver.app(), arg, null); driver.settle(); break;
            case "offline": phone.offline(); break;
            case "online": phone.online(); break;
            case "allow": driver.permissions(true); break;
            case "deny": driver.permissions(false); break;
            case "upgrade": server.store().publishVersion(arg, "修复已知问题", false, ("PK " + arg).getBytes()); break;
            case "idcard": phone.idCard(arg.split(",")[0], arg.split(",")[1]); break;
            case "face": phone.faceCheck("pass".equals(arg)); break;
            case "review": server.store().reviewRealName(arg.substring(0, arg.indexOf('=')), "pass".equals(arg.substring(arg.indexOf('=') + 1))); driver.settle(); break;
            case "date": driver.pickDate(arg); break;
            case "longtap": driver.longTap(arg); break;
            case "viewlog": {
                String dir = com.ixtaro.lib.loglib.LogUtil.getLogPath();
                java.util.List<String> logs = com.ixtaro.lib.loglib.FileUtil.getFileNameList(dir, "log");
                driver.start(new android.content.Intent(driver.app(), com.ixtaro.lib.loglib.ViewLogActivity.class)
                        .putExtra("path", logs.isEmpty() ? dir : dir + logs.get(logs.size() - 1)));
                driver.waitFor(300);
                break;
            }
            case "debug": driver.start(new android.content.Intent(driver.app(), com.ixtaro.bledev.DebugActivity.class)); break;
            case "servers": phone.servers(Integer.parseInt(arg)); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private void show() {
        System.out.print(driver.describe());
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", shot++));
        driver.png(png);
        System.out.println("  picture: " + png.getPath());
    }
}
