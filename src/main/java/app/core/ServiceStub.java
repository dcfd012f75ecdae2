/*
 * Android Service that allows no binding: onBind always returns null.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class ServiceStub extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
