import java.util.Arrays;
import javax.swing.JButton;

import view.AppxButton;
import view.UserDialog;

/**
 * Runs the program in a process of its own, for the jobs that end the process: "cancel" presses
 * the login dialog's Cancel, "finish" ends the session with the main box's close button once the
 * first screen shows. The other arguments are the program's options.
 */
public class ProgramDriver {
    public static void main(String[] args) throws Exception {
        Client c = Client.start(Arrays.copyOfRange(args, 1, args.length));
        if (args[0].equals("cancel")) {
            UserDialog d = (UserDialog) Client.get(c.main, "loginBox");
            Client.edt(Client.find(d.getContentPane(), JButton.class, b -> "Cancel".equals(b.getText()))::doClick);
        } else {
            c.waitScreen("Main menu");
            Client.edt(Client.onEdt(() -> Client.find(c.box, AppxButton.class, b -> "274".equals(b.getActionCommand())))::doClick);
        }
        Thread.sleep(20000);
        System.exit(3);
    }
}
