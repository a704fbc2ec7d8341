package doc;

/**
 * createLocalObject builds only classes implementing this and refuses any other class with error
 * 3.
 */
public interface AppxExtension {

   /**
    * This method gets called by the document when the object gets destroyed.
    */
   public void cleanup();

   /**
    * This method gets called on the results of a TCreateObject.
    * @param handle an int representing the handle of this object.
    */
   public void setHandle(int handle);

   /**
    * This method gets called on the results of a TCreateObject.
    * @param doc This object's document.
    */
   public void setDocument(Document doc);
}
