/*
 * Lazily created singleton Dagger factory whose get returns a new RegexChecker every time.
 */
package app.core;

import dagger.internal.Factory;

public final class PatternMatcherFactory implements Factory {


    static final class Holder {
        private static final PatternMatcherFactory instance = new PatternMatcherFactory();
    }


    public static PatternMatcherFactory getInstance() {
        return Holder.instance;
    }

    @Override
    public final RegexChecker get() {

        return new RegexChecker();
    }
}
