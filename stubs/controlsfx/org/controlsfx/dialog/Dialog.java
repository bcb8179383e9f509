/*
 * Stand-in for ControlsFX's org.controlsfx.dialog.Dialog (8.0.x API): only the Actions that
 * ArticleBuddy compares a dialog's answer with.
 */
package org.controlsfx.dialog;

import org.controlsfx.control.action.Action;

public class Dialog {

    public enum Actions implements Action {
        YES, NO, CANCEL, OK
    }
}
