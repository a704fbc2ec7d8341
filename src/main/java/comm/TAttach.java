/*
 * Sends the client's screen size to the server as six ints, height before width, for the current,
 * minimum and maximum sizes in that order; nothing is read back.
 */
package comm;

import java.awt.Dimension;
import java.io.IOException;

public  class TAttach extends Transaction
{
	public	final static String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAttach.java,v 1.4 1998/11/11 14:33:41 devuser Exp $";
	public static final byte type = 17;
	
	private Dimension size;
	private Dimension minSize;
	private Dimension maxSize;

	public TAttach(){}

	/**
	 * A single size serves as current, minimum and maximum alike; serverLoop passes doc.siz here.
	 */
	public TAttach(Dimension dim)
	{
		super();
		size = dim;
		minSize = size;
		maxSize = size;
	}

	public TAttach(Dimension size, Dimension minSize, Dimension maxSize)
	{
		super();
		this.size = size;
		this.minSize = minSize;
		this.maxSize = maxSize;
	}
	
	public void start() throws IOException
	{
		if (size == null) size = new Dimension(0x50, 0x18);      //  defaults when no size was given: 80 wide, 24 high
		if (minSize == null) minSize = new Dimension(0x50, 0x18);
		if (maxSize == null) maxSize = new Dimension(0x50, 0x18);
		
		out.writeInt(size.height);
		out.writeInt(size.width);
		out.writeInt(minSize.height);
		out.writeInt(minSize.width);
		out.writeInt(maxSize.height);
		out.writeInt(maxSize.width);
	}
}
