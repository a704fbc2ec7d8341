/*
 * Prints diagnostic lines to standard error, each prefixed with the current thread, but only for
 * message categories whose bits are all set in the shared, changeable debugMask.
 */
package debug;

/**
 * Appx Debugging layer.
 */

public abstract class AppxDebug {

   public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/debug/AppxDebug.java,v 1.4 1998/11/11 14:33:50 devuser Exp $";

   public final static boolean debugEnabled = false;
   public static int debugMask = 0;

   public final static int T_CLASS_CREATION  = 0x01;
   public final static int SERVER_REQUEST    = 0x02;
   public final static int FIRE_OBJECT_EVENT = 0x04;
   public final static int TOKEN_SCAN_LIST   = 0x08;

   public static void log(int type, String text) {
      // Every bit of type must be in the mask: type 0x06 against mask 0x02 gives 0x02, not 0x06,
      // so nothing prints, while type 0 always prints.
      if ((type & AppxDebug.debugMask) == type) {
         System.err.println(Thread.currentThread() + ": " + text);
      }
   }

}
