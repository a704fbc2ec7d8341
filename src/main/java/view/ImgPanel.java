package view;

import javax.swing.JComponent;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Draws an image inside an optional border frame.
 */

public class ImgPanel extends JComponent {

    // ID string for SCCS what
    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/view/ImgPanel.java,v 1.6 1998/11/11 14:33:55 devuser Exp $";

    /**
     * Constructor.
     * @param ap Java applet of client.
     * @param url of image
     * @param x horizontal coordinate of top, left corner
     * @param y vertical coordinate of top, left corner
     * @param width of drawing area
     * @param height of drawing area
     * @param bord true -> draw border frame on drawing area
     */

    public ImgPanel(Applet ap, String url, int x, int y, int width, int height, boolean bord) {
        // The bounds are stored before setURL() runs because a cached image makes it call
        // repaint() at once, and paint() reads bounds.
        super();
        this.border = bord;
        this.bounds = new Rectangle(x, y, width, height);
        applet = ap;
        msg = "";
        allbits = false;
        // The url must not be null, because setURL() compares it with compareTo().
        setURL(ap, url, bord);
        // The component's own size is set to zero. Placement and size are reported from bounds
        // through getLocation() and getPreferredSize().
        super.setSize(0, 0);
    }

    // variables

    Applet applet;		// java applet client
    Image image;		// image to render
    Rectangle bounds;		// placement and size
    boolean border;		// true = draw border
    boolean allbits;		// true = image loaded
    String lastURL = "last";	// last URL to load
    String msg;
    int counter;

    /**
     * drawField() draws a border frame.
     * @param g Graphics component of display
     * @param x horizontal coordinate of top, left corner
     * @param y vertical coordinate of top, left corner
     * @param w width of field
     * @param h height of field
     */

    private void drawField(Graphics g, int x, int y, int w, int h) {
        // x2 and y2 are the last pixel inside the area, not one past it. For example, x = 0 and w
        // = 10 give x2 = 9.
        int x1 = x;
        int y1 = y;
        int x2 = x + w - 1;
        int y2 = y + h - 1;

        // draw lines
        g.setColor(Color.white);		// bottom right
        // The white lines are drawn first at full length. The gray lines then stop one pixel
        // short, so they do not overwrite the white corners.
        g.drawLine(x1, y2, x2, y2);
        g.drawLine(x2, y1, x2, y2);
        x2--; y2--;
        g.setColor(Color.gray);			// top left
        g.drawLine(x1, y1, x1, y2);
        g.drawLine(x1, y1, x2, y1);
        // The second ring sits one pixel inside the first. The frame is therefore two pixels
        // thick, which matches the offset of 2 used in paint().
        x1++; y1++;
        g.setColor(Color.lightGray);	// bottom right
        g.drawLine(x1, y2, x2, y2);
        g.drawLine(x2, y1, x2, y2);
        x2--; y2--;
        g.setColor(Color.black);		// top left
        g.drawLine(x1, y1, x1, y2);
        g.drawLine(x1, y1, x2, y1);
    }

    /**
     * getLocation() returns the top, left corner placement of the drawing
     *     area on the display.
     * @return location <class>Point</class>
     */

    public Point getLocation() {
        // This returns the stored placement, not the position the parent may have given the
        // component.
        return new Point(bounds.x, bounds.y);
    }

    /**
     * getPreferedSize() returns the size of the drawing area.
     * @return size <class>Dimension</class>
     */

    public Dimension getPreferredSize() {
        return new Dimension(bounds.width, bounds.height);
    }

    /**
     * imageUpdate() receives notification about the progress while an image
     * is being loaded asynchronously. Always returns true, so notification
     * continues.
     * @param img image being constructed
     * @param flags Image Observer flags bits
     * @param x horizontal coordinate for image update
     * @param y vertical coordinate for image update
     * @param width of image update (could be -1)
     * @param height of image update (could be -1)
     * @see ImageObserver
     */

    public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
        // check for error
        if ((flags & ImageObserver.ERROR) != 0) {
            // allbits stays false, so paint() keeps showing this message instead of the image.
            msg = "Load Error!";
            repaint();
            return true;
        }

        // check for error
        if ((flags & ImageObserver.ABORT) != 0) {
            msg = "Abort Error!";
            repaint();
            return true;
        }

        // all flag bits are available then paint the image
        if ((flags & ImageObserver.ALLBITS) != 0) {
            // Partial updates before this bit arrives are not painted. The image appears only once
            // it is complete.
            allbits = true;
            repaint();
            return true;
        }

        // Returning true asks the toolkit for more notifications about this image.
        return true;
    }

    /**
     * paint() renders the image on the display. Until the image is fully
     * loaded the current status message is displayed.
     * @param g Graphic component
     */

    public void paint(Graphics g) {
        // The frame is always drawn. Without a border, the loaded image is drawn over the whole
        // area and covers it.
        drawField(g, 0, 0, bounds.width, bounds.height);
        // This is the observer passed to drawImage(), so scaling progress comes back through
        // imageUpdate().
        if (!allbits) {
            FontMetrics fm = g.getFontMetrics();
            // The baseline is placed 4 pixels plus the ascent below the top, so the text clears
            // the two-pixel frame.
            g.drawString(msg, 4, 4 + fm.getAscent());
        } else
            if (border)
                g.drawImage(image, 2, 2, bounds.width - 4, bounds.height - 4, this.getBackground(), this);
            else
                g.drawImage(image, 0, 0, bounds.width, bounds.height, this.getBackground(), this);
    }

    /**
     * setURL() sets a URL to load for rendering and starts preparing the
     * image; progress is reported through imageUpdate().
     * @param ap Java applet or null
     * @param url image url
     * @param bord true when drawing the border
     */

    public void setURL(Applet ap, String url, boolean bord) {
        // check URL for reload; a load that has not completed is tried again
        if (lastURL.compareTo(url) != 0 || !allbits) {

            // test if local or from remote server
            if (ap == null)
                if (url.indexOf("://") > 0) {
                    // With no applet, a string containing "://" after its first character is
                    // parsed as a URL. Any other string is passed to the toolkit as a file name.
                    try {	// url will potentially be malformed
                        image = getToolkit().getImage(new URL(url));
                    } catch (MalformedURLException e) {
                        System.err.println("loadImage() malformed URL=" + url);
                        lastURL = url;
                        msg = "Load Error!";
                        allbits = false;
                        repaint();
                        return;
                    }
                } else
                    image = getToolkit().getImage(url);
            else {
                System.err.println("applet=" + applet);
                URL codebase = ap.getCodeBase();
                // A relative url is resolved against the applet's code base.
                image = ap.getImage(codebase, url);
            }
            lastURL = url;
            msg = "Loading";
            counter = 0;
            // allbits is cleared before prepareImage() starts loading, so a completion reported by
            // imageUpdate() during loading is not overwritten.
            allbits = false;
            // prepareImage() returns true when the image is already fully prepared. Notifications
            // may not follow in that case, so completion is marked here.
            if (prepareImage(image, this)) {
                allbits = true;
                repaint();
            }
        } else {
            // The same url as the last completed load is not fetched again. The image already held
            // is painted.
            allbits = true;
            repaint();
        }
    }

}
