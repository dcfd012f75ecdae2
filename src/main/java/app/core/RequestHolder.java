/*
 * View model that only holds an injected TravellerDao, checked non-null, in a public final field.
 */
package app.core;

import javax.inject.Inject;
import kotlin.jvm.internal.Intrinsics;

public final class RequestHolder extends BaseViewModel2 {
    public final TravellerDao travellerDao;

    @Inject
    public RequestHolder(TravellerDao travellerDao) {
        super();
        Intrinsics.checkNotNullParameter(travellerDao, "");
        this.travellerDao = travellerDao;
    }
}
