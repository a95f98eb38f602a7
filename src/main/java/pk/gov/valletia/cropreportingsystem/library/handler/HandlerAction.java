/*
 * Plain holder for an action code, error code and message; codes default to -1, the message to
 * empty.
 */
package pk.gov.valletia.cropreportingsystem.library.handler;

public class HandlerAction {
    public int handlerActionCode = -1;
    public int handlerErrorCode = -1;
    public String handlerActionString = "";
}
