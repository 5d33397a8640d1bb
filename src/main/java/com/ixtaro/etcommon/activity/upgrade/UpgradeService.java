package com.ixtaro.etcommon.activity.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.ixtaro.etcommon.activity.service.AbstractFrontService;
import com.ixtaro.lib.loglib.LogUtil;

/**
 * Entry point of the version check for the shared screens. The check, the upgrade dialog and the
 * download belong to each app's own upgrade service (a subclass of AbstractFrontService named
 * UpgradeService, declared in the app's manifest); this class finds that service in the manifest
 * and starts it with the "checkVer" request, so the shared layer needs no compile-time link to
 * the app.
 */
public final class UpgradeService {

    private static final String SERVICE_SIMPLE_NAME = "UpgradeService";

    private UpgradeService() {
    }

    /**
     * Starts a version check.
     *
     * @param from       class name of the screen asking; the app service uses it to decide whether
     *                   "already up to date" is worth a toast
     * @param clientType "USER" or "MANAGER_USER", passed on as the "clientType" extra
     */
    public static void start(Context context, String from, String clientType) {
        ComponentName target = findAppService(context);
        if (target == null) {
            LogUtil.i("no upgrade service declared, version check skipped");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(target);
        intent.putExtra("checkVer", true);
        intent.putExtra("from", from);
        intent.putExtra("clientType", clientType);
        // On Android 8 and later this is a foreground start. The target's
        // AbstractFrontService.onStartCommand meets that by calling startForeground.
        AbstractFrontService.startFrontService(context, intent);
    }

    /**
     * The first service of this package whose class is named UpgradeService and extends
     * AbstractFrontService, or null.
     */
    private static ComponentName findAppService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            // The package declares no services.
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                String name = service.name;
                // Matched by simple name. The dot keeps a name such as "MyUpgradeService" from
                // matching.
                if (name == null || !(name.endsWith("." + SERVICE_SIMPLE_NAME))) {
                    continue;
                }
                try {
                    // initialize=false loads the class only for the type check, without running
                    // its static initialisers.
                    Class<?> cls = Class.forName(name, false, context.getClassLoader());
                    // A same-named class that is not an AbstractFrontService is skipped, since it
                    // would not call startForeground after startFrontService.
                    if (AbstractFrontService.class.isAssignableFrom(cls)) {
                        // The first match in manifest order wins.
                        return new ComponentName(service.packageName, name);
                    }
                } catch (ClassNotFoundException e) {
                    LogUtil.e("upgrade service class missing: " + name, e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
        return null;
    }
}
