/*
 * Abstract sync callback: success reports whether anything updated plus a row string, and errors
 * carry a HandlerAction.
 */
package pk.gov.valletia.cropreportingsystem.library.handler;

public abstract class HandlerDataSync {

    public abstract void onSyncSuccessful(boolean isUpdated, String updatedRow);
    public abstract void onSyncError(HandlerAction handlerAction);

}
