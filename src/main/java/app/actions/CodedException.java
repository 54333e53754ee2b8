/*
 * Exception that pairs a message with a numeric error code; the one-argument constructor sets the
 * code to 0.
 */
package app.actions;

public class CodedException extends Exception
{
    public int errorCode;

    public CodedException(String messageCode)
    {
        super(messageCode);
        errorCode = 0;
    }

    public CodedException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

}
