/*
 * Exception that carries only a message text for display.
 */
package app.actions;

public class MessageException extends Exception
{
    public MessageException(String messageCode, String message)
    {
        super(message);
    }
}
