/*
 * Guava TypeToken that captures List<? extends DocumentCheck> for reflective type lookups.
 */
package app.core;

import com.google.common.reflect.TypeToken;

import java.util.List;

public final class DocumentCheckListTypeToken2 extends TypeToken<List<? extends DocumentCheck>> {

}
