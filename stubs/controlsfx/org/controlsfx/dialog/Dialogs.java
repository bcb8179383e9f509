/*
 * Stand-in for ControlsFX's org.controlsfx.dialog.Dialogs (8.0.x API): the builder members that
 * ArticleBuddy calls, handing on to JavaFX's own Alert. Each show method waits for the answer,
 * as the ControlsFX one does.
 */
package org.controlsfx.dialog;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.controlsfx.control.action.Action;

public class Dialogs {

    private Window owner;
    private String title;
    private String masthead;
    private String message;

    public static Dialogs create() {
        return new Dialogs();
    }

    public Dialogs owner(Window owner) {
        this.owner = owner;
        return this;
    }

    public Dialogs title(String title) {
        this.title = title;
        return this;
    }

    public Dialogs masthead(String masthead) {
        this.masthead = masthead;
        return this;
    }

    public Dialogs message(String message) {
        this.message = message;
        return this;
    }

    public void showInformation() {
        show(new Alert(Alert.AlertType.INFORMATION));
    }

    public Action showConfirm() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, null, ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
        ButtonType answer = show(alert);
        if (answer == ButtonType.YES) {
            return Dialog.Actions.YES;
        }
        return answer == ButtonType.NO ? Dialog.Actions.NO : Dialog.Actions.CANCEL;
    }

    private ButtonType show(Alert alert) {
        if (owner != null && owner.isShowing()) {
            alert.initOwner(owner);
        }
        alert.setTitle(title);
        alert.setHeaderText(masthead);
        alert.setContentText(message);
        return alert.showAndWait().orElse(ButtonType.CANCEL);
    }
}
