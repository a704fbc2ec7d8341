/*
 * Records one status bar pane, its component plus the alignment, border and width that JStatusBar
 * keeps in its pane list.
 */
package view;

import javax.swing.JComponent;

/**
 * Platform independent three-dimensional status panel.
 */

class JStatusPane {

    // ID string for SCCS what
    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/view/JStatusPane.java,v 1.4 1998/10/14 20:34:09 devuser Exp $";

    int			align;
    int			border;
    /**
     * -1 means the pane takes its component's minimum width.
     */
    int			width;
    JComponent		component;
    /**
     * True only for addPane panes, whose component is a JFLabel3D, so setPaneText changes only
     * these.
     */
    boolean		bInternal;

    JStatusPane(int align, int border, int width, JComponent component, boolean bInternal) {
	this.align = align;
	this.border = border;
	this.width = width;
	this.component = component;
	this.bInternal = bInternal;
    }
}
