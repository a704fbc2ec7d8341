/*
 * Reads a method call request, an object header and its argument blocks, and later sends the
 * result on the same object. While no return block exists start reads; once one exists it writes
 * the return block and then the return argument, and writes nothing if no argument was set. Either
 * setter creates the return block, so a handler can report a value or an error.
 */
package comm;

import comm.msg.MArgBlock;
import comm.msg.MInvokeReturn;
import comm.msg.MObjBlock;

import java.io.IOException;
import java.util.Vector;

public class TInvokeMethod extends Transaction
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TInvokeMethod.java,v 1.1 1998/11/11 14:47:27 devuser Exp $";
	public static final byte type = 65;
	
	private MObjBlock header;
	private Vector argBlocks;
	private MInvokeReturn retBlock;
	private MArgBlock retArg;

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
	
	public Class getClass(int index)
	{
		try
		{
			MArgBlock arg = (MArgBlock)argBlocks.elementAt(index);
			return arg.getDataObject().getClass();
		}
		catch (Exception e) {return null;}
	}

	public int getHandle()
	{
		return header.getHandle();
	}
	
	public String getMethodName()
	{
		try {return header.getMethodName();}
		catch (Exception e) {return null;}
	}

	/**
	 * A null result is sent as an empty string, and setting a value also marks the call as
	 * succeeding with ERROR_NONE.
	 */
	public void setReturnArg(Object ret_obj)
	{
		if (retArg == null) retArg = new MArgBlock();
		if (ret_obj == null) ret_obj = new String("");
		retArg.setDataObject(ret_obj);
		setReturnError(MInvokeReturn.ERROR_NONE);
	}
	
	/**
	 * A failure with no value set gets an empty-string argument, so start still writes both
	 * blocks; ERROR_NONE with no value leaves retArg null and start then sends nothing.
	 */
	public void setReturnError(int error_code)
	{
		if (retBlock == null) retBlock = new MInvokeReturn();
		retBlock.setError(error_code);
		if (error_code != MInvokeReturn.ERROR_NONE && retArg == null)	//  a failure is answered with an empty value
		{
			retArg = new MArgBlock();
			retArg.setDataObject(new String(""));
		}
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
		else if (retArg != null)
		{
			retBlock.write(out);
			retArg.write(out);
		}
	}
}
