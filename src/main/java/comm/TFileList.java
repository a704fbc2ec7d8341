/*
 * Works in two directions chosen by ap: with no application code start reads MFile blocks until
 * one whose first name byte is 0, which is not kept, and with a code it writes that code as
 * exactly three bytes.
 */
package comm;

import comm.msg.MFile;

import java.io.IOException;
import java.util.Vector;

public class TFileList extends Transaction
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFileList.java,v 1.1 1998/11/11 14:47:27 devuser Exp $";
	public static final byte type = 0x1d;

	public Vector	fileBlocks;
	public String	ap;
	
	public	TFileList(){this(null);}
	
	public	TFileList(String ap)
	{
		this.ap = ap;
	}
	
	public	Vector	getList()
	{
		return	fileBlocks;
	}

	public	void	start() throws IOException
	{
		if(ap == null)
		{
			fileBlocks = new Vector();
			MFile fb = new MFile();
			fb.read(in);
			while(fb.fname[0] != 0)
			{
				fileBlocks.addElement(fb);
				fb = new MFile();
				fb.read(in);
			}
		}
		else
		{
			// Longer codes are cut to three bytes and shorter ones padded with zero bytes, e.g. AB
			// is sent as A, B, 0.
			byte[] app = new byte[3];
			byte[] apBytes = ap.getBytes();
			System.arraycopy(apBytes, 0, app, 0, Math.min(apBytes.length, 3));
			out.write(app);
		}
	}
}
