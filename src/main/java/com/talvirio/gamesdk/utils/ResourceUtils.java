/*
 * Looks up resource ids by name in the app's package, falling back to the SDK's own package.
 */
package com.talvirio.gamesdk.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * The package searched when the app's own package has no resource of that name and type.
     */
    private static final String SDK_PACKAGE = "com.talvirio.gamesdk";

    private ResourceUtils() {
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Gives 0 for a null context or name, or when neither package has the resource; the app's
     * package is tried first, so its resource wins over an SDK one of the same name.
     */
    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, type, SDK_PACKAGE);
        }
        return id;
    }
}
