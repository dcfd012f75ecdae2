/*
 * Static entry point that forwards a passport check to PassportRepository's shared INSTANCE.
 */
package app.core;

public final class PassportSearch extends BaseViewModel2 {

    public static SingleEventLiveData<PassportRepository.CheckResult> search(ScanResult result, boolean mock, long delay) {
        return PassportRepository.INSTANCE.checkPassport(result, mock, delay);
    }
}
