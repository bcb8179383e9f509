/*
 * Stand-in for ControlsFX's org.controlsfx.control.action.Action (8.0.x API): the published
 * releases with this API need JavaFX 8 internals, so this small replacement keeps only what
 * ArticleBuddy calls. An Action is the answer a dialog returns.
 */
package org.controlsfx.control.action;

public interface Action {
}
