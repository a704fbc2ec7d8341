package view;

/**
 * Applies a look; setLook runs it on the event thread and waits for it.
 */
class LookThread extends Thread {
    UserDialog dialog;
    String look;

    public void run() {
        dialog.newLook(look);
    }

    LookThread(UserDialog dialog, String look) {
        this.dialog = dialog;
        this.look = look;
    }
}
