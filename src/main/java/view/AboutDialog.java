package view;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import java.awt.BorderLayout;

public class AboutDialog
  extends JFrame
{
  private String serverPid = "Unknown";
  public static final String clientVersion = "3.5.0.a";

  public AboutDialog ()
  {
    this("About APPX");
  }

  public AboutDialog (String title)
  {
    super(title);
    // Hidden until showIt, which fills in the content and shows it.
    this.setVisible(false);
  }

  public void setServerPid(String newValue)
  {
    serverPid = newValue;
  }

  /**
   * Builds a new table on every call, in place of the one before, so it shows whatever serverPid
   * held at that moment. A later setServerPid does not update a dialog that is already showing.
   */
  public void showIt()
  {
    String [][] data = new String [2][2];
    String [] names = { "Label", "Value" };
  
    data[0][0] = new String ("Client Version");
    data[0][1] = clientVersion;
    data[1][0] = new String ("Server Process");
    data[1][1] = serverPid;
  
    JTable jt = new JTable(data, names);
  
    getContentPane().removeAll();
    getContentPane().setLayout (new BorderLayout());
    JScrollPane js = new JScrollPane(jt);
    getContentPane().add ("Center", js);
    setSize (250, 150);
    jt.setRowSelectionAllowed(false);
    jt.setColumnSelectionAllowed(false);
    jt.setCellSelectionEnabled(false);
    jt.clearSelection();
    setVisible (true);
  }
}
