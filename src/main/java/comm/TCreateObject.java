/*
 * Reads a request to create an object, an object header followed by as many argument blocks as the
 * header gives, and later sends the result on the same object. start reads while no return block
 * exists and writes the return block once setReturnHandle or setReturnError has made one. The
 * getters give 0 or null instead of throwing, for example before start or for an index past the
 * last argument.
 */
package comm;

import comm.msg.MArgBlock;
import comm.msg.MCreateReturn;
import comm.msg.MObjBlock;

import java.io.IOException;
import java.util.Vector;

public  class TCreateObject extends Transaction
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TCreateObject.java,v 1.1 1998/11/11 14:47:25 devuser Exp $";
	public static final byte type = 64;
	
	private MObjBlock header;
	private Vector argBlocks;
	private MCreateReturn retBlock;

	public TCreateObject(){}
	public TCreateObject(int objectHandle){this(); header = new MObjBlock(objectHandle);}

	public int getArgCount()
	{
		try {return header.getArgCount();}
		catch (Exception e) {return 0;}
	}
	
	public Vector getArgList()
	{
		return argBlocks;		
	}
	
	public Object getArgument(int index)
	{
		try
		{
			MArgBlock arg = (MArgBlock)argBlocks.elementAt(index);
			return arg.getDataObject();
		}
		catch (Exception e) {return null;}
	}
	
	/**
	 * Gives the runtime class of the argument's data; null for a missing index or null data.
	 */
	public Class getClass(int index)
	{
		try
		{
			MArgBlock arg = (MArgBlock)argBlocks.elementAt(index);
			return arg.getDataObject().getClass();
		}
		catch (Exception e) {return null;}
	}

	public String getClassName()
	{
		try {return header.getClassName();}
		catch (Exception e) {return null;}
	}
	
	public void setReturnError(int error_code)
	{
		if (retBlock == null) retBlock = new MCreateReturn();
		retBlock.setError(error_code);
	}
		
	public void setReturnHandle(int return_handle)
	{
		if (retBlock == null) retBlock = new MCreateReturn();
		retBlock.setHandle(return_handle);
	}

	public void start() throws IOException
	{
		if (retBlock == null)
		{
			argBlocks = new Vector();
			header = new MObjBlock();
			header.read(in);
			for (int i = 0; i < header.getArgCount(); i++)
			{
				MArgBlock arg = new MArgBlock();
				arg.read(in);
				argBlocks.addElement(arg);
			}
		}
		else retBlock.write(out);
	}
}
