package app.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the form engine's message services: each handles one intent at a time off the main
 * thread. startService hands an intent to the given service.
 */
public abstract class BaseService extends IntentService {

    public BaseService() {
        super("BaseService");
    }

    static void startService(Context context, Class<? extends BaseService> serviceClass, Intent intent) {
        intent.setClass(context, serviceClass);
        context.startService(intent);
    }
}
