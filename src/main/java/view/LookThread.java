package view;

/**
 * Applies a look on a separate thread, so setLook returns before it takes effect.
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
