/*
 * Captures the generic type List<? extends DocumentCheck> at runtime through a Guava TypeToken
 * subclass.
 */
package app.core;

import com.google.common.reflect.TypeToken;

import java.util.List;

public final class DocumentCheckListTypeToken extends TypeToken<List<? extends DocumentCheck>> {

}
