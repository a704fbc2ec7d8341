/*
 * Shows a window with a tree of server applications and their files. The constructor asks the
 * CharView for the application list, and loadAppList adds a node per application, each with a
 * "Work Fields" child. Expanding an application node queues it in pending and asks the view for
 * its files; loadFileList dequeues the oldest node and inserts the file nodes under it. A private
 * renderer draws every node with a node or leaf icon and selection colours.
 */
package view;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import comm.msg.MApp;
import comm.msg.MFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

public class
DataPalette 
extends JFrame
  implements TreeExpansionListener, TreeSelectionListener 
{
  /**
   * Renders each row by reusing itself, setting text, icon and colours on every call and painting
   * them by hand.
   */
  private class
  AppxCellRenderer
  extends JLabel
  implements TreeCellRenderer
  {
    DataPalette dataPalette;
    private Icon aNodeIcon;
    private Icon aLeafIcon;

    public
    AppxCellRenderer(DataPalette dataPalette)
    {
      this.dataPalette = dataPalette;
      aNodeIcon = new ImageIcon ("dir.gif");
      aLeafIcon = new ImageIcon ("file.gif");
    }

    public Component
    getTreeCellRendererComponent(JTree tree, 
                                 Object value,
                                 boolean selected,
                                 boolean expanded,
                                 boolean leaf,
                                 int row,
                                 boolean hasFocus)
    {
      DefaultMutableTreeNode node = 
          (DefaultMutableTreeNode)value;
          
      // Every node's user object must be an AppxNode, as each node built in this class holds.
      setText(((AppxNode)node.getUserObject()).toString());
          
      if(leaf)
        setIcon(aLeafIcon);
      else
        setIcon(aNodeIcon);
      if (selected) {
        setForeground(SystemColor.textHighlightText);
        setBackground(SystemColor.textHighlight);
      } else {
        setForeground(SystemColor.textText);
        setBackground(SystemColor.window);
      }
      return this;
    }
    
    public void
    paint(Graphics g)
    {
      // Paints the icon at the left, then fills only the text area with the background, so
      // selection colour covers the label but not the icon; the baseline sits one ascent down.
      int textstart = getIcon().getIconWidth() + getIconTextGap();
      int textwidth = getSize().width - textstart;
      getIcon().paintIcon(this, g, 0, 0);
      
      g.setColor(getBackground());
      g.fillRect(textstart, 0, textwidth, getSize().height);
      g.setColor(getForeground());
      g.drawString(getText(), textstart, 
                   g.getFontMetrics().getAscent());
    }
  }

  private class
  ExpansionListener implements TreeExpansionListener
  {
    public void 
    treeExpanded (TreeExpansionEvent evt)
    {
        // Queues the expanded node so loadFileList inserts there; the file-list replies come back
        // in the order of the requests.
        lastNode = (DefaultMutableTreeNode)
          evt.getPath().getLastPathComponent();
	  // Application nodes sit directly below the root; load their files once, while "Work
	  // Fields" is their one child and no request for them is pending
	  if (evt.getPath().getPathCount() == 2 && lastNode.getChildCount() == 1
	      && !pending.contains(lastNode)) {
	    // Recording the node before asking keeps a second expansion before the reply from asking
	    // again.
	    pending.addElement(lastNode);
        view.getFileList (dp, lastNode.toString());
	  }
    }
    
    public void
    treeCollapsed (TreeExpansionEvent evt)
    {
    }
  } // end of class ExpansionListener

  private class
  AppxNode
  {
    private String text;
	private int type;
 
    public AppxNode (String txt, int nodeType)
    {
	  text = txt;
	  type = nodeType;
	}

    public String
    toString()
	{
	  return text;
	}

	public int
	getType()
	{
	  return type;
    }
          
  }

  /**
   * Lets the inner listener pass the outer instance to the view.
   */
  private DataPalette dp = this;
  
  private JTree jt;
  private int nodeType;
  private CharView view;
  private DefaultMutableTreeNode rootNode;
  private DefaultMutableTreeNode lastNode;
  private Vector pending = new Vector();	// application nodes whose files were asked for
  private AppxCellRenderer renderer;

  public static final int VERSION=1;
  public static final int APPLICATION=2;
  public static final int FILE=3;
  public static final int WORK=4;
  public static final int FIELD=5;

  public DataPalette (CharView view) {
    this(view, "APPX Data Palette");
  }
  
  public DataPalette (CharView view, String title)
  {
    super(title);
    this.view = view;
    this.view.getAppList(this);

    JPanel cp = (JPanel)super.getContentPane();
    cp.setLayout (new BorderLayout());

    // The root holds type 0; application and Work Fields nodes take 1 and file nodes 2.
    rootNode = 
        new DefaultMutableTreeNode (new AppxNode("APPX Data Objects", 0));
    
    JScrollPane js = new JScrollPane();
    
    jt = new JTree (rootNode);
    jt.addTreeExpansionListener (new ExpansionListener());
    renderer = new AppxCellRenderer(this);
    jt.setCellRenderer(renderer);
    
    js.getViewport().add(jt);
    
    cp.add (js);
    this.setSize (200, 200);
  }
  
  public void
  loadAppList(Vector appList)
  {
    for (int i=0; i<appList.size(); i++)
    {
      MApp app = (MApp)appList.elementAt(i);
      DefaultMutableTreeNode tn = 
          new DefaultMutableTreeNode(
              new AppxNode(app.getAp() + " " + app.getDesc(), 1));
      // The placeholder makes every application node expandable and leaves it exactly one child
      // until its files arrive, which the expansion check relies on.
      tn.add(
          new DefaultMutableTreeNode(
              new AppxNode("Work Fields", 1)));
      rootNode.add(tn);
    }
    // Expanding row 0, the root, shows the application nodes.
    jt.expandRow(0);
  }
  
  public void
  loadFileList(Vector fileList)
  {
    DefaultTreeModel model = (DefaultTreeModel)jt.getModel();
    // The reply is for the node asked first.
    lastNode = (DefaultMutableTreeNode)pending.remove(0);
    // Child indices of the new nodes. They start at 1 because "Work Fields" holds index 0, so
    // three files give {1,2,3}. This holds because files are asked only while that is the node's
    // one existing child.
    int[] list = new int[fileList.size()];
    for (int i=0; i<fileList.size(); i++)
    {
	  list[i] = i+1;
      MFile file = (MFile)fileList.elementAt(i);
      DefaultMutableTreeNode tn = 
          new DefaultMutableTreeNode(
              new AppxNode(file.getFilename() + " " + file.getDesc(), 2));
      // Appends after the existing children, so the first file lands at index 1 behind Work
      // Fields.
      lastNode.insert (tn, lastNode.getChildCount());
    }
	// Tells the model which indices were inserted so the JTree redraws the node; an empty list
	// still consumes its pending entry.
	model.nodesWereInserted(lastNode, list);
  }
  
  /**
   * These outer listener methods do nothing; expansion is handled by the registered
   * ExpansionListener.
   */
  public void treeCollapsed(TreeExpansionEvent event) {
  }
  
  public void treeExpanded(TreeExpansionEvent event) {
  }
  
  public void valueChanged(TreeSelectionEvent e) {
  }

}
