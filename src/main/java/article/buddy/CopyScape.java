/*
 * Keeps the CopyScape account through CopyScapeCredits and runs a check of the output text on a
 * background thread. The constructor shows the stored user name, or a placeholder label when none
 * is stored. createAccountAction validates the entered name and password before storing them.
 * startAction requires stored credentials and more than 15 space-separated tokens of output. It
 * then disables the start button, shows progress on the FX thread, and passes the HTML from
 * CopyScapeBrowser to Result. A finally block restores the button and progress indicator on every
 * path.
 */
package article.buddy;

import javafx.application.Platform;

/**
 * Use to do all CopyScape functions.
 *
 */
class CopyScape {

    private final CopyScapeCredits copyScapeCredits;
    private final GUIController controller;

    /**
     * Constructor.
     *
     * @param controller
     */
    public CopyScape(GUIController controller) {
        
        // The credentials helper is built before the controller field is set, using the
        // constructor argument.
        copyScapeCredits = new CopyScapeCredits(controller);
        String userName = copyScapeCredits.getUserName();
        System.out.println("CopyScape Account : " + userName);
        if (userName != null) {
            controller.bindingCopyScapeAccountLabel.setValue(userName);
        } else {
            controller.bindingCopyScapeAccountLabel.setValue(" No Account Added.");
        }
        this.controller=controller;
    }

    /**
     * Actual CopyScape Creator. All values get from controller.
     */
    void createAccountAction() {
        // The account pane closes before validation, so it also closes when the input is rejected.
        controller.tpCopyScapeAccount.setVisible(false);
        String userName = controller.tfCopyScapeUserName.getText();
        String password = controller.tfCopyScapePassword.getText();

        if (userName != null && !userName.isEmpty()) {
            if (password != null && !password.isEmpty()) {
                System.out.println("Account Creating");
                boolean success=copyScapeCredits.setCredits(userName, password);
                // A failed save leaves the shown account label as it was.
                if(success){
                    controller.bindingCopyScapeAccountLabel.setValue(userName);
                }
            } else {
                controller.showDialog("Invalid password.", "Please insert valid password.");
            }
        } else {
            controller.showDialog("Invalid user name.", "Please insert valid user name.");
        }
    }

    /**
     * Method to start CopyScape Execution
     */
    void startAction() {
        // The check runs on its own thread. UI changes are sent back through Platform.runLater.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                System.out.println("at CopyScape Start");
                String userName=copyScapeCredits.getUserName();
                String password=copyScapeCredits.getPassword();
                if(userName!=null && password!=null){
                    String data=controller.taOutput.getText();
                     if (data != null && !data.isEmpty()) {
                         // Splits on single spaces, so consecutive spaces add empty tokens to the
                         // count. At least 16 tokens are needed.
                         String[] splits = data.split(" ");
                         if(splits.length>15){
                                //update user interface
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    controller.bCopyScapeStart.setDisable(true);
                                    controller.piCopyScape.setVisible(true);
                                    controller.piCopyScape.setProgress(0.2);
                                }
                            });
                            CopyScapeBrowser copyScapeBrowser=new CopyScapeBrowser(controller,controller.piCopyScape, data,userName,password);
                            String html=copyScapeBrowser.getHtml();
                            // A null HTML result shows nothing beyond the reset done in finally.
                            if(html!=null){
                                new Result(controller,controller.piCopyScape,html);
                            }
                        }else{
                            controller.showDialog("Aborted","CopyScape search need more than 15 words.! ");
                        }
                }else{
                    controller.showDialog("Data Empty!","Checking Aborted");
                }
            }else{
                controller.showDialog("Account Details Empty", "Please add a CopyScape Account!");
            }
              } finally {
            // Runs after success, after an abort dialog, and after an exception alike, so the
            // start button never stays disabled.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                     controller.piCopyScape.setProgress(0);
                     controller.bCopyScapeStart.setDisable(false);
                     controller.piCopyScape.setVisible(false);
                }
            });
              }
                
                }

        });
        thread.start();

    }
    

}
