package app.core;

import java.io.Serializable;

/**
 * One control of a form screen, read from the template's conditions: its type, the predicate in
 * conditionValue, when it runs (execution) and the flow or screen id to go to when it holds.
 */
final class Condition implements Serializable {
    String id;
    String conditionType;
    String conditionValue;
    String execution;
    String onTrue;
}
